package com.obvara.read.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.photopicker.ImagePreviewActivity;
import com.obvara.read.stubserver.ReaderServer;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.custom.MCordovaWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishActivityTest extends AppTestBase {

    private static final byte[] GALLERY = {1, 2, 3};
    private static final byte[] CAMERA = {4, 5, 6, 7};

    /**
     * Starting the camera with a file:// output (targetSdk 22) makes Android ask MediaStore to scan
     * it; Robolectric has no media provider, so this one answers with the file's own Uri.
     */
    public static class MediaScan extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle(); // also re-arms ButterKnife's debounce
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** A signed-in book page whose UpdateTitle gives it the native newMessage button. */
    private CommonCordovaActivity bookPage(String bookId) throws Exception {
        String phone = signUp("secret1");
        signIn(phone, "secret1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonCordovaActivity.toHere(host, PageModel.generatePageModel("书", "/book.html?BOOK_ID=" + bookId));
        CommonCordovaActivity page = Robolectric.buildActivity(CommonCordovaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        MCordovaWebView wv = page.getCordovaWebView();
        String secret = wv.getBridge().promptOnJsPrompt("file:///android_asset/www/cart.html", "", "gap_init:3");
        ExposedJsApi api = (ExposedJsApi) shadowOf(wv).getJavascriptInterface("_cordovaNative");
        api.exec(Integer.parseInt(secret), "Hybrid", "UpdateTitle", "Hybrid1",
                "[0,{\"rightButton\":{\"actionType\":\"native\",\"title\":\"发消息\",\"action\":\"newMessage\"}}]");
        idle();
        return page;
    }

    private static PublishActivity openPublish(CommonCordovaActivity page) {
        assertEquals("发消息", page.getRightTxt().getText().toString());
        page.findViewById(R.id.llRight).performClick();
        idle();
        return Robolectric.buildActivity(PublishActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** Adds a photo through the pick dialog's gallery or camera answer. */
    private static void addPhoto(PublishActivity publish, boolean camera, byte[] bytes) throws IOException {
        publish.findViewById(R.id.iv_add_photo).performClick();
        idle();
        if (camera) {
            Robolectric.setupContentProvider(MediaScan.class, "media");
        }
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_takePhoto : R.id.tv_photoGallery).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
            write(new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), bytes);
            shadowOf(publish).receiveResult(intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT + " image/*", intent.getAction() + " " + intent.getType());
            File file = File.createTempFile("gallery", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
            write(file, bytes);
            shadowOf(publish).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        idle();
    }

    private static ViewGroup photos(PublishActivity publish) {
        return (ViewGroup) publish.findViewById(R.id.layout_photos);
    }

    /** The preview intent a click started, checked for its request code. */
    private static Intent preview(PublishActivity publish, int requestCode) {
        IntentForResult started = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void bookPageSendsAMessageWithThePhotoLeftAfterADeleteAndReloads() throws Exception {
        String bookId = "book-" + newPhone();
        CommonCordovaActivity page = bookPage(bookId);
        PublishActivity publish = openPublish(page);
        addPhoto(publish, false, GALLERY);
        addPhoto(publish, true, CAMERA);
        assertEquals(2, photos(publish).getChildCount());

        photos(publish).getChildAt(0).performClick();
        Intent intent = preview(publish, PublishActivity.REQ_PREVIEW_DELETE);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        assertEquals("1/2", preview.getTitleTxt());
        preview.findViewById(R.id.llRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        idle();
        assertEquals("1/1", preview.getTitleTxt());
        preview.findViewById(R.id.llLeft).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(publish).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, photos(publish).getChildCount());

        publish.findViewById(R.id.llRight).performClick();
        assertEquals("请先输入消息内容", ShadowToast.getTextOfLatestToast());
        idle();
        ((TextView) publish.findViewById(R.id.et_content)).setText("明天带绘本");
        publish.findViewById(R.id.llRight).performClick();
        waitFor("sent", publish::isFinishing);

        List<ReaderServer.Message> messages = server.messages(bookId);
        assertEquals(1, messages.size());
        assertEquals("明天带绘本", messages.get(0).content);
        assertEquals(1, messages.get(0).images.size());
        assertArrayEquals(CAMERA, messages.get(0).images.get(0));
        assertEquals(1, shadowOf(page.getCordovaWebView()).getReloadInvocations());
    }

    @Test
    public void reviewShowsWithPhotosAndAPhotoUnselectedThereLosesItsThumbnail() throws Exception {
        PublishActivity publish = Robolectric.setupActivity(PublishActivity.class);
        assertEquals(View.GONE, publish.findViewById(R.id.tv_review).getVisibility());
        addPhoto(publish, false, GALLERY);
        addPhoto(publish, false, CAMERA);
        publish.findViewById(R.id.tv_review).performClick();
        Intent intent = preview(publish, PublishActivity.REQ_PREVIEW_SELECT);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        CheckBox check = (CheckBox) preview.findViewById(R.id.btn_check);
        assertTrue(check.isChecked());
        check.performClick();
        preview.findViewById(R.id.llRight).performClick();
        idle();
        shadowOf(publish).receiveResult(intent, shadowOf(preview).getResultCode(), null);
        assertEquals(1, photos(publish).getChildCount());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.tv_review).getVisibility());
    }
}

/*
 * Robolectric tests that drive the publish screen end to end: a signed-in book page opens it,
 * photos come in through the pick dialog, the preview screen deletes or unselects them, and a send
 * is checked against the messages the stub server stored. Photos reach the screen through the
 * nested Media provider, which answers for the platform media store, so addPhoto registers it
 * before each pick. The helpers run in order (bookPage, then openPublish, then addPhoto), because
 * each builds its screen from the intent the previous screen started. idle runs between steps so
 * that posted work and dialogs take effect before the next click or lookup.
 */
package com.obvara.read.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.fragment.StoreFragment;
import com.obvara.read.hybrid.Hybrid;
import com.obvara.read.photopicker.ImagePreviewActivity;
import com.obvara.read.stubserver.ReaderServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static com.obvara.read.activity.MainActivityTest.signedIn;
import static com.obvara.read.activity.MainActivityTest.start;
import static com.obvara.read.hybrid.HybridTest.pageSends;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishActivityTest extends AppTestBase {

    /** A real image, so that its thumbnail can draw: a book photo the app ships. */
    private static final String GALLERY = "src/main/assets/www/img/photo1.png";
    /**
     * Bytes the camera answer writes. The sent message must carry exactly these bytes, which is
     * how the first test tells the camera photo apart from the gallery one.
     */
    private static final byte[] CAMERA = {4, 5, 6, 7};

    /**
     * The media provider Robolectric lacks. Starting the camera with a file:// output (targetSdk 22)
     * makes Android ask it to scan the file, answered with the file's own Uri; a gallery answer
     * content://media/<name> opens that file of the cache.
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * The other provider operations do nothing and answer null or zero.
         */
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
        // Replaces whatever the file held; try-with-resources closes the stream even when the
        // write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** A book opened from the store tab of the signed-in app, its title set as book.html sets it. */
    private static CommonCordovaActivity bookPage(String bookId) throws Exception {
        signedIn();
        MainActivity main = start();
        // The click switches tabs, and idle lets that switch take effect before the fragment is
        // looked up by its class-name tag.
        main.findViewById(R.id.tab_store).performClick();
        idle();
        StoreFragment store = (StoreFragment) main.getSupportFragmentManager()
                .findFragmentByTag(StoreFragment.class.getName());
        pageSends(store.getCordovaWebView(), "store.html", Hybrid.LOAD_PAGE,
                "{\"title\":\"小王子\",\"page\":\"/book.html?BOOK_ID=" + bookId + "\"}");
        CommonCordovaActivity page = Robolectric.buildActivity(CommonCordovaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("小王子", page.getTitleTxt());
        assertEquals("file:///android_asset/www/book.html?BOOK_ID=" + bookId,
                shadowOf(page.getCordovaWebView()).getLastLoadedUrl());
        // book.html then declares a native right button with the action newMessage; openPublish
        // checks its title 发消息 and then clicks it.
        pageSends(page.getCordovaWebView(), "book.html", "UpdateTitle",
                "{\"rightButton\":{\"actionType\":\"native\",\"title\":\"发消息\",\"action\":\"newMessage\"}}");
        return page;
    }

    private static PublishActivity openPublish(CommonCordovaActivity page) {
        assertEquals("发消息", page.getRightTxt().getText().toString());
        page.findViewById(R.id.llRight).performClick();
        idle();
        return Robolectric.buildActivity(PublishActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** Adds a photo through the pick dialog's gallery (a content:// answer) or camera answer. */
    private static void addPhoto(PublishActivity publish, boolean camera, byte[] bytes) throws IOException {
        // idle lets the pick dialog show before ShadowDialog.getLatestDialog reads it.
        publish.findViewById(R.id.iv_add_photo).performClick();
        idle();
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_takePhoto : R.id.tv_photoGallery).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
            // The camera result carries no data, so the photo exists only as the file at the
            // EXTRA_OUTPUT path the screen chose; the bytes go there before RESULT_OK is
            // delivered.
            write(new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), bytes);
            shadowOf(publish).receiveResult(intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT + " image/*", intent.getAction() + " " + intent.getType());
            // The file goes in the app cache because that is where Media.openFile looks, and the
            // answer Uri carries only its name.
            File file = File.createTempFile("gallery", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            write(file, bytes);
            Uri answer = Uri.parse("content://media/" + file.getName());
            shadowOf(publish).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(answer));
        }
        // Lets the work posted by the result handler run before callers count or inspect
        // thumbnails.
        idle();
    }

    private static ViewGroup photos(PublishActivity publish) {
        return (ViewGroup) publish.findViewById(R.id.layout_photos);
    }

    /** The preview intent a click started, checked for its request code. */
    private static Intent preview(PublishActivity publish, int requestCode) {
        // Takes the next for-result start off the queue, so each call uses up one preview launch.
        IntentForResult started = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void bookPageSendsAMessageWithThePhotoLeftAfterADeleteAndReloads() throws Exception {
        // A fresh id per run keeps this book's messages apart from any other messages stored on
        // the server.
        String bookId = "book-" + newPhone();
        CommonCordovaActivity page = bookPage(bookId);
        PublishActivity publish = openPublish(page);
        // The gallery photo is a real PNG, so its thumbnail decodes, and the wait ends once the
        // first child has a drawable.
        addPhoto(publish, false, Files.readAllBytes(Paths.get(GALLERY)));
        waitFor("the thumbnail", () -> ((ImageView) photos(publish).getChildAt(0)).getDrawable() != null);
        addPhoto(publish, true, CAMERA);
        assertEquals(2, photos(publish).getChildCount());

        // Opens a preview of the first of two photos (title 1/2). Deleting through the right
        // button and confirming leaves one (1/1), and back returns RESULT_OK, which is fed back to
        // the publish screen.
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

        // A send with no text is refused with a toast. idle comes before the second send click so
        // that click is not swallowed.
        publish.findViewById(R.id.llRight).performClick();
        assertEquals("请先输入消息内容", ShadowToast.getTextOfLatestToast());
        idle();
        ((TextView) publish.findViewById(R.id.et_content)).setText("明天带绘本");
        publish.findViewById(R.id.llRight).performClick();
        waitFor("sent", publish::isFinishing);

        // The one stored message holds exactly the camera bytes. This shows the gallery photo at
        // index 0 was the one deleted and the remaining photo was sent unchanged; the book page's
        // web view was also reloaded once.
        List<ReaderServer.Message> messages = server.messages(bookId);
        assertEquals(1, messages.size());
        assertEquals("明天带绘本", messages.get(0).content);
        assertEquals(1, messages.get(0).images.size());
        assertArrayEquals(CAMERA, messages.get(0).images.get(0));
        assertEquals(1, shadowOf(page.getCordovaWebView()).getReloadInvocations());
    }

    @Test
    public void reviewShowsWithPhotosAndAPhotoUnselectedThereLosesItsThumbnail() throws Exception {
        // Started with no intent, so there is no book page. The review entry stays hidden until a
        // photo exists, and the second photo here takes the gallery path with the CAMERA bytes.
        PublishActivity publish = Robolectric.setupActivity(PublishActivity.class);
        assertEquals(View.GONE, publish.findViewById(R.id.tv_review).getVisibility());
        addPhoto(publish, false, Files.readAllBytes(Paths.get(GALLERY)));
        addPhoto(publish, false, CAMERA);
        publish.findViewById(R.id.tv_review).performClick();
        Intent intent = preview(publish, PublishActivity.REQ_PREVIEW_SELECT);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        CheckBox check = (CheckBox) preview.findViewById(R.id.btn_check);
        // The preview opens with the current photo selected; clicking the box unselects it, and
        // the right button confirms. The preview's own result code is passed to the publish
        // screen, which keeps one thumbnail and still shows review, because one photo remains.
        assertTrue(check.isChecked());
        check.performClick();
        preview.findViewById(R.id.llRight).performClick();
        idle();
        shadowOf(publish).receiveResult(intent, shadowOf(preview).getResultCode(), null);
        assertEquals(1, photos(publish).getChildCount());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.tv_review).getVisibility());
    }
}

/*
 * Composes a message of text and up to nine photos and posts it to the server for the book id kept
 * in UserSpManager. A photo comes from a gallery pick or a camera capture and lands in an app
 * cache file. It is then appended to mPicked and selected in the shared AndroidImagePicker, and
 * showPhotos redraws the thumbnail row from the picker's selection after every result. Preview
 * screens change that selection or the picker's delete list, and onActivityResult applies the
 * deletions back to mPicked. On send, the selected files are Base64-encoded into one form field; a
 * success response posts PublishEvent and closes the screen.
 */
package com.obvara.read.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.eventbus.EventHelper;
import com.obvara.read.eventbus.event.PublishEvent;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.photopicker.ImagePreviewActivity;
import com.obvara.read.utils.DialogUtil;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.widget.dialog.PickPhotoDialog;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 发消息界面：a message with text and photos for the book the page saved (UserSpManager.getBookId).
 * Every photo taken or picked joins the picker's current image set; the picker's selection is what
 * is shown and sent.
 */
public class PublishActivity extends BaseToolbarActivity {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the two preview codes
     * are also handed to ImagePreviewActivity.
     */
    public static final int REQ_GALLERY = 1;
    public static final int REQ_CAMERA = 2;
    /** ImagePreviewActivity in publish mode: a photo can be deleted. */
    public static final int REQ_PREVIEW_DELETE = 3;
    /** ImagePreviewActivity in picker mode: photos can be (un)selected. */
    public static final int REQ_PREVIEW_SELECT = 4;

    /**
     * Set as the picker's select limit; onClickAddPhoto refuses a new photo once the selected
     * count reaches it.
     */
    private static final int SELECT_LIMIT = 9;

    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.layout_photos)
    LinearLayout layoutPhotos;
    @Bind(R.id.tv_review)
    TextView tvReview;

    /**
     * Every photo added on this screen, in order, used as the picker's current image set;
     * positions in it are the indices given to the picker when selecting or deleting.
     */
    private final List<ImageItem> mPicked = new ArrayList<>();
    private AndroidImagePicker mPicker;
    /**
     * Target of the last camera capture, set before the camera starts and read when REQ_CAMERA
     * returns; null until the first capture.
     */
    private File mCameraFile;

    public static void toHere(Activity activity) {
        Intent intent = new Intent(activity, PublishActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_publish);
        setRightTxt(R.string.txt_send);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The picker is one instance for the process: start every message empty.
        mPicker = AndroidImagePicker.getInstance();
        mPicker.clearSelectedImages();
        mPicker.clearDeleteImages();
        mPicker.setImageItemsOfCurrentImageSet(mPicked);
        mPicker.setSelectLimit(SELECT_LIMIT);
        // The selection was just cleared, so this draws an empty row and hides the review text.
        showPhotos();
    }

    @OnClick(R.id.iv_add_photo)
    void onClickAddPhoto() {
        // At nine selected photos the chooser is not shown at all; the toast gets the limit as its
        // format argument.
        if (mPicker.getSelectImageCount() >= mPicker.getSelectLimit()) {
            showToast(getString(R.string.you_have_a_select_limit, mPicker.getSelectLimit()));
            return;
        }
        DialogUtil.showPickDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == PickPhotoDialog.ACTION_PHOTO_GALLERY) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startForResult(intent, REQ_GALLERY);
                } else if (which == PickPhotoDialog.ACTION_TAKE_PHOTO) {
                    // The file is made before the camera starts because the camera writes into it,
                    // and onActivityResult only checks its length.
                    mCameraFile = newCacheFile();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
                    startForResult(intent, REQ_CAMERA);
                }
            }
        });
    }

    @OnClick(R.id.tv_review)
    void onClickReview() {
        ImagePreviewActivity.toHere(getActivity(), REQ_PREVIEW_SELECT, 0);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            // With no app to handle the intent, the exception is caught and a toast is shown
            // instead.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.txt_no_photo_app);
        }
    }

    /** Under the external cache when there is one, so a camera app can write there. */
    private File newCacheFile() {
        // The name is photo_ plus the current time in milliseconds, so each copy or capture gets a
        // new file instead of overwriting the last one.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        dir.mkdirs();
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a gallery result with no Uri, falls through to the redraw with nothing
        // added.
        if (requestCode == REQ_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            addPhoto(copyToCache(data.getData()));
        } else if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
            // A camera that returns OK but writes nothing leaves an empty file, which counts as a
            // failure and reaches the failure toast through addPhoto(null).
            addPhoto(mCameraFile != null && mCameraFile.length() > 0 ? mCameraFile : null);
        } else if (requestCode == REQ_PREVIEW_DELETE) {
            // The preview's back key gives RESULT_CANCELED, but its deletions stand either way.
            for (ImageItem item : mPicker.getDeleteImages()) {
                // The index is looked up before the item leaves mPicked, so the picker is told the
                // position the item held at that moment.
                mPicker.deleteSelectedImageItem(mPicked.indexOf(item), item);
                mPicked.remove(item);
            }
            // Cleared so the same deletions are not applied again on the next result.
            mPicker.clearDeleteImages();
            mPicker.setImageItemsOfCurrentImageSet(mPicked);
        }
        // Picker mode changes the selection as it goes, so its result needs no handling.
        showPhotos();
    }

    private void addPhoto(File file) {
        if (file == null) {
            showToast(R.string.txt_get_photo_failed);
            return;
        }
        ImageItem item = new ImageItem(file.getAbsolutePath());
        // Appended last, so its index is mPicked.size() - 1, e.g. 2 for the third photo; the image
        // set is refreshed first so that index exists in it.
        mPicked.add(item);
        mPicker.setImageItemsOfCurrentImageSet(mPicked);
        mPicker.addSelectedImageItem(mPicked.size() - 1, item);
    }

    /** A gallery answer is a content (or file) Uri: copy it to a file of our own. */
    private File copyToCache(Uri uri) {
        try {
            // A null stream and any exception both yield null, which addPhoto reports with the
            // failure toast.
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = newCacheFile();
            // copy closes both streams when it is done.
            copy(in, new FileOutputStream(file));
            return file;
        } catch (Exception e) {
            debug("copyToCache: %s", e.getMessage());
            return null;
        }
    }

    /** Thumbnails of the selected photos; a tap opens the preview where it can be deleted. */
    private void showPhotos() {
        // The row is rebuilt from scratch on every call, so it can run after any change.
        layoutPhotos.removeAllViews();
        // An ArrayList, as ImagePreviewActivity puts it in the Intent as a Serializable.
        final ArrayList<ImageItem> selected = new ArrayList<>(mPicker.getSelectedImages());
        // 64dp in pixels, e.g. 192 on a density-3 screen; the right margin is an eighth of that,
        // 24 pixels there.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < selected.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 8;
            // Copied into a final for the listener, so each thumbnail opens the preview at its own
            // index within selected.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewActivity.toHere(getActivity(), REQ_PREVIEW_DELETE, position, selected, true);
                }
            });
            layoutPhotos.addView(imageView, params);
            Glide.with(this).load(new File(selected.get(i).path)).centerCrop().into(imageView);
        }
        // Keyed on mPicked, not on the selection, so the review text stays visible while photos
        // exist even when none is selected.
        tvReview.setVisibility(mPicked.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        InputUtil.hideInputMethod(etContent);
        String content = etContent.getText().toString();
        // Text is required; photos alone are not sent.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.txt_input_content_first);
            return;
        }
        String images;
        try {
            // A file that cannot be read stops the send before any progress is shown.
            images = encodeImages();
        } catch (IOException e) {
            showToast(R.string.txt_get_photo_failed);
            return;
        }
        toShowSimpleProgressMsg();

        Map<String, String> params = new HashMap<>();
        UserSpManager sp = UserSpManager.getInstance(AppContext.get());
        // ReqUtil drops any field whose value is null, e.g. a missing book id.
        params.put("LOGIN_ACCOUNT", sp.getLoginAccount());
        params.put("BOOK_ID", sp.getBookId());
        params.put("CONTENT", content);
        params.put("IMAGES", images);
        ReqUtil.reqAsync("app/publishMessage.do", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toCloseProgressMsg();
                debug("onFailure: %s", e.getMessage());
                showToast(R.string.tips_network_unavailable);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toCloseProgressMsg();
                try {
                    // A response with no body only closes the progress.
                    if (response != null && response.body() != null) {
                        BaseResp baseResp = new Gson().fromJson(response.body().string(), BaseResp.class);
                        // Any other RESULT_STATE gets the generic failure toast; DATA_RESULT is
                        // not read.
                        if ("APP_SUCCEED".equals(baseResp.RESULT_STATE)) {
                            runOnUiThreadSafety(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.txt_publish_success);
                                    // The book page reloads on it (CommonCordovaActivity).
                                    EventHelper.postEvent(new PublishEvent());
                                    defaultFinish();
                                }
                            });
                        } else {
                            showToast(R.string.txt_request_failed);
                        }
                    }
                } catch (Exception e) {
                    // Also reached for an empty body, where Gson returns null and the state check
                    // throws.
                    e.printStackTrace();
                    showToast(R.string.txt_request_failed);
                }
            }
        });
    }

    /** Each selected photo's bytes in Base64, joined by ",". */
    private String encodeImages() throws IOException {
        StringBuilder sb = new StringBuilder();
        // Files are read in selection order, so the n-th Base64 part matches the n-th thumbnail.
        for (ImageItem item : mPicker.getSelectedImages()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(new FileInputStream(item.path), out);
            // A comma goes only between parts: two photos give "A,B" and none gives an empty
            // string. Base64 uses no commas, so the parts split back cleanly.
            if (sb.length() > 0) {
                sb.append(',');
            }
            // NO_WRAP leaves no line breaks inside the form value.
            sb.append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        return sb.toString();
    }

    /**
     * The finally closes the input and then the output, so callers hand over both streams.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

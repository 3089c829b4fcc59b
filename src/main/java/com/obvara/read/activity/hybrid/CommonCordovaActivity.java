/*
 * Shows one HTML page in the inherited Cordova web view. toHere puts a PageModel into the launch
 * intent, and initViews reads it back only after the base class has initialized the web view.
 * loadPage then sets the title, resolves the page to an asset URL kept in url, and loads it.
 * Event-bus messages later finish the screen or reload the page, and some reloads apply only to
 * pages that Hybrid.isPageContain matches against url. For a page matching BOOK_ID, the book id in
 * its query string is also stored in user preferences.
 */
package com.obvara.read.activity.hybrid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvara.read.AppContext;
import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.eventbus.event.PresentViewCloseEvent;
import com.obvara.read.eventbus.event.PublishEvent;
import com.obvara.read.eventbus.event.ReloadEvent;
import com.obvara.read.eventbus.event.SwitchStudentEvent;
import com.obvara.read.hybrid.Hybrid;
import com.obvara.read.hybrid.HybridUtils;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.widget.dialog.CommonDialog;

/**
 * @Title: CommonCordovaActivity
 * @Description:  展示html 页面的类
 */
public class CommonCordovaActivity extends CordovaActivity {

    /**
     * Asset URL of the loaded page, and the value every page check in onReceiveEvent is matched
     * against; it stays null when no PageModel or no page name was passed.
     */
    private String url;

    @Override
    protected boolean isEventBusEnable() {
        return true;
    }

    @Override
    protected void onReceiveEvent(BaseEvent event) {
        super.onReceiveEvent(event);
        // Each event type is tested with its own if, not else-if. ReloadEvent reloads whatever
        // page is shown, while PublishEvent and PresentViewCloseEvent reload only BOOK_ID or cart
        // pages.
        if (event instanceof SwitchStudentEvent) {
            defaultFinish();
        }
        if (event instanceof ReloadEvent) {
            getCordovaWebView().reload();
        }
        if (event instanceof PublishEvent) {
            if (Hybrid.isPageContain(url, "BOOK_ID")) {
                getCordovaWebView().reload();
            }
        }
        if (event instanceof PresentViewCloseEvent) {
            if (Hybrid.isPageContain(url, "cart")){
               getCordovaWebView().reload();
            }
        }
    }

    public static void toHere(Activity activity, PageModel model) {
        Intent intent = new Intent(activity, CommonCordovaActivity.class);
        if (model != null) {
            intent.putExtra(PageModel.TAG, model);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void initExtras() {
        super.initExtras();
    }

    @Override
    protected void initViews() {
        // The base call must come first because it initializes the web view that loadPage then
        // loads into.
        super.initViews();

        PageModel pageModel = (PageModel) getExtras(PageModel.TAG);

        loadPage(pageModel);
    }

    private void loadPage(PageModel pageModel) {
        if (pageModel != null) {
            String title = pageModel.title;
            if (!TextUtils.isEmpty(title)) {
                setCenterTitle(title);
            }

            String page = pageModel.page;
            if (!TextUtils.isEmpty(page)) {
                url = HybridUtils.getFilePathFromAssets(page);
                getCordovaWebView().loadUrl(url);

                //保存bookid
                if (Hybrid.isPageContain(url, "BOOK_ID")) {
                    saveBookId(url);
                }
            }
        }
    }

    private void saveBookId(String url) {
        // Reads the BOOK_ID query parameter, so a URL ending in ?BOOK_ID=42 stores "42"; an empty
        // or absent value stores nothing.
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String bookId = uri.getQueryParameter("BOOK_ID");
            if (!TextUtils.isEmpty(bookId)) {
                UserSpManager.getInstance(AppContext.get()).saveBookId(bookId);
            }
        }
    }

    @Override
    protected DialogInterface.OnClickListener getListener() {
        return new DialogInterface.OnClickListener() {
            // Maps the dialog's action to the JS callback argument: cancel passes "0" and confirm
            // passes "1". Any other action is ignored.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case CommonDialog.ACTION_NEGATIVE:
                        //取消
                        clickNegativeBtn();
                        break;
                    case CommonDialog.ACTION_POSITIVE:
                        //确定
                        clickPositiveBtn();
                        break;
                }
            }
        };
    }

}

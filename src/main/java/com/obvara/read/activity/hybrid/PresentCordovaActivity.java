/*
 * Shows an HTML page from the app's assets in the inherited Cordova web view, launched with a
 * PageModel through toHere. initViews reads the model only after the base class has initialized
 * the web view, then sets the title and loads the page URL, which is kept in url.
 * PresentViewCloseEvent closes this screen. A PopViewEvent that asks for a refresh reloads it when
 * the page matches confirm or address. Unlike the common page screen, it stores no book id.
 */
package com.obvara.read.activity.hybrid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.eventbus.event.PopViewEvent;
import com.obvara.read.eventbus.event.PresentViewCloseEvent;
import com.obvara.read.hybrid.Hybrid;
import com.obvara.read.hybrid.HybridUtils;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.widget.dialog.CommonDialog;

/**
 * @Title: PresentCordovaActivity
 * @Description:  展示html 页面的类
 */
public class PresentCordovaActivity extends CordovaActivity {

    /**
     * Null until a page is loaded; the PopViewEvent reload check is matched against it.
     */
    private String url;

    @Override
    protected boolean isEventBusEnable() {
        return true;
    }

    @Override
    protected void onReceiveEvent(BaseEvent event) {
        super.onReceiveEvent(event);

        if (event instanceof PresentViewCloseEvent) {
            defaultFinish();
        }
        if (event instanceof PopViewEvent){
            // Without needRefresh the event is ignored; with it, only pages matching confirm or
            // address are reloaded.
            boolean needRefresh = ((PopViewEvent) event).needRefresh;
            if (needRefresh){
                if (Hybrid.isPageContain(url, "confirm") || Hybrid.isPageContain(url,"address")){
                    getCordovaWebView().reload();
                }
            }
        }
    }

    /**
     * A null model starts the screen without an extra, and loadPage then loads nothing.
     */
    public static void toHere(Activity activity, PageModel model) {
        Intent intent = new Intent(activity, PresentCordovaActivity.class);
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
        // Must come before loadPage so that the web view is initialized before it loads a URL.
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
            }
        }
    }

    @Override
    protected DialogInterface.OnClickListener getListener() {
        // Cancel passes "0" to the JS callback, while confirm passes "1". Other actions are
        // ignored.
        return new DialogInterface.OnClickListener() {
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

/*
 * Base screen for HTML pages running in a Cordova web view inside a pull-to-refresh layout; it
 * acts as the Cordova host and receives the page's requests for native work. initViews parses the
 * Cordova config and initializes the web view once. Page requests store a ViewSetting,
 * UpdateViewSetting, Payment or AlertModel in fields. Later user actions (pull refresh, toolbar
 * clicks, payment results, dialog buttons) read those fields and run the stored callback in the
 * page through HybridUtils.getJsString and loadUrl. Subclasses load the page and supply the dialog
 * listener.
 */
package com.obvara.read.activity.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import butterknife.Bind;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obvara.read.R;
import com.obvara.read.activity.PublishActivity;
import com.obvara.read.activity.auth.AddRelatedStudentActivity;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.hybrid.HybridUtils;
import com.obvara.read.hybrid.model.AlertModel;
import com.obvara.read.hybrid.model.Payment;
import com.obvara.read.hybrid.model.UpdateViewSetting;
import com.obvara.read.hybrid.model.ViewSetting;
import com.obvara.read.hybrid.view.PullToRefreshCordovaWebView;
import com.obvara.read.utils.DialogUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.custom.MCordovaWebView;
import org.json.JSONArray;

/**
 * @Title: CordovaActivity
 * @Description: 基于Cordova框架, 用来桥接js与native的类
 */
public abstract class CordovaActivity extends BaseToolbarActivity implements CordovaInterface {

    //左右按钮类型
    public static final String NATIVE = "native";
    /**
     * Values of a toolbar button's actionType: NATIVE makes onRightClick open a native screen,
     * while JS runs the action as a page callback.
     */
    public static final String JS = "js";
    //按钮动作标识
    public static final String ADD_STUDENT = "addStudent";
    /**
     * The only native actions onRightClick recognizes; any other native action does nothing.
     */
    public static final String NEW_MESSAGE = "newMessage";

    /**
     * Placeholder in payment and dialog callback strings that is replaced by a result code, so a
     * callback "onResult($1)" runs as "onResult(0)" after a successful payment.
     */
    private static final String MARK = "$1";
    private static final String TAG = CordovaActivity.class.getSimpleName();

    /**
     * Assigned by the generated view binder and set back to null on unbind.
     */
    @Bind(R.id.ptrWebview)
    PullToRefreshCordovaWebView mPtrWebView;

    /**
     * Filled by loadConfig and passed to the web view's init.
     */
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;

    //动态view 相关
    protected ViewSetting viewSetting;
    /**
     * Latest settings sent by the page; each call replaces the previous value, and the refresh,
     * toolbar, payment and dialog handlers read these fields later.
     */
    protected UpdateViewSetting updateViewSetting;
    protected Payment payment;
    protected AlertModel alertModel;//dialog模型

    /**
     * Written by bcCallback just before it posts a message, and read by mHandler when that message
     * is handled.
     */
    private String toastMsg;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Parses the Cordova config and sets the launch intent's extras as its preferences bundle; it
     * must run before the web view's init, which takes both results.
     */
    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
    }

    public MCordovaWebView getCordovaWebView() {
        // The web view inside the pull-to-refresh wrapper, so it can only be reached once
        // mPtrWebView is bound.
        return mPtrWebView.getRefreshableView();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_cordova;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();

        //load cordova config
        loadConfig();
        // The isInitialized check stops a web view that is already set up from being initialized a
        // second time.
        if (!getCordovaWebView().isInitialized()) {
            getCordovaWebView().init(this, pluginEntries, preferences);
        }

    }

    @Override
    protected void afterViews() {
        super.afterViews();

        //添加刷新事件监听
        mPtrWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MCordovaWebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MCordovaWebView> refreshView) {
                pullDownToRefreshAction();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MCordovaWebView> refreshView) {
                pullUpToRefreshAction();
            }
        });

    }

    /**
     * 下拉刷新
     */
    protected void pullDownToRefreshAction() {
        // Runs the page's refresh-header callback; with no ViewSetting or an empty header
        // callback, nothing runs.
        if (viewSetting != null){
            String refreshHeader = viewSetting.refreshHeader;
            if (!TextUtils.isEmpty(refreshHeader)){
                //执行回调
                getCordovaWebView().loadUrl(HybridUtils.getJsString(refreshHeader));
            }
        }
    }

    /**
     * 上拉刷新
     */
    protected void pullUpToRefreshAction() {
        // Same as the pull-down case, but with the footer callback.
        if (viewSetting != null){
            String refreshFooter = viewSetting.refreshFooter;
            if (!TextUtils.isEmpty(refreshFooter)){
                //执行回调
                getCordovaWebView().loadUrl(HybridUtils.getJsString(refreshFooter));
            }
        }
    }

    /**
     * 初始化当前Activity, 设置当前view 相关的属性.
     */
    @Override
    public void initViewSetting(ViewSetting viewSetting) {
        if (viewSetting != null) {
            this.viewSetting = viewSetting;

            //设置背景色
            if (!TextUtils.isEmpty(viewSetting.bgColor)) {
                // Drops the first two characters and prefixes a hash, so a value such as
                // "0xFF336699" is parsed as "#FF336699"; Color.parseColor throws on a string it
                // cannot read.
                getCordovaWebView().setBackgroundColor(Color.parseColor("#"+viewSetting.bgColor.substring(2,viewSetting.bgColor.length())));
            }

            //设置刷新头部 right footer
            boolean isRefreshHeaderEnable = !TextUtils.isEmpty(viewSetting.refreshHeader) ? true : false;
            boolean isRefreshFooterEnable = !TextUtils.isEmpty(viewSetting.refreshFooter) ? true : false;
            if (isRefreshFooterEnable && isRefreshHeaderEnable){
                mPtrWebView.setMode(PullToRefreshBase.Mode.BOTH);
            }else if (isRefreshHeaderEnable){
                mPtrWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else if (isRefreshFooterEnable){
                mPtrWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    /**
     * 左按钮点击事件
     */
    @Override
    protected void onLeftClick() {
        if (updateViewSetting != null){
            if (updateViewSetting.leftButton != null){
                //回调callback
                if(!TextUtils.isEmpty(updateViewSetting.leftButton.action)){
                    // The page's left-button callback runs before the base class handles the
                    // click, and the base handling runs in every case.
                    getCordovaWebView().loadUrl(HybridUtils.getJsString(updateViewSetting.leftButton.action));
                }
            }
        }

        super.onLeftClick();
    }

    /**
     * 右按钮点击事件
     */
    @Override
    protected void onRightClick() {
        if (updateViewSetting != null){
            if (updateViewSetting.rightButton != null){
                //回调callback
                if(!TextUtils.isEmpty(updateViewSetting.rightButton.action)){
                    // Only a non-empty action is dispatched. Native actions open the add-student
                    // or publish screen, js actions run as a page callback, and any other type is
                    // ignored. The base click handling runs afterwards regardless.
                    String actionType = updateViewSetting.rightButton.actionType;
                    if (actionType.equals(CordovaActivity.NATIVE)){
                        //native
                        String action = updateViewSetting.rightButton.action;
                        if (action.equals(CordovaActivity.ADD_STUDENT)){
                            //添加关联孩子界面
                            AddRelatedStudentActivity.toHere(getActivity(),false);
                        }else if (action.equals(CordovaActivity.NEW_MESSAGE)){
                            //发消息界面
                            PublishActivity.toHere(getActivity());
                        }
                    }else if(actionType.equals(CordovaActivity.JS)){
                        //js
                        getCordovaWebView().loadUrl(HybridUtils.getJsString(updateViewSetting.rightButton.action));
                    }
                }
            }
        }

        super.onRightClick();
    }

    @Override
    public void updateViewSetting(UpdateViewSetting updateViewSetting) {
        if (updateViewSetting != null) {
            // Stored so the click handlers can read each button's action; a button absent from the
            // setting keeps its current text.
            this.updateViewSetting = updateViewSetting;
            //设置左右按钮标题
            UpdateViewSetting.BtnAction leftButton = updateViewSetting.leftButton;
            if (leftButton != null){
                //存在
                String title = leftButton.title;
                setLeftTxt(title);
            }

            UpdateViewSetting.BtnAction rightButton = updateViewSetting.rightButton;
            if (rightButton != null){
                //存在
                String title = rightButton.title;
                setRightTxt(title);
            }
        }

    }

    @Override
    public void finishPullToRefresh() {
        //结束刷新
        if (mPtrWebView != null){
            mPtrWebView.onRefreshComplete();
        }
    }

    /**
     * 交费成功后的回调处理
     */
    protected void paySuccessful() {
        // Reads the Payment kept by the latest pay call and runs its callback with $1 replaced by
        // "0"; without a payment or a callback, nothing runs.
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (payment != null) {
                    String callback_param = "0";//0为成功, 1为失败
                    if (!TextUtils.isEmpty(payment.callback)) {

                        //执行回调
                        getCordovaWebView().loadUrl(HybridUtils.getJsString(payment.callback.replace(MARK, callback_param)));
                    }
                }
            }
        });
    }

    /**
     * 交费失败后的回调处理
     */
    protected void payFailed() {
        // Same as paySuccessful, but with result code "1".
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (payment != null) {
                    String callback_param = "1";//0为成功, 1为失败
                    if (!TextUtils.isEmpty(payment.callback)) {

                        //执行回调
                        getCordovaWebView().loadUrl(HybridUtils.getJsString(payment.callback.replace(MARK, callback_param)));
                    }
                }
            }
        });
    }

    /**
     * native 支付方法
     */
    @Override
    public void pay(String json) {
        // Expects a JSON array whose element at index 1 is the Payment object; an empty string is
        // ignored.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                Payment payment = new Gson().fromJson(jsonArray.getString(1), Payment.class);
                if (payment == null) {
                    return;
                }
                // Kept so the result handling can find this payment's callback string.
                this.payment = payment;

                // This progress indicator is closed by bcCallback once the request finishes, or by
                // the catch block if the request cannot be made.
                toShowSimpleProgressMsg();
                Payment.PaymentInfoEntity paymentInfo = payment.paymentInfo;
                BCPay.getInstance(this).reqAliPaymentAsync(
                        paymentInfo.title,
                        paymentInfo.payMoney,
                        paymentInfo.billNo,
                        null,
                        bcCallback
                );

            } catch (Exception e) {
                // Reached on any parse error, a missing array element or missing payment info: a
                // failure toast is shown and the progress indicator is closed.
                e.printStackTrace();
                showToast("调用支付失败");
                toCloseProgressMsg();
            }
        }

    }

    /**
     * Receives the payment result. It closes the progress indicator and runs the page callback for
     * SUCCESS (code 0) or FAIL (code 1). It also picks a toast text for every outcome and posts it
     * through mHandler. CANCEL, UNKNOWN and any other result get a toast only.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;

            //此处关闭loading界面
            toCloseProgressMsg();

            String result = bcPayResult.getResult();
            Message msg = mHandler.obtainMessage();
            // Defaults to showing the toast; only a FAIL with FAIL_PLUGIN_NOT_INSTALLED switches
            // this to 1, which mHandler consumes without a toast.
            msg.what = 2;

            if (result.equals("SUCCESS")) {
                toastMsg = "用户支付成功";

                //交费成功
                paySuccessful();

            } else if (result.equals("CANCEL"))
                toastMsg = "用户取消支付";
            else if (result.equals("FAIL")) {
                //交费失败
                payFailed();

                toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode()
                        + " # " + bcPayResult.getErrMsg()
                        + " # " + bcPayResult.getDetailInfo();
                // This FAIL combination replaces the detailed message with a fixed explanation.
                if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                    toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                }
                Log.e(TAG, toastMsg);
                if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")) {
                    msg.what = 1;
                }
            } else if (result.equals("UNKNOWN"))
                toastMsg = "订单状态未知";
            else
                toastMsg = "invalid return";
            mHandler.sendMessage(msg);
            if (bcPayResult.getId() != null) {
                Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
            }
        }
    };

    /**
     * Created in a field initializer without a Looper, so it handles messages on the thread that
     * constructs the activity. Message 2 shows toastMsg; every other code is consumed silently.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    showToast(toastMsg);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void showCommonDialog(AlertModel alertModel) {
        // Kept until a button is clicked, when handleDialogBtnClickEvent reads its callback; the
        // listener comes from the subclass's getListener.
        this.alertModel = alertModel;

        DialogUtil.showCommonDialog(this,alertModel.title,alertModel.message,alertModel.confirmTitle,alertModel.cancelTitle,getListener());
    }

    /**
     * 取消按钮点击事件
     */
    protected void clickNegativeBtn() {
        handleDialogBtnClickEvent("0");
    }

    /**
     * 确定按钮点击事件
     */
    protected void clickPositiveBtn() {
        handleDialogBtnClickEvent("1");
    }

    /**
     * Replaces every $1 in the stored dialog callback with param, so "onConfirm($1)" with "1" runs
     * as "onConfirm(1)"; without a model or a callback, nothing runs.
     */
    protected void handleDialogBtnClickEvent(String param){
        if (alertModel != null){
            String callBack = alertModel.callback;
            if(!TextUtils.isEmpty(callBack)){
                //执行回调
                getCordovaWebView().loadUrl(HybridUtils.getJsString(callBack.replace(MARK,param)));
            }
        }
    }

    /* ------------ cordova 相关 ---------------*/

    @Override
    public void onPause() {
        super.onPause();
        if (getCordovaWebView() != null){
            getCordovaWebView().handlePause(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getCordovaWebView() != null){
            getCordovaWebView().handleResume(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (getCordovaWebView() != null){
            // The web view is torn down before the base onDestroy runs.
            getCordovaWebView().handleDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {

    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        // Gives Cordova plugins the activity's shared cached pool.
        return threadPool;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}

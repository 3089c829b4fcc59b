/*
 * Hosts four bottom tabs (home, mine, store, my class) as fragments in one container. Each
 * fragment is created on its tab's first click and is then hidden or shown, with curFragment
 * tracking the visible one and updateTabState mirroring it in tab selection and the centre title.
 * After the views are set up, the activity asks the server for an app update and for the parents
 * of the stored student, and fills a synchronized map that the chat UI's profile provider reads
 * for display names and avatars. Event bus events change the selected student or open the group
 * chat, logging in to the chat service first when there is no earlier session. Back closes the
 * drawer, or shuts the app down after DoubleClickExitHelper.exit agrees.
 */
package com.obvara.read.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.base.BaseDrawerActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.ParentListResp;
import com.obvara.read.api.response.VersionResp;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.eventbus.event.SwitchStudentEvent;
import com.obvara.read.eventbus.event.ToChatEvent;
import com.obvara.read.fragment.HomeFragment;
import com.obvara.read.fragment.MineFragment;
import com.obvara.read.fragment.MyClassFragment;
import com.obvara.read.fragment.StoreFragment;
import com.obvara.read.fragment.base.BaseCordovaFragment;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.hybrid.model.ViewSetting;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.model.Parent;
import com.obvara.read.utils.AndroidUtils;
import com.obvara.read.utils.DialogUtil;
import com.obvara.read.utils.DoubleClickExitHelper;
import com.obvara.read.widget.dialog.CommonDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseDrawerActivity {

    /**
     * Tab positions understood by updateTabState; they are not fragment indexes.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MINE = 1;
    public static final int TAB_STORE = 2;
    public static final int TAB_MY_CLASS = 3;

    @Bind(R.id.tab_home)
    FrameLayout tabHome;
    @Bind(R.id.tab_mine)
    FrameLayout tabMine;
    @Bind(R.id.tab_store)
    FrameLayout tabStore;
    @Bind(R.id.tab_my_class)
    FrameLayout tabMyClass;

    /**
     * The fragment now shown in the container. It is null before the first switch and after
     * clearOldFragments, and switchContent hides it before showing the next one.
     */
    Fragment curFragment;
    /**
     * Each tab fragment is created on first use and reused afterwards; once added it is only
     * hidden or shown.
     */
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private StoreFragment storeFragment;
    private MyClassFragment myClassFragment;

    /**
     * Maps a chat login account to its Parent. getParentList clears and fills it, the fill running
     * inside an OkHttp callback, and the EaseUI profile provider reads it; the synchronized
     * wrapper makes each get, put and clear atomic.
     */
    private Map<String, Parent> easeMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Starts this activity with no extras or flags.
     */
    public static void toHere(Activity activity) {
        Intent startIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(startIntent);
    }

    @Override
    protected boolean isEventBusEnable() {
        return true;
    }

    @Override
    protected void onReceiveEvent(BaseEvent event) {
        super.onReceiveEvent(event);
        // The chosen id is saved before the inherited getStudentList(true) runs. The two checks
        // are separate ifs, not else-if.
        if (event instanceof SwitchStudentEvent) {
            String studentId = ((SwitchStudentEvent) event).studentId;
            UserSpManager.getInstance(AppContext.get()).saveSelectedStuId(studentId);
            getStudentList(true);
        }
        if (event instanceof ToChatEvent) {
            toGroupChat();
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Clicking the tab already shown sends no fragment transaction, because switchContent only
     * acts when the target differs, but the tab state is still reapplied.
     */
    @OnClick(R.id.tab_home)
    void onClickTabHome() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        switchContent(homeFragment);
        updateTabState(TAB_HOME);
    }

    @OnClick(R.id.tab_mine)
    void onClickTabMine() {
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        switchContent(mineFragment);
        updateTabState(TAB_MINE);
    }

    @OnClick(R.id.tab_store)
    void onClickTabStore() {
        if (storeFragment == null) {
            storeFragment = new StoreFragment();
        }
        switchContent(storeFragment);
        updateTabState(TAB_STORE);
    }

    @OnClick(R.id.tab_my_class)
    void onClickTabMyClass() {
        if (myClassFragment == null) {
            myClassFragment = new MyClassFragment();
        }
        switchContent(myClassFragment);
        updateTabState(TAB_MY_CLASS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the old tab fragments, but the fields above
        // start out null. Removing every restored fragment keeps the new instances from stacking
        // on stale ones in the container. The list holds null where a fragment was removed.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
            // This path runs clearOldFragments, which finds nothing here because the fields are
            // still null, then shows home and requests the parent list. afterViews requests the
            // parent list as well.
            reInitTabs();
        } else {
            initHomePage();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setLeftPic(R.mipmap.ic_menu);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Both requests are asynchronous; their results come back in OkHttp callbacks, not in this
        // order.
        checkUpdate();
        getParentList();
        initEaseUI();
    }

    /**
     * Installs the provider EaseUI asks for a user's display name and avatar by login name.
     */
    private void initEaseUI() {
        //设置头像显示
        EaseUI easeUI = EaseUI.getInstance();
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                Parent parent = easeMap.get(username);
                // Not loaded yet or not a parent of this class: EaseUI shows the login name.
                if (parent == null) {
                    return null;
                }
                // The parent's name becomes the displayed user name and HEAD_URL the avatar.
                String userName = parent.PAR_NAME;
                EaseUser easeUser = new EaseUser(userName);
                easeUser.setAvatar(parent.HEAD_URL);
                return easeUser;
            }
        });
    }

    private void initHomePage() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        switchContent(homeFragment);
        updateTabState(TAB_HOME);
    }

    /**
     * clearOldFragments must run before initHomePage: it sets curFragment and homeFragment to
     * null, so a new HomeFragment is added instead of an old one being shown.
     */
    @Override
    protected void reInitTabs() {
        super.reInitTabs();
        clearOldFragments();
        initHomePage();
        getParentList();
    }

    /**
     * Each fragment is removed in its own commit. Only fragments that are added are removed and
     * nulled; one that is not added keeps its field and is reused later.
     */
    private void clearOldFragments() {
        if (homeFragment != null && homeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(homeFragment).commit();
            homeFragment = null;
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mineFragment).commit();
            mineFragment = null;
        }
        if (storeFragment != null && storeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(storeFragment).commit();
            storeFragment = null;
        }
        if (myClassFragment != null && myClassFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(myClassFragment).commit();
            myClassFragment = null;
        }
        // With curFragment null, the next switchContent has nothing to hide.
        curFragment = null;
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The right title button opens the cart page in a CommonCordovaActivity.
        PageModel pageModel = PageModel.generatePageModel(getString(R.string.txt_my_cart), "/cart.html");
        CommonCordovaActivity.toHere(getActivity(), pageModel);
    }

    /**
     * Hide and show keep every visited tab's fragment and view alive instead of replacing them.
     * Example: home is shown and store is clicked for the first time, so home is hidden and store
     * is added with its class name as tag; clicking home then hides store and shows home.
     * commitAllowingStateLoss lets this run even after the state has been saved, where commit
     * would throw, at the cost of the change possibly being missing from the saved state.
     */
    public void switchContent(Fragment to) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (curFragment != to) {
            if (curFragment != null) {
                transaction.hide(curFragment);
            }

            if (to.isAdded()) {
                transaction.show(to);
            } else {
                transaction.add(R.id.container, to, to.getClass().getName());
            }

            transaction.commitAllowingStateLoss();
        }
        curFragment = to;
    }

    /**
     * Exactly one tab ends up selected, and the title follows it; a position not listed changes
     * nothing.
     */
    private void updateTabState(int position) {
        switch (position) {
            case TAB_HOME:
                tabHome.setSelected(true);
                tabMine.setSelected(false);
                tabStore.setSelected(false);
                tabMyClass.setSelected(false);
                setCenterTitle(R.string.txt_home);
                break;
            case TAB_MINE:
                tabHome.setSelected(false);
                tabMine.setSelected(true);
                tabStore.setSelected(false);
                tabMyClass.setSelected(false);
                setCenterTitle(R.string.txt_mine);
                break;
            case TAB_STORE:
                tabHome.setSelected(false);
                tabMine.setSelected(false);
                tabStore.setSelected(true);
                tabMyClass.setSelected(false);
                setCenterTitle(R.string.txt_mall);
                break;
            case TAB_MY_CLASS:
                tabHome.setSelected(false);
                tabMine.setSelected(false);
                tabStore.setSelected(false);
                tabMyClass.setSelected(true);
                setCenterTitle(R.string.txt_my_class);
                break;
        }
    }

    /**
     * Back is always reported as handled, whether it closed the drawer, went to
     * DoubleClickExitHelper, or began shutdown; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ifBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            ifBack = super.onKeyDown(keyCode, event);
        }
        return ifBack;
    }

    public void exit() {
        if (isDrawerOpened()) {
            closeDrawer();
            return;
        }
        // Shutdown continues only when DoubleClickExitHelper.exit returns true; a false result
        // returns here with nothing else done.
        if (!DoubleClickExitHelper.exit(getActivity())) {
            return;
        }
        DoubleClickExitHelper.cancelToast();
        // Dropping everything pending on this handler leaves only the delayed shutdown. After 150
        // ms the activity finishes and System.exit(0) ends the whole process.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                System.exit(0);
            }
        }, 150);
    }

    @Override
    public void initViewSetting(ViewSetting viewSetting) {
        // Page callbacks are passed on only when the visible tab is a BaseCordovaFragment; for any
        // other tab they are dropped. instanceof is already false for null.
        if (curFragment != null && curFragment instanceof BaseCordovaFragment) {
            ((BaseCordovaFragment) curFragment).initViewSetting(viewSetting);
        }
    }

    @Override
    public void finishPullToRefresh() {
        if (curFragment != null && curFragment instanceof BaseCordovaFragment) {
            ((BaseCordovaFragment) curFragment).finishPullToRefresh();
        }
    }

    private void toGroupChat() {
        // A chat session from an earlier login opens the chat at once; otherwise the stored IM
        // account and password are used to log in first.
        final boolean isLogined = EMClient.getInstance().isLoggedInBefore();
        if (isLogined) {
            ChatActivity.toHere(getActivity());
        } else {
            final String userName = UserSpManager.getInstance(AppContext.get()).getIMLoginAccount();
            final String password = UserSpManager.getInstance(AppContext.get()).getIMLoginPwd();
            debug("UserName:%s ", userName);
            toShowSimpleProgressMsg();
            EMClient.getInstance().login(userName, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    toCloseProgressMsg();
                    // The success callback moves to the UI thread before loading local groups and
                    // conversations and starting ChatActivity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                            // ** manually load all local groups and
                            // conversations
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            ChatActivity.toHere(getActivity());
                            Log.d("main", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // On a failed login the progress dialog closes, a toast is shown, and the chat
                    // is not opened.
                    toCloseProgressMsg();
                    Log.d("main", "登陆聊天服务器失败！");
                    showToast("初始化聊天功能失败");
                }
            });
        }
    }

    private void checkUpdate() {
        // Sends platform "0" and the installed version name.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "0");
        params.put("version", AndroidUtils.getCurrentAppVersionName(getActivity()));
        ReqUtil.reqAsync("app/version", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toCloseProgressMsg();
                debug("onFailure: %s", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toCloseProgressMsg();
                try {
                    if (response != null && response.body() != null) {
                        // The body can be read only once, so it is kept as a string and parsed
                        // twice: first as BaseResp to check that RESULT_STATE is exactly
                        // "APP_SUCCEED", then as VersionResp. Any exception, including a parse
                        // error, is only logged.
                        String result = response.body().string();
                        BaseResp baseResp = new Gson().fromJson(result, BaseResp.class);
                        String resultState = baseResp.RESULT_STATE;
                        if (TextUtils.isEmpty(resultState) || !resultState.equals("APP_SUCCEED")) {
                            return;
                        }
                        VersionResp versionResp = new Gson().fromJson(result, VersionResp.class);
                        showUpdateDialog(versionResp.DATA_RESULT);
                    }
                } catch (Exception e) {
                    debug(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the OkHttp callback thread, so the dialog is posted to the UI thread. hasNewVersion
     * must equal "yes" ignoring case: "Yes" and "YES" pass, "true" does not. A null hasNewVersion
     * throws here and lands in checkUpdate's catch.
     */
    private void showUpdateDialog(final VersionResp.VersionData versionData) {
        if (versionData == null || !versionData.hasNewVersion.toLowerCase().equals(YES)) {
            return;
        }
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showUpdateDialog(getActivity(), "发现新版本", versionData.whatnews, "更新", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button opens the download url; any other choice
                            // just closes the dialog here.
                            case CommonDialog.ACTION_POSITIVE:
                                AndroidUtils.toBrowserWithChoice(getActivity(), versionData.url);
                                break;
                        }
                    }
                }, versionData.forceUpdate.toLowerCase().equals(YES));
            }
        });
    }

    /**
     * Compared only against strings already lowercased.
     */
    private static final String YES = "yes";

    /**
     * Used by exit for the delayed shutdown.
     */
    private WeakHandler mHandler = new WeakHandler();

    private void getParentList() {
        // The map is cleared before anything else, so until a new response arrives the chat shows
        // default names, and it stays empty when there is no stored student number.
        easeMap.clear();
        String xueHao = UserSpManager.getInstance(AppContext.get()).getXueHao();
        if (TextUtils.isEmpty(xueHao)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The request pairs the login account with the student's number.
        params.put("FK_LOGIN_ACCOUNT", UserSpManager.getInstance(AppContext.get()).getLoginAccount());
        params.put("FK_STU_BAN_NEI_XUE_HAO", xueHao);
        ReqUtil.reqAsync("app/listAllParInfoByStuInfo.do", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toCloseProgressMsg();
                debug("onFailure: %s", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toCloseProgressMsg();
                try {
                    if (response != null && response.body() != null) {
                        String result = response.body().string();
                        BaseResp baseResp = new Gson().fromJson(result, BaseResp.class);
                        String resultState = baseResp.RESULT_STATE;
                        if (TextUtils.isEmpty(resultState) || !resultState.equals("APP_SUCCEED")) {
                            return;
                        }
                        ParentListResp parentListResp = new Gson().fromJson(result, ParentListResp.class);
                        if (parentListResp.DATA_RESULT != null) {
                            for (Parent parent : parentListResp.DATA_RESULT) {
                                // Entries are keyed by FK_LOGIN_ACCOUNT, which the profile
                                // provider looks up as the chat user name; when two parents share
                                // an account the later one replaces the earlier.
                                easeMap.put(parent.FK_LOGIN_ACCOUNT, parent);
                            }
                        }
                    }
                } catch (Exception e) {
                    debug(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Adds a left-side navigation drawer to a toolbar activity. Once the views are ready, afterViews
 * fills the drawer with four menu rows and listens for the drawer opening. Each opening redraws
 * the header (avatar, login account, student name) from UserSpManager and refetches the students
 * linked to the login account into studentList. The menu opens the personal info or settings page,
 * shows a student picker fed by studentList, or logs out. Picking a student stores it as the
 * selection, redraws the header and, 150 ms later, calls reInitTabs, which subclasses override to
 * rebuild their pages. The toolbar's left button opens the drawer instead of finishing.
 */
package com.obvara.read.activity.base;

import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.auth.AuthActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.activity.setting.SettingActivity;
import com.obvara.read.activity.user.PersonalInfoActivity;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.RelatedStudentResp;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.model.MenuItem;
import com.obvara.read.model.Student;
import com.obvara.read.utils.DialogUtil;
import com.obvara.read.utils.ViewUtils;
import com.obvara.read.widget.dialog.CommonDialog;
import com.obvara.read.widget.dialog.LogoutDialog;
import com.obvara.read.widget.dialog.StudentDialog;
import com.obvara.read.widget.residemenu.MenuItemLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseDrawerActivity extends BaseToolbarActivity {

    //项目中关于菜单定义的常量
    public static final int MENU_PERSONAL_INFO = 0;    //个人中心
    /**
     * These ids, with MENU_PERSONAL_INFO above, are carried by each MenuItem and matched in
     * onMenuItemClick, so they must stay distinct or two rows would run the same branch.
     */
    public static final int MENU_SETTING = 2;          //设置
    public static final int MENU_STUDENT = 3;          //学生切换
    public static final int MENU_EXIT = 4;             //退出

    /**
     * The drawer code below uses these five views without null checks, so all of them must be
     * bound before afterViews runs.
     */
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.layout_menu)
    LinearLayout layoutMenu;
    @Bind(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_name)
    TextView tvName;

    //关联学生列表
    private List<Student> studentList = new ArrayList<>();


    /**
     * Bound to the menu view, but the body is empty, so a tap on that view has no effect at this
     * level.
     */
    @OnClick(R.id.menu)
    void onClickMenu() {
    }

    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Runs after super.afterViews so the toolbar setup is done. addMenuItems appends rows on
        // every call, so initDrawer must run only once per activity.
        initDrawer();
    }

    /**
     * 初始化DrawerLayout
     */
    private void initDrawer() {
        // 添加菜单选项
        addMenuItems();

        // Opening and closing are forwarded to overridable hooks; slide and state changes are
        // ignored.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // 侧滑页打开时，需要登陆接口的返回关联学生列表，需要更新学生uI信息
                onDrawerOpen();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                onDrawerClose();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /****************************** 侧滑页 ********************************/

    /**
     * 侧滑页打开时的操作
     */
    protected void onDrawerOpen() {
        // The header is redrawn from stored values at once. getStudentList(false) only refreshes
        // studentList, so the selection and header stay as they are until the user picks a
        // student.
        updateStudentInfo();
        getStudentList(false);
    }

    /**
     * 侧滑页关闭时的操作
     */
    protected void onDrawerClose() {

    }

    /****************************** 侧滑页中间 pager及页面 ********************************/
    /**
     * 根据条件重新初始化页面
     */
    protected void reInitTabs() {

    }


    /****************************** 侧滑页菜单 ********************************/
    public void addMenuItems() {
        // List order is display order, because rows are appended to layoutMenu one after another.
        // Each call adds four more rows without clearing layoutMenu.
        List<MenuItem> menuList = new ArrayList<>();
        menuList.add(new MenuItem(R.string.txt_personal_info, R.drawable.menu_personal_info, MENU_PERSONAL_INFO));
        menuList.add(new MenuItem(R.string.txt_setting, R.drawable.menu_setting, MENU_SETTING));
        menuList.add(new MenuItem(R.string.txt_student, R.drawable.menu_student, MENU_STUDENT));
        menuList.add(new MenuItem(R.string.txt_exit, R.drawable.menu_exit, MENU_EXIT));
        for (final MenuItem menuItem : menuList) {
            MenuItemLayout menuItemLayout = new MenuItemLayout(getActivity());
            menuItemLayout.setMenuItemData(menuItem);
            menuItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // menuItem is the loop's own final variable, so each row reports its own id.
                    onMenuItemClick(menuItem.menu);
                }
            });
            layoutMenu.addView(menuItemLayout);
        }
    }

    /**
     * 左侧Menu的点击事件处理
     */
    public void onMenuItemClick(int menu) {
        // An id with no case falls to default and does nothing.
        switch (menu) {
            case MENU_PERSONAL_INFO:       // 个人
                PersonalInfoActivity.toHere(getActivity());
                break;
            case MENU_SETTING:       // 设置
                SettingActivity.toHere(getActivity());
                break;
            case MENU_STUDENT:       // 学生
                // The dialog gets studentList itself and the stored selected id, so it shows
                // whatever the last getStudentList call left there; the list stays empty until a
                // fetch succeeds.
                DialogUtil.showStudentDialog(getActivity(), studentList, UserSpManager.getInstance(AppContext.get()).getSelectedStuId(), new StudentDialog.OnStudentItemClickListener() {
                    @Override
                    public void onItemClick(final Student student) {
                        DialogUtil.showCommonDialog(getActivity(), "切换学生", "是否确认切换至学生" + student.FK_STU_NAME + "?", "是", "否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Only the positive button switches the student; any other
                                    // button leaves the selection as it was.
                                    case CommonDialog.ACTION_POSITIVE:
                                        // 选中了学生
                                        closeDrawer();
                                        // The student and its id are saved before
                                        // updateStudentInfo, which reads them back from
                                        // UserSpManager to redraw the header.
                                        UserSpManager.getInstance(AppContext.get()).saveStudentInfo(student);
                                        UserSpManager.getInstance(AppContext.get()).saveSelectedStuId(student.FK_STU_BAN_NEI_XUE_HAO);
                                        updateStudentInfo();
                                        reloadTabsDelayed();
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onManageClick() {
                        // 管理学生
                        closeDrawer();
                        // The page opens 150 ms later through drawerLayout's message queue, after
                        // closeDrawer has started closing the drawer.
                        drawerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonCordovaActivity.toHere(getActivity(), PageModel.generatePageModel(getString(R.string.txt_manage_student),
                                        "/relationComponent.html"));
                            }
                        }, 150);

                    }
                });
                break;

            case MENU_EXIT:        // 退出
                // Only ACTION_LOGOUT runs logout; any other button does nothing here.
                DialogUtil.showLogoutDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case LogoutDialog.ACTION_LOGOUT:
                                logout();
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 通过选中的班内学号，在关联学生列表中查找并保存该学生信息
     */
    protected void updateStudentInfoByStudentId(String currentStudentId) {

        // An empty id and an empty list both clear the stored student. When the id is set but no
        // student matches, nothing is written and the previously stored student stays. For
        // example, id "12" with a list holding students "07" and "12" saves the second one; id
        // "99" with the same list changes nothing.
        if (TextUtils.isEmpty(currentStudentId)) {
            UserSpManager.getInstance(AppContext.get()).clearStudentInfo();
        } else {
            if (studentList == null || studentList.isEmpty()) {
                UserSpManager.getInstance(AppContext.get()).clearStudentInfo();
            } else {
                for (Student student : studentList) {
                    if (currentStudentId.equals(student.FK_STU_BAN_NEI_XUE_HAO)) {
                        //找到，保存该学生信息
                        UserSpManager.getInstance(AppContext.get()).saveStudentInfo(student);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 从SP中读取当前账号及学生信息，更新侧滑页头部
     */
    protected void updateStudentInfo() {

        String stuName = UserSpManager.getInstance(AppContext.get()).getStuName();

        String loginAccount = UserSpManager.getInstance(AppContext.get()).getLoginAccount();
        String parentAvatar = UserSpManager.getInstance(AppContext.get()).getAvatar();
        String stuAvatar = UserSpManager.getInstance(AppContext.get()).getStuAvatar();

        String avatar;
        // The parent avatar wins. The student avatar is used only when the parent has none, and
        // the default icon only when both are empty.
        if (TextUtils.isEmpty(parentAvatar)) {
            avatar = stuAvatar;        //学生头像
        } else {
            avatar = parentAvatar;     //家长头像
        }

        if (!TextUtils.isEmpty(avatar)) {
            ViewUtils.displayImage(getActivity(), ivAvatar, avatar);
        } else {
            //默认
            ivAvatar.setImageResource(R.mipmap.ic_iphoto);
        }

        // Account and name are set even when empty, which leaves the text views blank.
        tvPhone.setText(loginAccount);
        tvName.setText(stuName);
    }

    /**
     * 侧滑菜单完全关掉之后刷新pager
     */
    protected void reloadTabsDelayed() {
        // Posted on drawerLayout with a 150 ms delay, so reInitTabs runs on the UI thread after
        // the current drawer action. The base reInitTabs is empty, so any effect comes only from a
        // subclass override.
        drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                reInitTabs();
            }
        }, 150);
    }

    /**
     * 注销登录
     */
    private void logout() {
        // EaseMob退出登录
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });

        // The chat SDK logout through EMClient runs with empty callbacks, so the account is
        // cleared and the login page opened without waiting for that logout or reacting to its
        // failure.
        UserSpManager.getInstance(AppContext.get()).clearAccountInfo();

        // 返回Login页面
        AuthActivity.toHere(getActivity());
        // finish removes this activity so it does not stay behind the login page.
        finish();
    }

    /****************************** 与DrawerLayout一起用的 ********************************/
    @Override
    protected void onLeftClick() {
        // Replaces the toolbar's default finish: the left button opens the drawer from the start
        // edge. DrawerLayout throws if no drawer view has that gravity, so this and the two
        // helpers below need the drawer placed at START.
        drawerLayout.openDrawer(Gravity.START);
    }

    protected boolean isDrawerOpened() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    protected void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * 根据LoginAccount获取关联的学生，需要刷新时保存第一个学生
     *
     * @param isNeedRefresh 是否需要刷新学生信息
     */
    protected void getStudentList(final boolean isNeedRefresh) {
        // LOGIN_ACCOUNT is the only request parameter.
        Map<String, String> params = new HashMap<>();
        params.put("LOGIN_ACCOUNT", UserSpManager.getInstance(AppContext.get()).getLoginAccount());

        ReqUtil.reqAsync("app/getRelateStulist.do", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure only closes the progress message and logs; studentList keeps its
                // previous contents.
                toCloseProgressMsg();
                debug("onFailure: %s", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toCloseProgressMsg();
                try {
                    if (response != null && response.body() != null) {
                        // An OkHttp body can be read only once, so it is kept as a string and
                        // parsed twice: first as BaseResp to check RESULT_STATE, then, on success,
                        // as RelatedStudentResp for STULIST.
                        String json = response.body().string();
                        BaseResp result = new Gson().fromJson(json, BaseResp.class);
                        String resultState = result.RESULT_STATE;
                        // DATA_RESULT is turned into a string so it can be compared with the error
                        // code below; null becomes an empty string.
                        String resultData = (result.DATA_RESULT == null ? "" : result.DATA_RESULT.toString());
                        // 请求失败
                        if (TextUtils.isEmpty(resultState)) {
                            // A missing or empty RESULT_STATE counts as a failed request.
                            showToast(R.string.txt_request_failed);
                        } else if (!resultState.equals("APP_SUCCEED")) { // 失败
                            // Only the exact code APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS gets
                            // the argument-error toast; any other failure code gets the generic
                            // one.
                            if (!TextUtils.isEmpty(resultData) && resultData.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                showToast(R.string.txt_error_arguments);
                            } else {
                                showToast(R.string.txt_request_failed);
                            }
                        } else {   // 成功
                            RelatedStudentResp relatedStudentResp = new Gson().fromJson(json, RelatedStudentResp.class);
                            if (relatedStudentResp == null || relatedStudentResp.STULIST == null || relatedStudentResp.STULIST.isEmpty()) {
                                // An absent or empty STULIST empties studentList rather than
                                // keeping old entries. The same list object is cleared and
                                // refilled, never replaced, so holders of the reference see the
                                // new contents.
                                studentList.clear();
                            } else {
                                studentList.clear();
                                studentList.addAll(relatedStudentResp.STULIST);
                            }
                            if (isNeedRefresh) {
                                // This block touches the header views and rebuilds tabs, so it is
                                // handed to runOnUiThreadSafety rather than run inside the network
                                // callback.
                                runOnUiThreadSafety(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (studentList != null && !studentList.isEmpty()) {
                                            // The first returned student becomes the selection. If
                                            // the list came back empty, the old selected id is
                                            // kept and updateStudentInfoByStudentId then clears
                                            // the stored student because the list is empty. With
                                            // students A and B returned, A is saved and selected,
                                            // and the lookup by A's id finds A and saves it again.
                                            UserSpManager.getInstance(AppContext.get()).saveStudentInfo(studentList.get(0));
                                            UserSpManager.getInstance(AppContext.get()).saveSelectedStuId(studentList.get(0).FK_STU_BAN_NEI_XUE_HAO);
                                        }
                                        updateStudentInfoByStudentId(UserSpManager.getInstance(AppContext.get()).getSelectedStuId());
                                        updateStudentInfo();
                                        reloadTabsDelayed();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception ends in the generic toast, including a Gson parse error or a
                    // null result from an empty body. If the failure comes before the clear,
                    // studentList is left as it was.
                    ex.printStackTrace();
                    showToast(R.string.txt_request_failed);
                }
            }
        });
    }
}

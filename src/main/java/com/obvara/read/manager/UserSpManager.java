/*
 * Stores the signed-in parent's account, profile and selected-student data in the obvara.xml
 * preferences file, as string keys plus an int for sex. A single lazily created instance is
 * shared. The bulk save methods copy only non-empty fields from login, student and parent objects,
 * and each key is written by its own synchronous commit. String getters return an empty string for
 * keys that are missing.
 */
package com.obvara.read.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obvara.read.api.response.LoginResp;
import com.obvara.read.model.ParentInfo;
import com.obvara.read.model.Student;
import com.obvara.read.model.User;

public class UserSpManager extends BaseSpManager {
    private static final String SP_LOGIN_ACCOUNT = "SP_LOGIN_ACCOUNT";
    private static final String SP_SELECTED_STU_ID = "SP_SELECTED_STU_ID";
    private static final String SP_FK_STU_NAME = "SP_FK_STU_NAME";
    private static final String SP_NICK_NAME = "SP_NICK_NAME";
    private static final String SP_XUE_HAO = "SP_XUE_HAO";
    private static final String SP_PHONE = "SP_PHONE";
    private static final String SP_AVATAR = "SP_AVATAR";
    private static final String SP_AVATAR_STU = "SP_AVATAR_STU";
    private static final String SP_GROUP_ID = "SP_GROUP_ID";
    private static final String SP_BOOK_ID = "SP_BOOK_ID";
    private static final String SP_IM_LOGIN_ACCOUNT = "SP_IM_LOGIN_ACCOUNT";
    private static final String SP_IM_LOGIN_PWD = "SP_IM_LOGIN_PWD";
    private static final String SP_SEX = "SP_SEX";

    /**
     * The context passed to the first getInstance call is kept for the life of the process, and
     * contexts passed in later calls are ignored.
     */
    private static UserSpManager sInstance;

    private UserSpManager(Context context) {
        super(context);
    }

    public static UserSpManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserSpManager(context);
        }
        return sInstance;
    }

    @Override
    protected String getSpFileName() {
        return "obvara.xml";
    }

    public void saveAccountInfo(LoginResp loginResp) {
        if (loginResp == null) {
            throw new NullPointerException("loginResp should not be null");
        }
        // DATA_RESULT holds the user; a response without one throws rather than saving nothing.
        User user = loginResp.DATA_RESULT;
        if (user == null) {
            throw new NullPointerException("user should not be null");
        }
        // Empty fields are skipped so that a response lacking a value does not blank out the value
        // already stored.
        String loginAccount = user.FK_LOGIN_ACCOUNT;
        if (!TextUtils.isEmpty(loginAccount)) {
            saveLoginAccount(loginAccount);
        }
        String phone = user.PHONE;
        if (!TextUtils.isEmpty(phone)) {
            savePhone(phone);
        }
        String nickName = user.PAR_NAME;
        if (!TextUtils.isEmpty(nickName)) {
            saveNickName(nickName);
        }
        String avatar = user.HEAD_URL;
        if (!TextUtils.isEmpty(avatar)) {
            saveAvatar(avatar);
        }
        // LOGIN_ACCOUNT and LOGIN_PWD go to the IM keys, while FK_LOGIN_ACCOUNT above goes to the
        // main login-account key.
        String imLoginAccount = user.LOGIN_ACCOUNT;
        if (!TextUtils.isEmpty(imLoginAccount)) {
            saveIMLoginAccount(imLoginAccount);
        }
        String imLoginPwd = user.LOGIN_PWD;
        if (!TextUtils.isEmpty(imLoginPwd)) {
            saveIMLoginPwd(imLoginPwd);
        }
        // Sex is an int with no empty state, so it is always written.
        saveSex(user.SEX);
    }

    public void saveStudentInfo(Student student) {
        if (student == null) {
            throw new NullPointerException("student should not be null");
        }
        String stuName = student.FK_STU_NAME;
        if (!TextUtils.isEmpty(stuName)) {
            saveStuName(stuName);
        }
        String xueHao = student.FK_STU_BAN_NEI_XUE_HAO;
        if (!TextUtils.isEmpty(xueHao)) {
            saveXueHao(xueHao);
        }
        String stuAvatar = student.HEAD_URL;
        if (!TextUtils.isEmpty(stuAvatar)) {
            saveStuAvatar(stuAvatar);
        }
        String groupId = student.HXPARGROUPID;
        if (!TextUtils.isEmpty(groupId)) {
            saveGroupId(groupId);
        }
    }

    public void clearStudentInfo() {
        // Writes empty strings instead of removing keys; the getters then return "" just as they
        // do for missing keys. The book id, phone and account keys are left unchanged.
        saveXueHao("");
        saveStuName("");
        saveStuAvatar("");
        saveSelectedStuId("");
        saveGroupId("");
    }

    /**
     * Updates only phone and sex; other stored profile fields stay as they are.
     */
    public void saveParentInfo(ParentInfo parentInfo) {
        if (parentInfo == null) {
            throw new NullPointerException("parentInfo should not be null");
        }
        String phone = parentInfo.PHONE;
        if (!TextUtils.isEmpty(phone)) {
            savePhone(phone);
        }
        saveSex(parentInfo.SEX);
    }

    public void clearAccountInfo() {
        // Clears every key in the file, including book id and selected student, so getSex falls
        // back to User.MALE.
        getEdit().clear().commit();
    }

    public String getLoginAccount() {
        return getSp().getString(SP_LOGIN_ACCOUNT, "");
    }

    public void saveLoginAccount(String loginAccount) {
        // Each setter commits on its own and waits for the write to disk before returning.
        getEdit().putString(SP_LOGIN_ACCOUNT, loginAccount).commit();
    }

    public String getSelectedStuId() {
        return getSp().getString(SP_SELECTED_STU_ID, "");
    }

    public void saveSelectedStuId(String stuId) {
        // A null or empty id is stored as "", while the other setters pass their value through
        // unchanged.
        getEdit().putString(SP_SELECTED_STU_ID, TextUtils.isEmpty(stuId) ? "" : stuId).commit();
    }

    public String getStuName() {
        return getSp().getString(SP_FK_STU_NAME, "");
    }

    public void saveStuName(String stuName) {
        getEdit().putString(SP_FK_STU_NAME, stuName).commit();
    }

    public String getNickName() {
        return getSp().getString(SP_NICK_NAME, "");
    }

    public void saveNickName(String nickName) {
        getEdit().putString(SP_NICK_NAME, nickName).commit();
    }

    public String getXueHao() {
        return getSp().getString(SP_XUE_HAO, "");
    }

    public void saveXueHao(String xueHao) {
        getEdit().putString(SP_XUE_HAO, xueHao).commit();
    }

    public String getPhone() {
        return getSp().getString(SP_PHONE, "");
    }

    public void savePhone(String phone) {
        getEdit().putString(SP_PHONE, phone).commit();
    }

    public String getAvatar() {
        return getSp().getString(SP_AVATAR, "");
    }

    public void saveAvatar(String avatar) {
        getEdit().putString(SP_AVATAR, avatar).commit();
    }

    public String getStuAvatar() {
        return getSp().getString(SP_AVATAR_STU, "");
    }

    public void saveStuAvatar(String stuAvatar) {
        getEdit().putString(SP_AVATAR_STU, stuAvatar).commit();
    }

    public String getGroupId() {
        return getSp().getString(SP_GROUP_ID, "");
    }

    public void saveGroupId(String groupId) {
        getEdit().putString(SP_GROUP_ID, groupId).commit();
    }

    public String getBookId() {
        return getSp().getString(SP_BOOK_ID, "");
    }

    public void saveBookId(String bookId) {
        getEdit().putString(SP_BOOK_ID, bookId).commit();
    }

    public String getIMLoginAccount() {
        return getSp().getString(SP_IM_LOGIN_ACCOUNT, "");
    }

    public void saveIMLoginAccount(String imLoginAccount) {
        getEdit().putString(SP_IM_LOGIN_ACCOUNT, imLoginAccount).commit();
    }

    public String getIMLoginPwd() {
        return getSp().getString(SP_IM_LOGIN_PWD, "");
    }

    public void saveIMLoginPwd(String imLoginPwd) {
        getEdit().putString(SP_IM_LOGIN_PWD, imLoginPwd).commit();
    }

    /**
     * Returns User.MALE when no sex has been saved yet or after clearAccountInfo.
     */
    public int getSex() {
        return getSp().getInt(SP_SEX, User.MALE);
    }

    public void saveSex(int sex) {
        getEdit().putInt(SP_SEX, sex).commit();
    }
}

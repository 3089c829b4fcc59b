/*
 * Checks UserSpManager's merge rule. A second save whose string fields are all empty leaves the
 * strings stored by the first save, while the int SEX is written every time (1, then 0). The same
 * rule is checked for student info. Gson accepts the single quotes and unquoted keys used here
 * because fromJson reads leniently.
 */
package com.obvara.read.manager;

import com.google.gson.Gson;
import com.obvara.read.AppTestBase;
import com.obvara.read.api.response.LoginResp;
import com.obvara.read.model.Student;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class UserSpManagerTest extends AppTestBase {

    @Test
    public void emptyFieldsKeepTheStoredValuesButSexIsAlwaysWritten() {
        Gson gson = new Gson();
        UserSpManager sp = UserSpManager.getInstance(RuntimeEnvironment.getApplication());
        sp.saveAccountInfo(gson.fromJson("{DATA_RESULT: {FK_LOGIN_ACCOUNT: '13900000001', PHONE: '13900000002',"
                + " PAR_NAME: '林妈妈', HEAD_URL: 'http://127.0.0.1/a.png', LOGIN_ACCOUNT: 'im', LOGIN_PWD: 'pw',"
                + " SEX: 1}}", LoginResp.class));
        sp.saveAccountInfo(gson.fromJson("{DATA_RESULT: {FK_LOGIN_ACCOUNT: '', PHONE: '', PAR_NAME: '',"
                + " HEAD_URL: '', LOGIN_ACCOUNT: '', LOGIN_PWD: '', SEX: 0}}", LoginResp.class));
        // getLoginAccount returns FK_LOGIN_ACCOUNT, not LOGIN_ACCOUNT. LOGIN_ACCOUNT and LOGIN_PWD
        // come back through the IM getters.
        assertEquals("13900000001", sp.getLoginAccount());
        assertEquals("13900000002", sp.getPhone());
        assertEquals("林妈妈", sp.getNickName());
        assertEquals("http://127.0.0.1/a.png", sp.getAvatar());
        assertEquals("im", sp.getIMLoginAccount());
        assertEquals("pw", sp.getIMLoginPwd());
        // SEX follows the second save, 0, even though the first gave 1.
        assertEquals(0, sp.getSex());

        sp.saveStudentInfo(gson.fromJson("{FK_STU_NAME: '李小明', FK_STU_BAN_NEI_XUE_HAO: '20170101',"
                + " HEAD_URL: 'http://127.0.0.1/s.png', HXPARGROUPID: 'g1'}", Student.class));
        // All four fields are empty, so none of the values saved just before may change.
        sp.saveStudentInfo(gson.fromJson("{FK_STU_NAME: '', FK_STU_BAN_NEI_XUE_HAO: '', HEAD_URL: '',"
                + " HXPARGROUPID: ''}", Student.class));
        assertEquals("李小明", sp.getStuName());
        assertEquals("20170101", sp.getXueHao());
        assertEquals("http://127.0.0.1/s.png", sp.getStuAvatar());
        assertEquals("g1", sp.getGroupId());
    }
}

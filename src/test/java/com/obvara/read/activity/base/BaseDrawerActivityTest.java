/*
 * Drives MainActivity's navigation drawer. openDrawer signs in with the given student ids, starts
 * Main and opens the drawer, and row finds a menu entry by its label; both are public so other
 * tests reuse them. The student row opens a dialog listing the linked students with a manage row
 * last. Picking a student asks for confirmation, then stores the choice in UserSpManager and
 * restarts the tabs. Further tests cover logout and how updateStudentInfoByStudentId changes the
 * stored student.
 */
package com.obvara.read.activity.base;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.activity.MainActivityTest;
import com.obvara.read.activity.auth.AuthActivity;
import com.obvara.read.eventbus.event.SwitchStudentEvent;
import com.obvara.read.fragment.HomeFragment;
import com.obvara.read.fragment.MineFragment;
import com.obvara.read.manager.UserSpManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseDrawerActivityTest extends AppTestBase {

    /** Signs in with the students, launches Main and opens the drawer with the menu button. */
    public static MainActivity openDrawer(String... studentIds) throws Exception {
        MainActivityTest.signedIn(studentIds);
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.llLeft).performClick();
        MainActivityTest.settle(main);
        return main;
    }

    public static View row(MainActivity main, String title) {
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.layout_menu);
        // Each menu child is a ViewGroup whose second child is the label TextView. The first row
        // whose label equals the title is returned, and a missing label fails the test rather than
        // returning null.
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) menu.getChildAt(i);
            if (title.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    /** Taps the student row; returns the dialog's list (students, then the manage row). */
    private static ListView studentDialog(MainActivity main) {
        row(main, "学生").performClick();
        // The latest dialog is the one the tap just opened, and its list is found by id.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
    }

    private static void tap(ListView list, int position) {
        // getView with no recycled view supplies the clicked view, and the position doubles as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_studentName)).getText().toString();
    }

    @Test
    public void openDrawerShowsTheAccountTheStudentAndItsAvatar() throws Exception {
        MainActivity main = openDrawer("20170101");
        // The drawer header shows the signed-in account and the student's name.
        assertEquals(UserSpManager.getInstance(main).getLoginAccount(),
                MainActivityTest.text(main, R.id.tv_phone));
        assertEquals("李小明", MainActivityTest.text(main, R.id.tv_name));
        // No parent avatar on the server: the student's is loaded from it.
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_avatar);
        // Glide keeps its Request in the ImageView's tag, so the test polls until that request
        // reports complete.
        waitFor("avatar loaded", () -> ((Request) avatar.getTag()).isComplete());
    }

    @Test
    public void switchingStudentAsksThenSavesShowsItAndRestartsTheTabs() throws Exception {
        MainActivity main = openDrawer("20170101", "20170102");
        // The Mine tab is selected and the Home fragment kept beforehand, so the test can later
        // show that a switch returns to Home and replaces the fragments.
        main.findViewById(R.id.tab_mine).performClick();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // The students arrive asynchronously. Until the dialog lists both students plus the manage
        // row, three items in all, the dialog is dismissed and reopened on the next poll.
        waitFor("students listed", () -> {
            if (studentDialog(main).getCount() == 3) {
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals("李小明", name(list, 0));
        assertEquals("王芳", name(list, 1));
        // Picking the second student asks for confirmation, and the cancel button leaves the
        // stored selection on the first id.
        tap(list, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认切换至学生王芳?", MainActivityTest.text(confirm, R.id.tv_content));
        confirm.findViewById(R.id.tv_negative).performClick();
        assertEquals("20170101", UserSpManager.getInstance(main).getSelectedStuId());

        // The dialog is reopened and this time the switch is confirmed. The stored student id and
        // group id change and the header name updates. After settling, the drawer is closed, Home
        // is selected, Mine is gone and Home is a new fragment.
        tap(studentDialog(main), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        UserSpManager sp = UserSpManager.getInstance(main);
        assertEquals("20170102", sp.getSelectedStuId());
        assertEquals("group-20170102", sp.getGroupId());
        assertEquals("王芳", MainActivityTest.text(main, R.id.tv_name));
        MainActivityTest.settle(main);
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()));
        assertNotSame(home, main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()));
    }

    @Test
    public void manageRowOpensTheRelationPage() throws Exception {
        // With no students the list holds only the manage row, so the last position is that row.
        // The main clock is advanced by 150 ms before the started intent is read.
        MainActivity main = openDrawer();
        ListView list = studentDialog(main);
        tap(list, list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        MainActivityTest.assertPage(shadowOf(main).getNextStartedActivity(), "管理学生",
                "/relationComponent.html");
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToTheEntry() throws Exception {
        MainActivity main = openDrawer("20170101");
        // Logout goes through a confirmation dialog. Afterwards the stored account and student
        // name are empty, AuthActivity is started and Main finishes.
        row(main, "退出").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout).performClick();
        UserSpManager sp = UserSpManager.getInstance(main);
        assertEquals("", sp.getLoginAccount());
        assertEquals("", sp.getStuName());
        assertEquals(AuthActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateStudentInfoByStudentIdSavesAListedStudentKeepsOnUnknownAndClearsOnEmpty() throws Exception {
        MainActivityTest.signedIn("20170101", "20170102");
        MainActivity main = MainActivityTest.start();
        UserSpManager sp = UserSpManager.getInstance(main);
        // Before any student list is fetched, the call leaves the stored name and id empty.
        main.updateStudentInfoByStudentId("20170101"); // no list fetched yet
        assertEquals("", sp.getStuName());
        assertEquals("", sp.getSelectedStuId());

        // Posting a SwitchStudentEvent makes Main fetch the list, which shows up as the first
        // student's name being stored.
        EventBus.getDefault().post(new SwitchStudentEvent("20170101"));
        waitFor("list fetched", () -> "李小明".equals(sp.getStuName()));
        // A listed id stores that student's name and id, an unknown id leaves the stored student
        // unchanged, and an empty id clears the name and group id.
        main.updateStudentInfoByStudentId("20170102");
        assertEquals("王芳", sp.getStuName());
        assertEquals("20170102", sp.getXueHao());
        main.updateStudentInfoByStudentId("20179999");
        assertEquals("王芳", sp.getStuName());
        main.updateStudentInfoByStudentId("");
        assertEquals("", sp.getStuName());
        assertEquals("", sp.getGroupId());
    }
}

/*
 * Static helpers that each build one dialog, attach the caller's listener and show it at once. No
 * dialog is returned or kept, so callers cannot dismiss one through this class. Login, logout and
 * photo picking construct fixed dialog types directly. The student list and the generic dialog go
 * through their builders. The update variant reuses the generic dialog, but when forced it hides
 * the negative button and blocks back-press and outside-touch dismissal.
 */
package com.obvara.read.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.obvara.read.model.Student;
import com.obvara.read.widget.dialog.CommonDialog;
import com.obvara.read.widget.dialog.LoginDialog;
import com.obvara.read.widget.dialog.LogoutDialog;
import com.obvara.read.widget.dialog.PickPhotoDialog;
import com.obvara.read.widget.dialog.StudentDialog;

import java.util.List;

public class DialogUtil {

    public static void showLogoutDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        LogoutDialog logoutDialog = new LogoutDialog(context);
        logoutDialog.setOnClickListener(onClickListener);
        logoutDialog.show();
    }

    public static void showLoginDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        LoginDialog loginDialog = new LoginDialog(context);
        loginDialog.setOnClickListener(onClickListener);
        loginDialog.show();
    }

    public static void showPickDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        PickPhotoDialog dialog = new PickPhotoDialog(context);
        dialog.setOnClickListener(onClickListener);
        dialog.show();
    }

    public static void showStudentDialog(Context context, List<Student> studentList, String selectedId, StudentDialog.OnStudentItemClickListener listener) {
        // The builder takes the list, the id passed as selected and the item listener before build
        // creates the dialog.
        StudentDialog dialog = new StudentDialog.Builder(context).list(studentList).selected(selectedId).addListener(listener).build();
        dialog.show();
    }

    public static void showCommonDialog(Context context, String title, String content, String positiveBtnTxt, String negativeBtnTxt, DialogInterface.OnClickListener onClickListener) {
        // Every text and the single listener pass straight to the builder; the negative button and
        // auto-dismiss keep the builder's defaults.
        CommonDialog dialog = new CommonDialog.Builder(context).titleTxt(title).contentTxt(content).positiveBtnTxt(positiveBtnTxt).negativeBtnTxt(negativeBtnTxt).addListener(onClickListener).build();
        dialog.show();
    }

    public static void showUpdateDialog(Context context, String title, String content, String positiveBtnTxt, String negativeBtnTxt, DialogInterface.OnClickListener onClickListener, boolean needForce) {
        // needForce is inverted for both builder flags. With needForce true, the negative button
        // is hidden and autoDismiss is turned off. With false, the dialog is the same as the one
        // showCommonDialog builds.
        CommonDialog dialog = new CommonDialog.Builder(context).titleTxt(title).contentTxt(content).positiveBtnTxt(positiveBtnTxt).negativeBtnTxt(negativeBtnTxt).addListener(onClickListener).showNegativeBtn(!needForce).autoDismiss(!needForce).build();
        // These two platform flags block dismissal by back press and by touching outside when
        // forced, so the listener is the only way out.
        dialog.setCanceledOnTouchOutside(!needForce);
        dialog.setCancelable(!needForce);
        dialog.show();
    }

}

/*
 * Opens a screen that hosts RelatedStudentFragment. toHere starts it with no extras, and initViews
 * sets the toolbar title and right-hand text. afterViews then pushes the fragment into the view
 * named by getFragmentContainerId.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.content.Intent;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.fragment.RelatedStudentFragment;

@SuppressWarnings("unused")
public class RelatedStudentActivity extends BaseToolbarActivity
{
    public static void toHere(Activity activity)
    {
        Intent intent = new Intent(activity, RelatedStudentActivity.class);
        activity.startActivity(intent);
    }

    @Override protected boolean isEventBusEnable()
    {
        return true;
    }

    /**
     * afterViews places the fragment through this id, so it has to belong to the
     * activity_comm_list layout from getLayoutId.
     */
    @Override protected int getFragmentContainerId()
    {
        return R.id.container;
    }

    @Override protected Integer getLayoutId()
    {
        return R.layout.activity_comm_list;
    }

    @Override protected void initViews()
    {
        super.initViews();
        disableLeft();
        setCenterTitle(R.string.txt_student);
        setRightTxt(R.string.txt_add);
    }

    @Override protected void afterViews()
    {
        super.afterViews();
        pushFragmentToBackStack(RelatedStudentFragment.class, null);
    }

    @Override protected void onRightClick()
    {
        super.onRightClick();
    }
}

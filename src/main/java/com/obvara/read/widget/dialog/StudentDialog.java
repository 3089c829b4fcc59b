/*
 * Shows a bottom sheet listing students, followed by one extra manage row; the entry whose
 * in-class number equals selectedId is moved to the top and drawn in the primary color. The
 * Builder supplies the list, listener and selected id. onCreate then reorders the list, loads it
 * into the nested StudentAdapter, and sets the window to full width at the bottom. Clicking a
 * student row calls onItemClick with that student and clicking the last row calls onManageClick;
 * either click then dismisses, while the cancel view only dismisses.
 */
package com.obvara.read.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvara.read.R;
import com.obvara.read.adapter.AdapterBase;
import com.obvara.read.model.Student;
import com.obvara.read.utils.CompatUtils;

import java.util.List;

public class StudentDialog extends Dialog implements DialogInterface, AdapterView.OnItemClickListener {
    private List<Student> list;
    private OnStudentItemClickListener mOnClickListener;
    private ListView mListView;
    private StudentAdapter mAdapter;
    /**
     * In-class number of the current student, compared against FK_STU_BAN_NEI_XUE_HAO both to
     * reorder the list and to choose each row's text color.
     */
    private String selectedId;
    /**
     * Replaces the listener given to the Builder. It is read at click time, so this may be called
     * after the dialog is built.
     */
    public void setOnClickListener(OnStudentItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public StudentDialog(Builder builder) {
        super(builder.context, R.style.BottomSheet_Dialog);
        list = builder.list;
        mOnClickListener = builder.mOnClickListener;
        selectedId = builder.selectedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initWindowParams();
    }

    private void initViews() {
        setContentView(R.layout.dialog_stdudent);
        mListView = (ListView) findViewById(R.id.list_view);
        // Row highlighting reads this dialog's selectedId field, not the id passed here.
        mAdapter = new StudentAdapter(getContext(), selectedId);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // With a null list no students are loaded here, but getCount still adds the manage row.
        if (list!=null){
            Student temp=null;
            for (Student student:list){
                String xueHao=student.FK_STU_BAN_NEI_XUE_HAO;
                // Only the first match is moved. An empty or null number never matches, so a null
                // selectedId moves nothing.
                if (!TextUtils.isEmpty(xueHao)&&xueHao.equals(selectedId)){
                    temp=student;
                    break;
                }
            }
            if (temp!=null){
                // Reorders the Builder's list in place, so the caller's own list object changes
                // too; for example, [A, B, C] with B selected becomes [B, A, C].
                list.remove(temp);
                list.add(0,temp);
            }
            mAdapter.clear();
            mAdapter.appendToList(list);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWindowParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnClickListener != null) {
            // The last adapter position is always the manage row, because StudentAdapter.getCount
            // reports one more than AdapterBase holds. With 3 students, positions 0 to 2 are
            // students and 3 is manage.
            if (position == mAdapter.getCount() - 1) {
                mOnClickListener.onManageClick();
            } else {
                Student student = mAdapter.getItem(position);
                mOnClickListener.onItemClick(student);
            }
            // Dismisses after either callback. With no listener, row clicks neither report nor
            // close the dialog.
            dismiss();
        }
    }

    public static class Builder {
        private List<Student> list;
        private OnStudentItemClickListener mOnClickListener;
        private String selectedId;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder list(List<Student> list) {
            this.list = list;
            return this;
        }

        public Builder addListener(OnStudentItemClickListener onStudentItemClickListener) {
            mOnClickListener = onStudentItemClickListener;
            return this;
        }

        public Builder selected(String selectedId) {
            this.selectedId = selectedId;
            return this;
        }

        public StudentDialog build() {
            return new StudentDialog(this);
        }
    }

    /**
     * Adds a trailing manage row after the student rows, using two view types so recycled views
     * always match their row kind.
     */
    class StudentAdapter extends AdapterBase<Student> {
        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_MANAGE = 1;
        public StudentAdapter(Context context, String currentId) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is TYPE_MANAGE, so with no students position 0 is the manage
            // row.
            return position == getCount() - 1 ? TYPE_MANAGE : TYPE_NORMAL;
        }

        @Override
        public int getCount() {
            // One more than AdapterBase's count, to make room for the manage row.
            return super.getCount() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            ViewHolder holder =null;
            ViewHolderBot holderBot=null;
            // Because getItemViewType separates the two kinds, a recycled convertView always
            // carries the holder type that its kind stored as its tag.
            if (convertView == null) {
                switch (type) {
                    case TYPE_NORMAL:
                        convertView = getLayoutInflater().inflate(R.layout.item_student, parent, false);
                        holder = new ViewHolder(convertView);
                        convertView.setTag(holder);
                        break;
                    case TYPE_MANAGE:
                        convertView = getLayoutInflater().inflate(R.layout.item_student_manage, parent, false);
                        holderBot = new ViewHolderBot(convertView);
                        convertView.setTag(holderBot);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_NORMAL:
                        holder = (ViewHolder) convertView.getTag();
                        break;
                    case TYPE_MANAGE:
                        holderBot=(ViewHolderBot)convertView.getTag();
                        break;
                }
            }
            switch (type){
                case TYPE_NORMAL:
                    Student student =getItem(position);
                    if (student!=null){
                        String name= student.FK_STU_NAME;
                        if (!TextUtils.isEmpty(name)){
                            holder.tvStudentName.setText(name);
                        }else {
                            holder.tvStudentName.setText("");
                        }
                        // The first student row gets rounded top corners, so the selected student,
                        // moved to position 0 when found, sits at the rounded top.
                        if (position==0){
                            holder.tvStudentName.setBackgroundResource(R.drawable.btn_round_top);
                        }else {
                            holder.tvStudentName.setBackgroundResource(R.drawable.normal_selector);
                        }
                        String xueHao=student.FK_STU_BAN_NEI_XUE_HAO;
                        if (!TextUtils.isEmpty(xueHao)&&xueHao.equals(selectedId)){
                            holder.tvStudentName.setTextColor(CompatUtils.getColor(getContext(),R.color.colorPrimary));
                        }else {
                            holder.tvStudentName.setTextColor(CompatUtils.getColor(getContext(),R.color.main_txt_color_gray));
                        }
                    }
                    break;
                case TYPE_MANAGE:
                    // A count of 1 means there are no student rows, so the manage row stands alone
                    // and gets fully rounded corners; otherwise only its bottom corners are
                    // rounded.
                    if (getCount()==1){
                        holderBot.tvManage.setBackgroundResource(R.drawable.btn_round);
                    }else {
                        holderBot.tvManage.setBackgroundResource(R.drawable.btn_round_bot);
                    }
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvStudentName;
            ViewHolder(View view){
                tvStudentName = (TextView) view.findViewById(R.id.tv_studentName);
            }

        }
        class ViewHolderBot {
            TextView tvManage;
            ViewHolderBot(View view){
                tvManage = (TextView) view.findViewById(R.id.tv_manage);
            }
        }
    }

    public interface OnStudentItemClickListener {
        void onItemClick(Student student);

        void onManageClick();
    }
}

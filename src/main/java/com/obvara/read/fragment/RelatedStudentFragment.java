/*
 * List screen of the students related to the logged-in account. The list base class calls
 * toLoadData, which sends the stored login account to the getRelateStulist endpoint and passes the
 * response to parseData. getItemView then renders each Student as a row with FK_STU_NAME and
 * FK_STU_BAN_NEI_XUE_HAO, reusing row views through ViewHolder. A missing response, an unreadable
 * body or a non-success result all yield an empty list, with a toast in the last case.
 */
package com.obvara.read.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.RelatedStudentResp;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.fragment.base.BaseListFragment;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.model.Student;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class RelatedStudentFragment extends BaseListFragment<Student> {

    @Override
    protected List<Student> toLoadData(int pageIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("LOGIN_ACCOUNT", UserSpManager.getInstance(AppContext.get()).getLoginAccount());
        Response response = ReqUtil.req("app/getRelateStulist.do", map);
        return parseData(response);
    }

    private List<Student> parseData(Response response) {
        List<Student> data = new ArrayList<>();
        if (response != null && response.body() != null) {
            try {
                // An OkHttp body can be read only once, so the text is kept in respStr and parsed
                // twice: first as BaseResp to check the status, then as RelatedStudentResp for the
                // list.
                String respStr = response.body().string();
                Gson gson = new Gson();
                BaseResp baseResp = gson.fromJson(respStr, BaseResp.class);
                String result = baseResp.RESULT_STATE;
                // DATA_RESULT is turned into text, with null becoming empty, so it can be compared
                // with the error code below.
                String answer = baseResp.DATA_RESULT == null ? "" : baseResp.DATA_RESULT.toString();
                // An empty RESULT_STATE means the request failed. For example,
                // {"RESULT_STATE":"APP_FAIL","DATA_RESULT":"APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS"}
                // shows the argument-error toast instead. In either case data stays empty.
                if (TextUtils.isEmpty(result)) {
                    showToast(R.string.txt_request_failed);
                } else if (!result.equals("APP_SUCCEED")) {
                    if (!TextUtils.isEmpty(answer) && answer.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                        showToast(R.string.txt_error_arguments);
                    } else {
                        showToast(R.string.txt_request_failed);
                    }
                } else {
                    Gson gsons = new Gson();
                    RelatedStudentResp relatedStudentResp = gsons.fromJson(respStr, RelatedStudentResp.class);
                    // A success reply without STULIST leaves the list empty rather than failing.
                    if (relatedStudentResp.STULIST != null) {
                        data.addAll(relatedStudentResp.STULIST);
                    }
                }
            } catch (IOException e) {
                // A body read failure is only logged; the caller still gets the empty list.
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);

    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate a row and attach a holder only for a new view; a recycled convertView already
        // carries its holder as its tag.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_list_related_student, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Student item = getItem(position);
        if (item != null) {
            // Both texts are set on every bind, blanked when the value is empty, so a recycled row
            // never shows the previous student's text.
            String name = item.FK_STU_NAME;
            if (!TextUtils.isEmpty(name)) {
                holder.tvName.setText(name);
            } else {
                holder.tvName.setText("");
            }
            String id = item.FK_STU_BAN_NEI_XUE_HAO;
            if (!TextUtils.isEmpty(id)) {
                holder.tvId.setText(id);
            } else {
                holder.tvId.setText("");
            }
        }
        return convertView;
    }

    static class ViewHolder {
        /**
         * The fields are package-visible because the ViewBinder class in this package assigns them
         * directly.
         */
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_id)
        TextView tvId;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

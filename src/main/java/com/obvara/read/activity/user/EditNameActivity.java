/*
 * Lets the user edit a nickname and pick male or female, then saves both to the server. toHere
 * passes the current name as an extra, which initExtras reads before initViews fills the field,
 * and the sex rows start from the stored sex. The toolbar's right button calls submit, which
 * validates, shows progress and posts the account, the encoded name and the sex. On success the
 * same values are saved to UserSpManager and the screen closes.
 */
package com.obvara.read.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.utils.InputUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class EditNameActivity extends BaseToolbarActivity{


    /**
     * Intent extra key shared by toHere and initExtras.
     */
    public static final String NAME = "name";

    @Bind(R.id.layout_female)
    LinearLayout layoutFemale;
    @Bind(R.id.layout_male)
    LinearLayout layoutMale;

    @Bind(R.id.et_name)
    EditText etName;

    /**
     * Name handed in through toHere, used only to prefill the field.
     */
    private String originName;
    public static void toHere(Activity activity,String name){
        Intent intent = new Intent(activity,EditNameActivity.class);
        intent.putExtra(NAME,name);
        activity.startActivity(intent);
    }
    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @OnClick(R.id.rootView)
    void onClickRootView(){
        InputUtil.hideInputMethod(etName);
    }

    @OnClick(R.id.layout_female)
    void onClcikFemale(){
        // Flips female and sets male to its old state, so after any click exactly one row is
        // selected. If neither was selected, female becomes selected; if both were, male ends up
        // selected.
        boolean isFemaleSelected = layoutFemale.isSelected();
        layoutFemale.setSelected(!isFemaleSelected);
        layoutMale.setSelected(isFemaleSelected);
    }

    @OnClick(R.id.layout_male)
    void onClcikMale(){
        boolean isMaleSelected = layoutMale.isSelected();
        layoutMale.setSelected(!isMaleSelected);
        layoutFemale.setSelected(isMaleSelected);
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        originName = (String) getExtras(NAME);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setCenterTitle(R.string.txt_edit_name);
        setRightTxt(R.string.txt_save);
        // A null or empty name leaves the field blank; otherwise the cursor moves to the end, for
        // example after index 4 for a 4-character name.
        if(!TextUtils.isEmpty(originName)){
            etName.setText(originName);
            etName.setSelection(originName.length());
        }

        // Only a stored 1 selects male; any other value, including 0, selects female. Only one row
        // is set here, so the other keeps its default state.
        int sex = UserSpManager.getInstance(AppContext.get()).getSex();
        if(sex == 1)
            layoutMale.setSelected(true);
        else
            layoutFemale.setSelected(true);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        submit();
    }

    /**
     * Hides the keyboard, then rejects an empty name with a toast before any progress or request.
     * Each callback closes the progress message before doing anything else.
     */
    private void submit(){
        InputUtil.hideInputMethod(etName);
        final String name = etName.getText().toString();
        if(TextUtils.isEmpty(name)){
            showToast(R.string.txt_input_name_first);
            return;
        }
        toShowSimpleProgressMsg();

        Map<String,String> params = new HashMap<>();
        params.put("LOGIN_ACCOUNT",UserSpManager.getInstance(AppContext.get()).getLoginAccount());
        // URLEncoder.encode without a charset uses the platform default encoding, so a name
        // containing spaces, for example, is sent with + in their place.
        params.put("PAR_NAME", URLEncoder.encode(name));
        // Sends 1 when the male row is selected and 0 otherwise, the same coding initViews reads
        // back.
        int sex = layoutMale.isSelected()?1:0;
        params.put("SEX",String.valueOf(sex));
        ReqUtil.reqAsync("app/appModifyParentInfo.do", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toCloseProgressMsg();
                debug("onFailure: %s",e.getMessage());
                showToast(R.string.tips_network_unavailable);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toCloseProgressMsg();
                try {
                    // With no response or no body, the progress closes and nothing else is shown.
                    if(response != null && response.body() != null){
                        String result = response.body().string();
                        Gson gson = new Gson();
                        BaseResp baseResp=gson.fromJson(result, BaseResp.class);
                        String resultState=baseResp.RESULT_STATE;
                        String errorState = "";
                        if(baseResp.DATA_RESULT != null){
                            errorState = baseResp.DATA_RESULT.toString();
                        }
                        // A missing result state counts as failure. APP_SUCCEED saves the new name
                        // and sex locally before finishing, so the stored values change only after
                        // the server accepts them.
                        if(TextUtils.isEmpty(resultState))
                            showToast(R.string.txt_request_failed);
                        else if(resultState.equals("APP_SUCCEED")){
                            UserSpManager.getInstance(AppContext.get()).saveNickName(name);
                            UserSpManager.getInstance(AppContext.get()).saveSex(sex);
                            showToast("修改成功");
                            defaultFinish();
                        }else{
                            // The error code is DATA_RESULT's string form. Only the
                            // incomplete-parameters code gets its own message; any other code, or
                            // none, falls through to the generic failure.
                            if(!TextUtils.isEmpty(errorState)){
                                if(errorState.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")){
                                    showToast(R.string.txt_error_arguments);
                                    return;
                                }
                            }
                            showToast(R.string.txt_request_failed);
                        }

                    }
                }catch (Exception e){
                    // Reached when the body does not parse, including when an empty body makes
                    // Gson return null and reading RESULT_STATE throws; the generic failure toast
                    // follows.
                    e.printStackTrace();
                    showToast(R.string.txt_request_failed);
                }
            }
        });
    }
}

package com.obvara.read.api;

import com.obvara.read.api.response.base.BaseResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit 接口定义
 */
public interface ApiService {

    /**
     * 获取短信验证码；purpose: register, getBackPassWord, checkCode
     */
    @FormUrlEncoded
    @POST("app/getIdentifyCode.do")
    Call<BaseResp<String>> getIdentifyCode(@Field("MOBILE") String mobile, @Field("PURPOSE") String purpose);
}

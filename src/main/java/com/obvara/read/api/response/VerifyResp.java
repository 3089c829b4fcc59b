/*
 * Gson reads SIGN and LOGIN_ACCOUNT from the response's top level by their exact names.
 */
package com.obvara.read.api.response;

import com.obvara.read.api.response.base.BaseResp;

/**
 * 短信验证码校验返回：SIGN 与 LOGIN_ACCOUNT 在顶层，供设置新密码使用
 */
public class VerifyResp extends BaseResp<Object> {
    public String SIGN;
    public String LOGIN_ACCOUNT;
}

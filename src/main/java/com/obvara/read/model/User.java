/*
 * Serializable user account record, serializable through BaseModel, holding login, phone, name,
 * avatar and sex fields.
 */
package com.obvara.read.model;

/**
 * 用户信息
 */
public class User extends BaseModel {
    /**
     * FEMALE and MALE are the two named values for SEX.
     */
    public static final int FEMALE = 0;// 女
    public static final int MALE = 1;// 男

    public String FK_LOGIN_ACCOUNT;
    public String LOGIN_ACCOUNT;
    public String LOGIN_PWD;
    public String PHONE;// 手机号
    public String PAR_NAME;// 账号名称
    public String HEAD_URL;// 账号头像地址
    public int SEX;// 性别

    @Override
    public String toString() {
        // Builds a one-line dump of all seven instance fields in declaration order.
        return "User{" +
                "FK_LOGIN_ACCOUNT='" + FK_LOGIN_ACCOUNT + '\'' +
                ", LOGIN_ACCOUNT='" + LOGIN_ACCOUNT + '\'' +
                ", LOGIN_PWD='" + LOGIN_PWD + '\'' +
                ", PHONE='" + PHONE + '\'' +
                ", PAR_NAME='" + PAR_NAME + '\'' +
                ", HEAD_URL='" + HEAD_URL + '\'' +
                ", SEX=" + SEX +
                '}';
    }
}

/*
 * Plain record of a parent's phone, sex, creation date and account ids, with a toString that
 * prints every field for logging.
 */
package com.obvara.read.model;

/**
 * 家长数据模型
 */
public class ParentInfo {
    public String PARENTS_ID;
    public String PHONE;
    public int SEX;
    public String CREATE_DATE;
    public String HXUUID;// 环信账号
    public String FK_LOGIN_ACCOUNT;// 登录账号

    @Override
    public String toString() {
        // The output starts with PHONE, not with the first declared field.
        return "ParentInfo{" +
                "PHONE='" + PHONE + '\'' +
                ", SEX=" + SEX +
                ", PARENTS_ID='" + PARENTS_ID + '\'' +
                ", HXUUID='" + HXUUID + '\'' +
                ", CREATE_DATE='" + CREATE_DATE + '\'' +
                ", FK_LOGIN_ACCOUNT='" + FK_LOGIN_ACCOUNT + '\'' +
                '}';
    }
}

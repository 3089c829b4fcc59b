/*
 * Serializable record of a parent with name, avatar, class and account ids, read and written
 * through public fields.
 */
package com.obvara.read.model;

import java.io.Serializable;

/**
 * 家长数据模型
 */
public class Parent implements Serializable {
    public String PARENTS_ID;
    public String PAR_NAME;
    public String HEAD_URL;
    public String CLASS_ID;
    public String CLASS_NAME;
    public String HXUUID;// 环信账号
    public String FK_LOGIN_ACCOUNT;
    public int SEX;
}

/*
 * Plain record of a student's avatar, group id, name and in-class number, exposed as public fields
 * with a toString that prints all four.
 */
package com.obvara.read.model;

/**
 * 学生家长数据模型
 */
public class Student {
    public String HEAD_URL;
    public String HXPARGROUPID;
    public String FK_STU_NAME;
    public String FK_STU_BAN_NEI_XUE_HAO;

    @Override
    public String toString() {
        return "Student{" +
                "HEAD_URL='" + HEAD_URL + '\'' +
                ", HXPARGROUPID='" + HXPARGROUPID + '\'' +
                ", FK_STU_NAME='" + FK_STU_NAME + '\'' +
                ", FK_STU_BAN_NEI_XUE_HAO='" + FK_STU_BAN_NEI_XUE_HAO + '\'' +
                '}';
    }
}

/*
 * Adds a top-level STULIST beside the inherited fields; Gson fills it by field name.
 */
package com.obvara.read.api.response;

import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.model.Student;
import com.obvara.read.model.User;

import java.util.List;

/**
 * 登录返回：DATA_RESULT 为用户信息，STULIST 为已关联的学生
 */
public class LoginResp extends BaseResp<User> {
    public List<Student> STULIST;
}

/*
 * Gson fills STULIST by its JSON key; DATA_RESULT stays untyped.
 */
package com.obvara.read.api.response;

import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.model.Student;

import java.util.List;

/**
 * 关联学生列表：学生在 STULIST 中，DATA_RESULT 不使用（任意类型都可解析）
 */
public class RelatedStudentResp extends BaseResp<Object> {
    public List<Student> STULIST;
}

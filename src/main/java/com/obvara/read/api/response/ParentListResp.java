package com.obvara.read.api.response;

import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.model.Parent;

import java.util.List;

/**
 * 学生所在班级的家长列表，DATA_RESULT 为家长数组
 */
public class ParentListResp extends BaseResp<List<Parent>> {
}

package com.obvara.read.api.response;

/**
 * 业务处理结果，作为 IContext.processResponse 的参数类型；目前没有字段
 */
public class Result {
}

/*
 * Shared envelope every response class extends; Gson fills the public fields by their exact JSON
 * key names.
 */
package com.obvara.read.api.response.base;

/**
 * 接口返回的公共外层：{"RESULT_STATE": "...", "DATA_RESULT": ...}
 * <p>
 * Success is RESULT_STATE "APP_SUCCEED"; on failure DATA_RESULT carries the error code string.
 * Subclasses pick the type of DATA_RESULT through T and must not declare DATA_RESULT again
 * (Gson rejects two fields with one name).
 */
public class BaseResp<T> {
    public String RESULT_STATE;
    public T DATA_RESULT;
}

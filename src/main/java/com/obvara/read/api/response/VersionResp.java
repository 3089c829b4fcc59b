/*
 * Version-check response whose DATA_RESULT holds the update flags, release notes and download link
 * as strings.
 */
package com.obvara.read.api.response;

import com.obvara.read.api.response.base.BaseResp;

/**
 * 版本检查返回
 */
public class VersionResp extends BaseResp<VersionResp.VersionData> {

    /**
     * hasNewVersion and forceUpdate are "yes"/"no" (compared ignoring case).
     */
    public static class VersionData {
        public String hasNewVersion;
        public String forceUpdate;
        public String whatnews;// 更新内容
        public String url;// 下载地址
    }
}

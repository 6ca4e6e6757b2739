/*
 * Stand-in for the Tencent ad SDK's com.qq.e.comm.util.VideoAdValidity (the SDK is served by no registry
 * here): whether a loaded video ad can be shown.
 */
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID("广告有效"),
    SHOWED("广告已经展示过"),
    OVERDUE("广告已过期"),
    NONE_CACHE("广告素材未缓存");

    private final String mMessage;

    VideoAdValidity(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}

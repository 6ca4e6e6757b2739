/*
 * Stand-in for the Tencent ad SDK's com.qq.e.comm.util.AdError (the SDK is served by no registry here):
 * an error code and message.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }
}

/*
 * Stand-in for the Tencent ad SDK's com.qq.e.ads.rewardvideo.ServerSideVerificationOptions (the SDK is served
 * by no registry here): the custom data and user id a reward would be verified with.
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    private final String mCustomData;
    private final String mUserId;

    private ServerSideVerificationOptions(Builder builder) {
        mCustomData = builder.mCustomData;
        mUserId = builder.mUserId;
    }

    public static class Builder {
        private String mCustomData;
        private String mUserId;

        public Builder setCustomData(String customData) {
            mCustomData = customData;
            return this;
        }

        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}

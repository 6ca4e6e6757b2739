/*
 * Stand-in for the Tencent ad SDK's com.qq.e.ads.rewardvideo.RewardVideoAD (the SDK is served by no registry
 * here). There is never an ad: loadAD() reports onError ("no ad") on the main thread, nothing is cached,
 * showAD() shows nothing, and no reward or video-complete callback is ever made, so a locked pack stays locked.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

public class RewardVideoAD {

    /** The SDK's "no ad to show" error. */
    private static final int NO_AD = 5004;

    private final RewardVideoADListener mListener;
    private ServerSideVerificationOptions mOptions;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mListener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        mOptions = options;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(new AdError(NO_AD, "没有广告"));
            }
        });
    }

    public VideoAdValidity checkValidity() {
        return VideoAdValidity.NONE_CACHE;
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void showAD() {
    }
}

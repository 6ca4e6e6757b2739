/*
 * Wraps a VoiceRecorder that always records to one fixed cache file. show starts a take and dimiss
 * stops it, after which the recorder's callback reaches the listener on the main thread.
 */
package com.obsanix.voicefix.view;

import android.content.Context;

import java.io.File;

/**
 * 悬浮窗里的手机录音：show() 开始录音，dimiss() 结束并回调。
 */
public class RecordView {
    private VoiceRecorder mRecorder;
    private EnRecordVoiceListener mListener;

    public RecordView(Context context) {
        mRecorder = new VoiceRecorder(new File(context.getCacheDir(), "record_float.wav").getAbsolutePath());
    }

    public void setEnrecordVoiceListener(EnRecordVoiceListener listener) {
        mListener = listener;
    }

    public void show() {
        mRecorder.start(new VoiceRecorder.OnFinishListener() {
            @Override
            public void onFinish(long seconds, String path) {
                // 不足一秒的录音不保留
                if (path != null && seconds < 1) {
                    // seconds is whole seconds rounded down, so any take shorter than one second
                    // is deleted and reported with a null path.
                    new File(path).delete();
                    path = null;
                }
                // The listener is read when the take ends, so one set after show still gets the
                // result.
                if (mListener != null) {
                    mListener.onFinishRecord(seconds, path);
                }
            }
        });
    }

    public void dimiss() {
        mRecorder.stop();
    }

    public interface EnRecordVoiceListener {
        void onFinishRecord(long recordTime, String path);
    }
}

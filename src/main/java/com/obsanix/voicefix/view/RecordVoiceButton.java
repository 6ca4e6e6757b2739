/*
 * A hold-to-record button: a press starts a VoiceRecorder take into a fixed cache file and swaps
 * the label, while lifting or a cancelled gesture stops it and restores the label. The recorder
 * calls back on the main thread once the file is written. A null path becomes a failure toast;
 * otherwise the listener gets the length and the path.
 */
package com.obsanix.voicefix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住录音的按钮：按下开始录音，松开结束并把录音存成wav文件。
 */
@SuppressLint("AppCompatCustomView")
public class RecordVoiceButton extends Button {
    private VoiceRecorder mRecorder;
    private EnRecordVoiceListener mListener;
    /**
     * Label shown before the press, put back on release.
     */
    private CharSequence mText;

    public RecordVoiceButton(Context context) {
        super(context);
        init();
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The take is a temporary source; saved results go to App.dir.
        mRecorder = new VoiceRecorder(new File(getContext().getCacheDir(), "record_voice.wav").getAbsolutePath());
    }

    public void setEnrecordVoiceListener(EnRecordVoiceListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The Button's own handling runs first for press state and clicks, but its result is
        // ignored; returning true keeps the rest of the gesture coming to this button.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second down while a take is running is ignored, so mText is not overwritten
                // with the recording label.
                if (!mRecorder.isRecording()) {
                    mText = getText();
                    setText("松开结束");
                    mRecorder.start(new VoiceRecorder.OnFinishListener() {
                        @Override
                        public void onFinish(long seconds, String path) {
                            if (path == null) {
                                Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (mListener != null) {
                                mListener.onFinishRecord(seconds, path);
                            }
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stops only while recording, so an up with no take running leaves the current
                // label alone.
                if (mRecorder.isRecording()) {
                    mRecorder.stop();
                    setText(mText);
                }
                break;
        }
        return true;
    }

    public interface EnRecordVoiceListener {
        /**
         * @param recordTime 录音时长（秒）
         * @param path       wav文件路径
         */
        void onFinishRecord(long recordTime, String path);
    }
}

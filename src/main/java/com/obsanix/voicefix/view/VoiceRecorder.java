package com.obsanix.voicefix.view;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.obsanix.voicefix.FixUtile;

import java.io.ByteArrayOutputStream;

/**
 * Records the microphone as 16-bit mono PCM on a worker thread and writes it as a WAV file when
 * stopped. Shared by RecordVoiceButton and RecordView.
 */
class VoiceRecorder {
    static final int SAMPLE_RATE = 44100;

    interface OnFinishListener {
        /**
         * Runs on the main thread. seconds is the recorded length; path is null when nothing
         * could be recorded or written.
         */
        void onFinish(long seconds, String path);
    }

    private final String mPath;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Take mTake;

    VoiceRecorder(String path) {
        mPath = path;
    }

    boolean isRecording() {
        return mTake != null;
    }

    void start(OnFinishListener listener) {
        if (mTake != null) {
            return;
        }
        mTake = new Take(listener);
        new Thread(mTake).start();
    }

    void stop() {
        if (mTake != null) {
            mTake.running = false;
            mTake = null;
        }
    }

    /**
     * One recording. Each has its own running flag, so a new start cannot revive a stopped one.
     */
    private class Take implements Runnable {
        volatile boolean running = true;
        final OnFinishListener listener;

        Take(OnFinishListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            long seconds = 0;
            String path = null;
            AudioRecord audioRecord = null;
            try {
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                byte[] buffer = new byte[bufferSize];
                audioRecord.startRecording();
                while (running) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        pcm.write(buffer, 0, read);
                    }
                }
                audioRecord.stop();
                byte[] data = pcm.toByteArray();
                FixUtile.writeWav(mPath, data, SAMPLE_RATE);
                // 2 bytes per sample, one channel
                seconds = data.length / (2L * SAMPLE_RATE);
                path = mPath;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (audioRecord != null) {
                    audioRecord.release();
                }
            }
            final long time = seconds;
            final String result = path;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(time, result);
                }
            });
        }
    }
}

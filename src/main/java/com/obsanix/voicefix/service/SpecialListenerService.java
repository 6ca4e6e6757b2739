/*
 * Plays a prepared clip when the recording state of the device changes. On Android 7.0 and later
 * it registers an AudioRecordingCallback; when the callback reports at least one active recording
 * and App.path is set, an Integer is played as a raw resource through its own MediaPlayer and
 * anything else is played as a path through the shared MyMediaPlayer, after which App.path is
 * cleared. On Android 8.0 and later it runs in the foreground with a notification, and finishing
 * the clip takes it out of the foreground or, before 8.0, stops the service.
 */
package com.obsanix.voicefix.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.util.MyMediaPlayer;

import java.io.IOException;
import java.util.List;

/**
 * @说明 Service 监听 媒体录制回调
 */
public class SpecialListenerService extends Service {
    private static final String TAG = "SpecialListenerService";
	// 通知渠道ID
	public static final String CHANNEL_ID_STRING = "service_01";

    private AudioManager am;
    /**
     * Either a player created here for a resource clip or the shared MyMediaPlayer; only the first
     * kind is released by this service.
     */
    private MediaPlayer myMediaPlayer;
    private AudioManager.AudioRecordingCallback recordingCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            // Registered with a null handler, so the callback runs on the main looper each time
            // any app starts or stops recording.
            recordingCallback = new AudioManager.AudioRecordingCallback() {
                @Override
                public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                    super.onRecordingConfigChanged(configs);
                    Log.e(TAG, "num:" + configs.size());

                    // An empty list means no recording is active, and nothing is played then.
                    if (configs != null && configs.size() > 0) {
                        if (App.path != null) {
                            // A player made for an earlier raw clip is released before it is
                            // replaced; the shared player stays.
                            if (myMediaPlayer != null && myMediaPlayer != MyMediaPlayer.getInstance()) {
                                myMediaPlayer.release();
                            }
                            // An Integer is taken as a raw resource id, which MediaPlayer.create
                            // loads and prepares in one step.
                            if (App.path instanceof Integer) {
                                try {
                                    myMediaPlayer = MediaPlayer.create(SpecialListenerService.this, (int) App.path);
                                    myMediaPlayer.start();
                                } catch (IllegalStateException e) {
                                    Log.e(TAG, "IllegalStateException:" + e.toString());
                                    e.printStackTrace();
                                }
                            } else {
                                myMediaPlayer = MyMediaPlayer.getInstance();
                                try {

                                    // The shared player may still hold an earlier source, and
                                    // reset returns it to the idle state that setDataSource needs.
                                    myMediaPlayer.reset();
                                    myMediaPlayer.setDataSource(App.path.toString());
                                    myMediaPlayer.prepare();
                                    myMediaPlayer.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "IOException:" + App.path.toString());
                                }
                            }
                            //设置监听
                            myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        stopForeground(true);
                                    } else {
                                        stopSelf();
                                    }
                                }
                            });
                            // Clearing the path makes each set path play once; later recording
                            // changes only log until a new path is set.
                            App.path = null;
                        }else{
                            Log.e(TAG, "路径为空");
                        }

                    }

                }
            };
            am.registerAudioRecordingCallback(recordingCallback, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8.0 and later need a channel before the foreground notification can be
            // posted.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING, this.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mNManager.createNotificationChannel(mChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING).setSmallIcon(R.mipmap.ic_launcher).build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null below Android 7.0, where no callback was registered.
        if (recordingCallback != null) {
            am.unregisterAudioRecordingCallback(recordingCallback);
        }
        // The shared player is left for its other users.
        if (myMediaPlayer != null && myMediaPlayer != MyMediaPlayer.getInstance()) {
            myMediaPlayer.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    



}

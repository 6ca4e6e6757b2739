package com.obsanix.voicefix.util;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer the app shares, so starting a clip anywhere can stop the one playing.
 */
public class MyMediaPlayer {

    private static MediaPlayer mediaPlayer;

    public static synchronized MediaPlayer getInstance() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}

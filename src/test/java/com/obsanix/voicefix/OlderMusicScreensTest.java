/*
 * Checks that the older MyMusicActivity, and a MyMusicFrag hosted in a plain FragmentActivity,
 * each scan a WAV placed on external storage, list it, play it and convert it. Both screens go
 * through the same two helpers. The first taps the single row and waits until the AudioTrack
 * writes match one whole run of the default effect. The second waits for the playing label to read
 * stopped and then taps the row's save button. played counts the bytes written to any AudioTrack
 * through listener, which is added at the start of the test and removed after it.
 */
package com.obsanix.voicefix;

import static com.obsanix.voicefix.Audio.tap;
import static com.obsanix.voicefix.Audio.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsanix.voicefix.fragment.MyMusicFrag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** The older MyMusicActivity and MyMusicFrag keep their own code on the same adapter and engine. */
@RunWith(RobolectricTestRunner.class)
public class OlderMusicScreensTest {
    private final AtomicInteger played = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, d, f) -> played.addAndGet(d.length);

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private void playsTheRowThroughTheDefaultEffect(View root, String name, int samples) throws Exception {
        RecyclerView list = root.findViewById(R.id.xreyclerview);
        // The row is polled for, with up to 30 s for the scan to list it.
        waitFor("the scan", 30000, () -> list.getChildCount() == 1);
        TextView row = list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals(name, row.getText().toString());
        // Zeroed so that only this row's play is counted.
        played.set(0);
        tap(list.getChildAt(0));
        // The tap puts the row's name in the now-playing label.
        assertEquals(name, ((TextView) root.findViewById(R.id.music_name)).getText().toString());
        // Done when the bytes equal one run of an effect that divides the length by 1.5 and the
        // engine is no longer playing. For example, 3000 samples give 2000 × 2 = 4000 bytes.
        waitFor("萝莉", 5000, () -> played.get() == (int) (samples / 1.5) * 2 && !FixUtile.getInstance().playing);
    }

    /** btn_save converts the row once the play has ended; its progress dialog closes when the conversion ends. */
    private void convertsTheRow(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.xreyclerview);
        TextView playing = root.findViewById(R.id.music_name);
        // The screen's poll sets this text once playback has stopped, and btn_save is tapped only
        // after that.
        waitFor("the poll to end the play", 3000, () -> "已停止播放".equals(playing.getText().toString()));
        tap(list.getChildAt(0).findViewById(R.id.btn_save));
        Dialog converting = ShadowDialog.getLatestDialog();
        // The tap shows a ProgressDialog at once.
        assertTrue(converting instanceof ProgressDialog && converting.isShowing());
        waitFor("the conversion's dialog to close", 5000, () -> !converting.isShowing());
        assertTrue(new File(App.dir, "歌.wav").delete()); // the converted copy, kept out of the next scan
    }

    @Test
    public void myMusicActivityAndMyMusicFragStillListAndPlay() throws Exception {
        short[] tone = Audio.tone(440, 0.5);
        Audio.wav(new File(Environment.getExternalStorageDirectory(), "歌.wav"), tone);
        ShadowAudioTrack.addAudioDataListener(listener);

        ActivityController<MyMusicActivity> screen = Robolectric.buildActivity(MyMusicActivity.class).setup();
        Activity activity = screen.get();
        playsTheRowThroughTheDefaultEffect(activity.getWindow().getDecorView(), "歌.wav", tone.length);
        convertsTheRow(activity.getWindow().getDecorView());
        activity.findViewById(R.id.iv_return).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's static debounce open again
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();

        // A plain FragmentActivity host, so the fragment runs outside MainActivity.
        ActivityController<FragmentActivity> hostScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostScreen.get();
        MyMusicFrag frag = new MyMusicFrag();
        // commitNow attaches the fragment synchronously, so getView is ready for the helper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        playsTheRowThroughTheDefaultEffect(frag.getView(), "歌.wav", tone.length);
        convertsTheRow(frag.getView());
        hostScreen.pause().stop().destroy(); // its polling timer would post into the next test's looper
    }
}

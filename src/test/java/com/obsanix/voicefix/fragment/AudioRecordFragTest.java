/*
 * Drives MainActivity's record tab under Robolectric, from the microphone permission to the saved
 * files. A scripted AudioRecord source feeds a generated tone while the test holds the record
 * button. The take is then played through an effect, counted by an AudioTrack write listener, and
 * saved three times. The test checks the SoundData rows, the written files, the last broadcast and
 * the recordings list. Background work is awaited with Audio.waitFor, and tearDown removes the
 * listener and the source because the shadows keep them statically.
 */
package com.obsanix.voicefix.fragment;

import static com.obsanix.voicefix.Audio.show;
import static com.obsanix.voicefix.Audio.tap;
import static com.obsanix.voicefix.Audio.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.Audio;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.MainActivity;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.SoundData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordFragTest {
    /**
     * Counts bytes written to any AudioTrack. The listener is only added after recording, so only
     * effect playback is counted.
     */
    private final AtomicInteger played = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, d, f) -> played.addAndGet(d.length);

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        ShadowAudioRecord.clearSource();
    }

    /**
     * Sends one event at (5, 5) with zero timestamps, because the record button is driven by raw
     * down and up events rather than by clicks.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    @Test
    public void recordChangeAndSaveAVoiceFromTheRecordTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = show(activity, 3, AudioRecordFrag.class).getView();
        GridView grid = root.findViewById(R.id.gridview);
        assertEquals(App.VOICES.length, grid.getChildCount());

        // btn_rec1 covers the record button while RECORD_AUDIO is missing and asks for it
        View ask = root.findViewById(R.id.btn_rec1);
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is granted to the shadow application before the result is delivered, so
        // later permission checks agree with the result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, ask.getVisibility());

        // An effect cell tapped before any take exists only shows the 您还没有任何录音 toast.
        tap(grid.getChildAt(1));
        assertEquals("您还没有任何录音", ShadowToast.getTextOfLatestToast());

        // the microphone hears 2.5 s of a 440 Hz tone, then nothing
        byte[] mic = Audio.bytes(Audio.tone(440, 2.5));
        AtomicInteger heard = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read hands out up to size bytes from where the previous read stopped. Once
                // heard reaches mic.length, n is 0 and every read returns empty.
                int n = Math.min(size, mic.length - heard.get());
                System.arraycopy(mic, heard.getAndAdd(n), data, offset, n);
                return n;
            }
        });
        TextView rec = root.findViewById(R.id.button_rec);
        touch(rec, MotionEvent.ACTION_DOWN);
        // The button is only released after every tone byte has been read, so the take holds the
        // whole 2.5 s.
        waitFor("the tone recorded", 5000, () -> heard.get() == mic.length);
        touch(rec, MotionEvent.ACTION_UP);
        TextView time = root.findViewById(R.id.tv_time);
        waitFor("onFinishRecord", 5000, () -> "重新录音".contentEquals(rec.getText()));
        // 2.5 s of sound reads 00:00:02, so the display drops the fraction of a second.
        assertEquals("00:00:02", time.getText().toString());

        ShadowAudioTrack.addAudioDataListener(listener);
        tap(grid.getChildAt(1));
        // expected halves the take's byte count into a sample count, divides it by 1.5, truncates
        // and doubles it back into bytes. The effect at index 1 must play exactly that many bytes.
        int expected = (int) (mic.length / 2 / 1.5) * 2;
        // Both conditions are needed: the full byte count must arrive and FixUtile's playing flag
        // must go false.
        waitFor("萝莉 played", 5000, () -> played.get() == expected && !FixUtile.getInstance().playing);
        ImageView cell = grid.getChildAt(1).findViewById(R.id.iv_type);
        assertEquals(R.mipmap.rvr, shadowOf(cell.getDrawable()).getCreatedFromResId());

        root.findViewById(R.id.save_btn).performClick();
        waitFor("the saved row", 8000, () -> DataSupport.findAll(SoundData.class).size() == 1);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        SoundData row = DataSupport.findAll(SoundData.class).get(0);
        assertEquals(1, row.getType());
        assertEquals(2, row.getCountTime());
        // The row keeps effect index 1, the 2 whole seconds, a path made of App.dir plus its name,
        // and a unix-seconds time within 30 s of now. Its file holds expected / 2 samples, the
        // same amount that was played.
        assertEquals(new File(App.dir, row.getName()).getPath(), row.getPath());
        assertEquals(expected / 2, Audio.read(new File(row.getPath())).length);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(row.getTime())) < 30);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("com.obsanix.voicefix.fragment.recordfrag", sent.get(sent.size() - 1).getAction());

        // save, back out of its dialog and save again before it ends: one poll, no crash
        View save = root.findViewById(R.id.save_btn);
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's static debounce open again
        ShadowDialog.getLatestDialog().cancel();
        save.performClick();
        waitFor("the second row", 8000, () -> DataSupport.findAll(SoundData.class).size() == 2);
        // a save with another type in the same minute gets its own file
        tap(grid.getChildAt(2));
        waitFor("大叔 played", 5000, () -> !FixUtile.getInstance().playing);
        save.performClick();
        waitFor("the third row", 8000, () -> DataSupport.findAll(SoundData.class).size() == 3);
        List<SoundData> saved = DataSupport.findAll(SoundData.class);
        // All three paths must differ, including the second and third saves, which are made within
        // the same minute.
        assertEquals(3, new HashSet<>(Arrays.asList(saved.get(0).getPath(), saved.get(1).getPath(), saved.get(2).getPath())).size());
        // The first file must still hold its samples, which shows the later saves did not
        // overwrite it.
        assertEquals(expected / 2, Audio.read(new File(row.getPath())).length);
        assertEquals(2, saved.get(2).getType());

        // the recordings list shows it
        View records = show(activity, 5, MyRecordFrag.class).getView();
        ((ViewPager) records.findViewById(R.id.viewpager1)).setCurrentItem(1);
        RecordFrag list = show(activity, 5, RecordFrag.class);
        RecyclerView rows = list.getView().findViewById(R.id.xreyclerview);
        rows.measure(0, 0);
        // Measuring and laying out the RecyclerView at 480 x 800 gives it child views to read.
        rows.layout(0, 0, 480, 800);
        // The third child must show the first save, so among the three rows the earliest one is
        // listed last.
        assertEquals(row.getName(), ((TextView) rows.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
    }
}

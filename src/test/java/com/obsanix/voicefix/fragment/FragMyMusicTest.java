/*
 * Drives MainActivity's local-music tab under Robolectric. Files written to external storage are
 * found by the fragment's scan and listed with letter headers and durations. They are played
 * through a picked voice effect with stop, resume and next, and an mp3 is converted by a scripted
 * MediaCodec decoder into a stored SoundData row. The SideBar index is also exercised. The
 * AudioTrack listener counts the bytes played, and while hold is set it stalls each write so that
 * a playback stays in progress until the test clears hold.
 */
package com.obsanix.voicefix.fragment;

import static com.obsanix.voicefix.Audio.show;
import static com.obsanix.voicefix.Audio.tap;
import static com.obsanix.voicefix.Audio.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.Audio;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.MainActivity;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.util.SideBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FragMyMusicTest {
    /**
     * The shared FixUtile instance; its playing flag tells the waits when an effect playback has
     * ended.
     */
    private final FixUtile fix = FixUtile.getInstance();
    private final AtomicInteger played = new AtomicInteger();
    /** While set, AudioTrack writes block, so a playback lasts until the test lets it go on. */
    private volatile boolean hold;
    /**
     * Each buffer is counted before the write blocks, so played already includes a write that is
     * being held.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, d, f) -> {
        played.addAndGet(d.length);
        while (hold) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, so a playback thread that is stopped is not
                // kept blocked.
                return;
            }
        }
    };

    @After
    public void tearDown() {
        // hold is cleared before the listener is removed, so any write still spinning inside the
        // listener returns.
        hold = false;
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    /**
     * Shows tab 4 and waits up to 30 s for tv_load to disappear, which both tests here treat as
     * the end of the file scan.
     */
    static FragMyMusic open(MainActivity activity) {
        FragMyMusic frag = show(activity, 4, FragMyMusic.class);
        View root = frag.getView();
        waitFor("the scan", 30000, () -> root.findViewById(R.id.tv_load).getVisibility() == View.GONE);
        return frag;
    }

    /**
     * Reads view id for every adapter position by binding each one into a fresh view holder, so
     * rows off screen are read too. A hidden TextView counts as an empty string, which is how rows
     * without a letter header appear.
     */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            TextView t = holder.itemView.findViewById(id);
            out.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
        }
        return out;
    }

    /**
     * Searches only the children that are currently laid out, matching on tv_name text. A name
     * that is not found fails with that name as the message.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) return v;
        }
        throw new AssertionError(name);
    }

    @Test
    public void listPickAnEffectPlayStopResumeNextAndConvertLocalMusic() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        short[] tone = Audio.tone(440, 1);
        // names lists both the files to create and the exact order the list must show, including
        // 9号.wav last under #.
        List<String> names = new ArrayList<>(Arrays.asList("安静.wav", "blue.wav", "稻香.mp3"));
        for (int i = 1; i <= 8; i++) names.add("小苹果" + i + ".wav");
        names.add("9号.wav");
        for (String n : names) {
            // Every name except the mp3 gets a one-second 440 Hz WAV. The mp3 is written only
            // under songs/, so listing it shows that the scan reaches subfolders.
            if (!n.endsWith(".mp3")) Audio.wav(new File(ext, n), tone);
        }
        // A .txt file is also created, and the exact names assertion requires that it is not
        // listed.
        Files.write(new File(ext, "notes.txt").toPath(), new byte[]{1});
        File mp3 = new File(ext, "songs/稻香.mp3");
        mp3.getParentFile().mkdirs();
        Files.write(mp3.toPath(), new byte[]{0});
        // The one-byte mp3 file is served by the shadow extractor as a single mono audio/mpeg
        // track at Audio.SR, carrying the tone bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getPath()),
                MediaFormat.createAudioFormat("audio/mpeg", Audio.SR, 1), Audio.bytes(tone));
        // The decoder waits on this latch for up to 10 s, which keeps the conversion running so
        // the countdown text can be checked before the test releases it.
        CountDownLatch decoding = new CountDownLatch(1);
        // Each decode call copies its input straight to its output, so the decoded PCM equals the
        // tone bytes.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            try {
                decoding.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            out.put(in);
        }));
        // Only 安静.wav and the mp3 get a duration. The other files have none, which the list shows
        // as 未知, as row 1 (blue.wav) does below.
        ShadowMediaMetadataRetriever.addMetadata(new File(ext, "安静.wav").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(mp3.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowAudioTrack.addAudioDataListener(listener);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragMyMusic frag = open(activity);
        View root = frag.getView();
        RecyclerView list = root.findViewById(R.id.xreyclerview);
        assertEquals(names, rows(list, R.id.tv_name));
        // Only the first row of each letter group shows tvLetter. The eight 小苹果 rows all fall
        // under X, so seven empty entries follow it, for 12 rows in total.
        assertEquals(Arrays.asList("A", "B", "D", "X", "", "", "", "", "", "", "", "#"), rows(list, R.id.tvLetter));
        // The 3000 ms duration appears as 00:03.
        assertEquals("00:03", rows(list, R.id.tv_countTime).get(0));
        assertEquals("未知", rows(list, R.id.tv_countTime).get(1));

        // the title opens the effect popup
        TextView title = root.findViewById(R.id.tv_title);
        assertEquals(App.VOICES[1], title.getText().toString());
        title.performClick();
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The main looper is idled so the popup's grid has built its cells before getChildAt(2)
        // reads one.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) pop.getContentView().findViewById(R.id.gridview)).getChildAt(2).findViewById(R.id.tv_text).performClick();
        assertFalse(pop.isShowing());
        assertEquals("大叔", title.getText().toString());
        assertEquals("大叔", rows(list, R.id.tv_type).get(0));
        // whole is the byte count of a full 大叔 playback: the tone's samples divided by 0.75,
        // truncated, times 2 bytes, since this effect makes the output 4/3 as long.
        int whole = (int) (tone.length / 0.75) * 2;

        // the first row plays through 大叔; iv_play stops and resumes it
        TextView playing = root.findViewById(R.id.music_name);
        View play = frag.iv_play; // the rows have an iv_play too
        // hold is set before the row is tapped, so the first write blocks and the playback cannot
        // finish before the stop.
        hold = true;
        tap(list.getChildAt(0));
        assertEquals("安静.wav", playing.getText().toString());
        // The stop is only sent after the fragment has set mFixUtil.
        waitFor("the first poll", 3000, () -> frag.mFixUtil != null);
        play.performClick();
        assertEquals("停止播放", ShadowToast.getTextOfLatestToast());
        hold = false;
        waitFor("the stop", 3000, () -> !fix.playing);
        // Releasing hold lets the blocked write return so the stopped playback can end; fewer
        // bytes than whole shows that it stopped early.
        assertTrue(played.get() < whole);
        played.set(0);
        // played is reset and hold is set again, so the resumed playback stays in progress while
        // iv_next is tested.
        hold = true;
        play.performClick();
        waitFor("the resume", 3000, () -> played.get() > 0);

        // iv_next plays the next row; when it ends the list moves on, with no conversion stored
        root.findViewById(R.id.iv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("blue.wav", playing.getText().toString());
        assertEquals(1, frag.recyclerMusicAdapter.getmPlayIndex());
        hold = false;
        // With hold cleared, blue.wav plays to its end, and the adapter's play index must then
        // advance to 2 without any tap.
        waitFor("the end of blue.wav", 5000, () -> frag.recyclerMusicAdapter.getmPlayIndex() == 2);
        // Plain playback must store no SoundData row and must not show the conversion toast.
        assertEquals(0, DataSupport.findAll(SoundData.class).size());
        assertFalse("转换成功，请在我的记录里面查看".equals(ShadowToast.getTextOfLatestToast()));

        // btn_save converts the mp3 row into App.dir with a countdown, then stores it
        Thread.sleep(1050);
        row(list, "稻香.mp3").findViewById(R.id.btn_save).performClick();
        TextView turn = root.findViewById(R.id.tx_turn);
        waitFor("the countdown", 3000, () -> turn.getVisibility() == View.VISIBLE);
        assertTrue(turn.getText().toString().startsWith("正在转换:"));
        // The countdown must be visible while the latch still holds the decoder. countDown then
        // lets the conversion finish.
        decoding.countDown();
        waitFor("the conversion", 5000, () -> DataSupport.findAll(SoundData.class).size() == 1);
        assertEquals("转换成功，请在我的记录里面查看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, turn.getVisibility());
        SoundData saved = DataSupport.findAll(SoundData.class).get(0);
        assertEquals("稻香.mp3", saved.getName());
        assertEquals(2, saved.getType());
        assertEquals(1, saved.getCountTime());
        // The row keeps the mp3's name, type 2 from the popup pick and the 1000 ms duration as 1
        // second. It points to a .wav with the same base name in App.dir.
        assertEquals(new File(App.dir, "稻香.wav").getPath(), saved.getPath());
        // The converted file holds whole / 2 samples, the tone stretched by the effect.
        assertEquals(whole / 2, Audio.read(new File(saved.getPath())).length);

        // SideBar: "#" jumps to the last row, and there iv_next says it was the last one
        SideBar bar = root.findViewById(R.id.sideBar);
        TextView letter = root.findViewById(R.id.dialog);
        // A touch 2 px above the SideBar's bottom edge selects its last letter, #, and shows that
        // letter in the dialog TextView.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 2, 0));
        assertEquals("#", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, bar.getHeight() - 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        // After the release and an idle, the list must have scrolled so the first visible row is
        // past 0 and the last visible row is 9号.wav at index names.size() - 1.
        assertEquals(names.size() - 1, lm.findLastVisibleItemPosition());
        tap(row(list, "9号.wav"));
        root.findViewById(R.id.iv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's static debounce open again
        // Pressing iv_next while the last row is playing only shows a toast.
        assertEquals("已经是最后一首了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noLocalMusicShowsTheEmptyView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = open(activity).getView();
        // With no audio files written in this test, the empty view replaces the list.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.xreyclerview).getVisibility());
        assertEquals("没有找到本地音乐", ((TextView) root.findViewById(R.id.tv_nodata)).getText().toString());
    }
}

/*
 * Drives the recordings list on MainActivity's tab 5 under Robolectric. Rows are seeded straight
 * into the LitePal database, and each has an empty file under App.dir. The first test takes one
 * row through play, rename, share, delete and delete-all, then checks that a broadcast reloads the
 * list. The second checks paging by twenty, and that destroying the screen right after a scroll
 * leaves no uncaught exception on another thread. recordings switches the inner tab, so it needs
 * an activity that is already set up.
 */
package com.obsanix.voicefix;

import static com.obsanix.voicefix.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.fragment.MyRecordFrag;
import com.obsanix.voicefix.fragment.RecordFrag;
import com.obsanix.voicefix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    /**
     * Makes an empty file named name in App.dir, creating parent directories first. It then saves
     * a SoundData row whose path points at that file, so rename and delete have a real file to
     * move or remove.
     */
    static SoundData sound(String name, int type, int seconds) throws IOException {
        File file = new File(App.dir, name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        SoundData s = new SoundData();
        s.setName(name);
        s.setType(type);
        s.setCountTime(seconds);
        s.setPath(file.getPath());
        s.setTime("1700000000");
        s.save();
        return s;
    }

    /** MainActivity's 记录 tab, on its 我的录音 page. */
    static RecyclerView recordings(MainActivity main) {
        MyRecordFrag record = frag(main.getSupportFragmentManager(), MyRecordFrag.class);
        ((TabLayout) record.getView().findViewById(R.id.tab1)).getTabAt(1).select();
        idle();
        RecyclerView list = frag(main.getSupportFragmentManager(), RecordFrag.class).getView().findViewById(R.id.xreyclerview);
        assertTrue(list.isShown());
        return list;
    }

    /** The EditText inside this view (the rename dialog's field). */
    static EditText edit(View v) {
        // Searches depth-first, so children are tried before v itself and the first EditText found
        // wins; returns null when there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    @Test
    public void listsPlaysRenamesSharesAndDeletes() throws IOException {
        // Every clip reports a length of 1000 ms, so playback has ended once pass(1100) has run.
        clipsLastOneSecond();
        SoundData first = sound("a.wav", 2, 75);
        sound("b.wav", 0, 3);
        MainActivity main = mainAt(5).get();
        RecyclerView list = recordings(main);
        // Rows come in reverse save order, so a.wav, saved first, is row 1; names leaves out the
        // load footer.
        assertEquals(Arrays.asList("b.wav", "a.wav"), names(list));
        View row = row(list, 1);
        assertEquals("大叔", text(row, R.id.tv_type));
        // 75 seconds is 1 minute and 15 seconds, so the label reads 00:01:15.
        assertEquals("00:01:15", text(row, R.id.tv_countTime));
        assertEquals(Util.Timedate(new SimpleDateFormat("MM-dd HH:mm"), "1700000000"), text(row, R.id.tv_time));

        click(row.findViewById(R.id.iv_play));
        // Playing swaps the play icon for the pause icon until the one-second clip completes.
        assertEquals(R.mipmap.icon_pause, image(row(list, 1), R.id.iv_play));
        pass(1100);
        assertEquals(R.mipmap.icon_start, image(row(list, 1), R.id.iv_play));

        click(row(list, 1).findViewById(R.id.iv_update));
        // A name of only spaces is refused with a toast, and nothing is renamed.
        edit(dialog().getWindow().getDecorView()).setText("  ");
        confirm();
        assertEquals("视频名称不能为空", ShadowToast.getTextOfLatestToast());
        click(row(list, 1).findViewById(R.id.iv_update));
        edit(dialog().getWindow().getDecorView()).setText("新名");
        confirm();
        // The rename keeps the .wav extension, moves the file within App.dir, and updates the
        // stored row's name and path, found by its id.
        File renamed = new File(App.dir, "新名.wav");
        assertTrue(renamed.exists());
        assertFalse(new File(first.getPath()).exists());
        SoundData stored = DataSupport.where("id=?", "" + first.getId()).find(SoundData.class).get(0);
        assertEquals("新名.wav", stored.getName());
        assertEquals(renamed.getPath(), stored.getPath());
        assertEquals(Arrays.asList("b.wav", "新名.wav"), names(list));

        click(row(list, 1).findViewById(R.id.iv_share));
        // Sharing wraps an ACTION_SEND in a chooser; its stream is a content URI under the app's
        // FileProvider authority, ending in the renamed file.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obsanix.voicefix.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/voicefix/新名.wav"));

        // Row 1 is deleted while it plays; afterwards the remaining row must still start playing.
        click(row(list, 1).findViewById(R.id.iv_play));
        click(row(list, 1).findViewById(R.id.iv_delete));
        confirm();
        assertFalse(renamed.exists());
        assertEquals(Arrays.asList("b.wav"), names(list));
        click(row(list, 0).findViewById(R.id.iv_play));
        assertEquals(R.mipmap.icon_pause, image(row(list, 0), R.id.iv_play));

        // A confirmed long press deletes every stored record, not only the pressed row.
        assertTrue(row(list, 0).performLongClick());
        confirm();
        assertEquals(0, DataSupport.findAll(SoundData.class).size());
        assertEquals(new ArrayList<String>(), names(list));

        sound("c.wav", 1, 2);
        // This broadcast makes the list reload from the database, which picks up c.wav saved
        // behind its back.
        main.sendBroadcast(new Intent("com.obsanix.voicefix.fragment.recordfrag"));
        idle();
        assertEquals(Arrays.asList("c.wav"), names(list));
    }

    @Test
    public void pagesTwentyRowsOnePagePerScrollAfterReloads() throws Exception {
        List<String> expected = new ArrayList<>();
        // Inserting at index 0 gives newest-first order, r44 down to r0, which is the order the
        // list shows.
        for (int i = 0; i < 45; i++) {
            SoundData s = new SoundData();
            s.setName("r" + i);
            s.setTime("1700000000");
            s.save();
            expected.add(0, "r" + i);
        }
        ActivityController<MainActivity> screen = mainAt(5);
        MainActivity main = screen.get();
        RecyclerView list = recordings(main);
        assertEquals(expected.subList(0, 20), names(list));
        main.sendBroadcast(new Intent("com.obsanix.voicefix.fragment.recordfrag"));
        idle();
        scrollToEnd(list);
        // One scroll adds exactly one page: 20 + 20 = 40, not all 45.
        assertEquals(expected.subList(0, 40), names(list));

        // leaving the screen right after a scroll to the end stops the page's load
        assertNull(uncaughtAfter(() -> {
            // The 700 ms wait outlasts the 500 ms load timer, so a load still running after
            // destroy would show up here as an uncaught exception.
            list.scrollBy(0, 100000);
            screen.pause().stop().destroy();
        }, 700));
    }
}

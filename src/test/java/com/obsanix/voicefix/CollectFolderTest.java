/*
 * Drives the collect-folder screens against the local database. Each test saves TypeData folders
 * and YuyinData rows through folder and fav, then opens CollectActivity either straight from an
 * intent or by clicking a row of MainActivity's folder list. The tests cover four things: paging
 * of a folder's rows newest first, play icons and the ending of the previous player, multi-select
 * and single-row deletes, and folder counts, creation and deletion together with their rows.
 */
package com.obsanix.voicefix;

import static com.obsanix.voicefix.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obsanix.voicefix.adpater.RecyclerCollectAdapter;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.CollectTypeFrag;
import com.obsanix.voicefix.ui.CollectActivity;
import com.obsanix.voicefix.view.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectFolderTest {

    /**
     * Saves one folder row. Folders saved in a test get ids 1, 2, … in call order, and the type
     * values passed to fav refer to those ids.
     */
    static void folder(String name) {
        TypeData t = new TypeData();
        t.setName(name);
        t.save();
    }

    /**
     * Saves one collected voice row into folder type and returns it. The callers pass either a raw
     * resource id with a null path, or a path with raw 0.
     */
    static YuyinData fav(int type, String name, int raw, String path) {
        YuyinData y = new YuyinData();
        y.setType(type);
        y.setName(name);
        y.setRaw(raw);
        y.setPath(path);
        y.save();
        return y;
    }

    /**
     * Reads row i of the folder list as its name and count texts joined by a space, giving strings
     * like the asserted "默认 3条". Only rows laid out as children can be read, so i must be on
     * screen.
     */
    static String count(ListView list, int i) {
        return text(list.getChildAt(i), R.id.tv_name) + " " + text(list.getChildAt(i), R.id.tv_count);
    }

    /**
     * Clicks folder row i as a tap would and takes the intent MainActivity started. It checks that
     * the intent targets CollectActivity and builds that activity from it, so the extras come from
     * the list's own click code. idle lets the work the new screen posted run before the screen is
     * returned.
     */
    static CollectActivity open(MainActivity main, ListView folders, int i) {
        folders.performItemClick(folders.getChildAt(i), i, i);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), next.getComponent().getClassName());
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class, next).setup().get();
        idle();
        return a;
    }

    /** Opens this folder's CollectActivity with the extras CollectTypeFrag gives it. */
    static CollectActivity open(int folder) {
        // The tests that use this overload never check the name extra; the folder id alone picks
        // the rows.
        Intent in = new Intent().putExtra(CollectTypeFrag.COLLECT_TYPE, folder).putExtra(CollectTypeFrag.COLLECT_TYPE_NAME, "f");
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class, in).setup().get();
        idle();
        return a;
    }

    /**
     * Worked count: of i = 0..55, the eight with i % 7 == 3 (3, 10, …, 52) go to folder 2, i = 0
     * gets type 0 and the other 47 get type 1. Folder 1 lists the 48 rows of types 0 and 1.
     */
    @Test
    public void pagesOnlyTheFolderOnePagePerScrollAfterReloads() throws InterruptedException {
        folder("默认");
        folder("游戏");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 56; i++) {
            int type = i % 7 == 3 ? 2 : i == 0 ? 0 : 1;
            fav(type, "v" + i, R.raw.gege_1, null);
            // add(0, …) reverses save order, so expected holds the rows newest first, as the list
            // shows them.
            if (type != 2) expected.add(0, "v" + i);
        }
        CollectActivity collect = open(1);
        RecyclerView list = collect.findViewById(R.id.xreyclerview);
        // The first page holds 20 rows.
        assertEquals(expected.subList(0, 20), names(list));
        // The broadcast makes the screen reload. The scrolls after it must still add one page of
        // 20 each.
        collect.sendBroadcast(new Intent("com.obsanix.voicefix.fragment.recordfrag"));
        idle();
        scrollToEnd(list);
        assertEquals(expected.subList(0, 40), names(list));
        scrollToEnd(list);
        // The third scroll brings the last 8 rows: 20 + 20 + 8 = 48.
        assertEquals(expected, names(list));
    }

    @Test
    public void managesPlaysAndUncollectsRows() {
        // pass(1100) below is just over the one-second clip length set here, long enough for a
        // clip to end and its icon to return to start.
        clipsLastOneSecond();
        folder("默认");
        // The list shows rows newest first: file, v3, v2, v1, v0. The last-saved row uses a path
        // and raw 0.
        for (int i = 0; i < 4; i++) fav(1, "v" + i, R.raw.gege_1, null);
        fav(1, "file", 0, "/sdcard/a.wav");
        CollectActivity collect = open(1);
        RecyclerView list = collect.findViewById(R.id.xreyclerview);
        click(row(list, 0).findViewById(R.id.iv_play));
        assertEquals(R.mipmap.icon_pause, image(row(list, 0), R.id.iv_play));
        pass(1100);
        assertEquals(R.mipmap.icon_start, image(row(list, 0), R.id.iv_play));
        click(row(list, 2).findViewById(R.id.iv_play));
        // The RecyclerView's adapter wraps RecyclerCollectAdapter in a field named adapter.
        // getmyMediaPlayer gives the player that is now playing v2.
        MediaPlayer first = ((RecyclerCollectAdapter) ReflectionHelpers.getField(list.getAdapter(), "adapter")).getmyMediaPlayer();
        click(row(list, 1).findViewById(R.id.iv_play));
        assertEquals(R.mipmap.icon_pause, image(row(list, 1), R.id.iv_play));
        // Starting another row ends the previous player, so only one plays at a time.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        click(collect.findViewById(R.id.ll_editor));
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_delete).getVisibility());
        // Rows 1 and 3 are v3 and v1. The delete button counts the checked rows.
        click(row(list, 1).findViewById(R.id.ll_checkbox));
        click(row(list, 3).findViewById(R.id.ll_checkbox));
        Button delete = collect.findViewById(R.id.btn_delete);
        assertEquals("删除(2)", delete.getText().toString());
        click(delete);
        click(dialog().findViewById(R.id.btn_ok));
        // Confirming removes both rows from the list and from the database: 5 − 2 = 3.
        assertEquals(Arrays.asList("file", "v2", "v0"), names(list));
        assertEquals(3, DataSupport.findAll(YuyinData.class).size());

        pass(1100);
        click(row(list, 2).findViewById(R.id.iv_play));
        // Row 2 is now v0. The single delete below removes row 0 while v0 plays.
        click(row(list, 0).findViewById(R.id.iv_delete));
        confirm();
        assertEquals(Arrays.asList("v2", "v0"), names(list));
        // v0 moves to index 1 and keeps its pause icon, so the play state follows the row, not the
        // position.
        assertEquals(R.mipmap.icon_pause, image(row(list, 1), R.id.iv_play));
        click(collect.findViewById(R.id.ll_editor));
        // btn_all checks every remaining row, two here.
        click(collect.findViewById(R.id.btn_all));
        assertEquals("删除(2)", delete.getText().toString());
        click(delete);
        click(dialog().findViewById(R.id.btn_ok));
        assertEquals(0, DataSupport.findAll(YuyinData.class).size());
        // With no rows left, the empty view shows.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void foldersListCountsAddAndFollowDeletes() {
        // Expected counts: folder 1 takes old (type 0), a (type 1) and the untyped row, three in
        // all. Folder 2 takes only b.
        folder("默认");
        folder("游戏");
        fav(0, "old", R.raw.gege_1, null);
        fav(1, "a", R.raw.gege_2, null);
        fav(2, "b", 0, "/x/b.wav");
        // Raw SQL leaves type unset, and the first folder's count must still take this row in.
        LitePal.getDatabase().execSQL("insert into yuyindata (name, raw) values ('untyped', 4)");
        ActivityController<MainActivity> main = mainAt(5);
        TabLayout tabs = main.get().findViewById(R.id.main_tabs);
        // Selecting the first tab and then the sixth brings the folder fragment onto the screen
        // before its list is read.
        tabs.getTabAt(0).select();
        idle();
        tabs.getTabAt(5).select();
        idle();
        ListView folders = frag(main.get().getSupportFragmentManager(), CollectTypeFrag.class).getView().findViewById(R.id.lv_mytype);
        assertTrue(folders.isShown() && folders.getChildCount() == 2);
        assertEquals("默认 3条", count(folders, 0));
        assertEquals("游戏 1条", count(folders, 1));

        MyDialog bare = new MyDialog(main.get()); // built from the context alone, it shows too
        bare.show();
        assertTrue(bare.isShowing());
        bare.dismiss();
        click(main.get().findViewById(R.id.btn_add));
        // A blank name is refused with a toast. A padded name is saved trimmed, as the third row's
        // "新的" shows.
        answer(R.id.et_name, "  ", R.id.btn_ok);
        assertEquals("收藏夹名称不能为空", ShadowToast.getTextOfLatestToast());
        answer(R.id.et_name, " 新的 ", R.id.btn_ok);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新的 0条", count(folders, 2));

        // Row 1 is the second folder, and its title comes from the clicked row.
        CollectActivity collect = open(main.get(), folders, 1);
        assertEquals("游戏", text(collect.getWindow().getDecorView(), R.id.tv_title));
        click(collect.findViewById(R.id.iv_delete));
        click(dialog().findViewById(R.id.btn_ok));
        // Confirming deletes the folder and its type-2 rows, and finishes the screen.
        assertTrue(collect.isFinishing());
        assertEquals(0, DataSupport.where("type=2").find(YuyinData.class).size());
        // Pausing and resuming MainActivity reloads the folder list. The deleted folder is gone,
        // so the new one moves to index 1.
        main.pause().resume();
        idle();
        assertEquals(2, folders.getChildCount());
        assertEquals("新的 0条", count(folders, 1));

        fav(0, "newer", R.raw.gege_1, null); // folder 1's newest listed row, with type 0
        CollectActivity first = open(main.get(), folders, 0);
        click(first.findViewById(R.id.iv_delete));
        click(dialog().findViewById(R.id.btn_ok));
        // Deleting the first folder removes rows of type 1 and type 0, including the one saved
        // after the list was shown.
        assertEquals(0, DataSupport.where("type=1 or type=0").find(YuyinData.class).size());
    }
}

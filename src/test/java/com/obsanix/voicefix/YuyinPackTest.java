/*
 * Drives MainActivity's voice-pack screen under Robolectric. It checks the nine tab titles against
 * FragMyYuyin.tabsTitle, opens tab 1 and finds its YuyinFrag by the yuyin_type argument, and plays
 * two rows. It then collects the first row into a folder created in the collect dialog and
 * uncollects it. Playback is checked through the play icon and the adapter's MediaPlayer state,
 * and collecting through toasts, the collect icon and the YuyinData rows that LitePal stores.
 */
package com.obsanix.voicefix;

import static com.obsanix.voicefix.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obsanix.voicefix.adpater.RecyclerYuyinAdapter;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.FragMyYuyin;
import com.obsanix.voicefix.fragment.YuyinFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YuyinPackTest {

    @Test
    public void pagesPlayCollectIntoANewFolderAndUncollect() {
        clipsLastOneSecond();
        MainActivity main = mainAt(2).get();
        FragMyYuyin packs = frag(main.getSupportFragmentManager(), FragMyYuyin.class);
        TabLayout tabs = packs.getView().findViewById(R.id.tab1);
        assertEquals(9, tabs.getTabCount());
        // Each tab label must equal the tabsTitle entry at the same index, so reordering either
        // the tabs or the array fails here.
        for (int i = 0; i < 9; i++) assertEquals(FragMyYuyin.tabsTitle[i], tabs.getTabAt(i).getText().toString());
        tabs.getTabAt(1).select();
        idle();
        RecyclerView list = null;
        // Finds the page by its yuyin_type argument of 2, not by its position. If no YuyinFrag
        // matches, list stays null and the isShown check throws.
        for (Fragment f : packs.getChildFragmentManager().getFragments()) {
            if (f instanceof YuyinFrag && f.getArguments().getInt("yuyin_type") == 2) list = f.getView().findViewById(R.id.xreyclerview);
        }
        assertTrue(list.isShown());
        List<String> names = names(list);
        assertEquals(12, names.size());
        assertEquals("恐怖声", names.get(0));
        assertEquals("幽灵", names.get(11));

        View row = row(list, 0);
        click(row.findViewById(R.id.iv_play));
        assertEquals(R.mipmap.icon_pause, image(row(list, 0), R.id.iv_play));
        // After 1100 more milliseconds the icon must be back to icon_start with no further tap, so
        // the clip has to end and reset the icon by itself.
        pass(1100);
        assertEquals(R.mipmap.icon_start, image(row(list, 0), R.id.iv_play));
        // The list's adapter keeps the RecyclerYuyinAdapter in a field named adapter, which is
        // read by reflection; renaming that field breaks this line.
        MediaPlayer first = ((RecyclerYuyinAdapter) ReflectionHelpers.getField(list.getAdapter(), "adapter")).getmyMediaPlayer();
        click(row(list, 1).findViewById(R.id.iv_play));
        // The player taken before the second tap must be in ShadowMediaPlayer's END state, which
        // is the state of a released MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        click(row(list, 0).findViewById(R.id.iv_collect));
        // Confirming before any folder is picked only shows a toast, and the dialog() calls below
        // still reach the dialog's views.
        click(dialog().findViewById(R.id.btn_finish));
        assertEquals("请选中收藏夹", ShadowToast.getTextOfLatestToast());
        // folders is captured from the collect dialog before the name dialog opens, and it is read
        // again after that dialog closes.
        ListView folders = dialog().findViewById(R.id.lv_mytype);
        click(dialog().findViewById(R.id.ll_new));
        assertEquals("搞怪", ((EditText) dialog().findViewById(R.id.et_name)).getText().toString());
        // A name made of a single space must be rejected as empty.
        answer(R.id.et_name, " ", R.id.btn_ok);
        assertEquals("收藏夹名称不能为空", ShadowToast.getTextOfLatestToast());
        answer(R.id.et_name, "搞怪", R.id.btn_ok);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("搞怪", text(folders.getChildAt(0), R.id.tv_name));
        click(folders.getChildAt(0));
        // btn_finish is reached through the folder list's root view, so it is the button of the
        // same dialog that holds the list.
        click(folders.getRootView().findViewById(R.id.btn_finish));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<YuyinData> saved = DataSupport.findAll(YuyinData.class);
        assertEquals(1, saved.size());
        assertEquals(R.raw.guijiao, saved.get(0).getRaw());
        assertEquals("恐怖声", saved.get(0).getName());
        // The stored favourite keeps the clip's raw resource, its name and type 1.
        assertEquals(1, saved.get(0).getType());
        assertEquals(R.mipmap.ic_collected, image(row(list, 0), R.id.iv_collect));

        // Tapping the collect icon of a row that is already collected deletes its YuyinData row
        // and reverts the icon to ic_collect.
        click(row(list, 0).findViewById(R.id.iv_collect));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.findAll(YuyinData.class).size());
        assertEquals(R.mipmap.ic_collect, image(row(list, 0), R.id.iv_collect));
    }
}

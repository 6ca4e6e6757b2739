/*
 * Runs the online voice-pack screens against a ContentServer started once for the class. It covers
 * the home grids, the list screens behind the grid headers, the category tabs, search with its
 * history, locked packs, the pack detail screen with playback and collecting, and the version
 * check. Load failures come from failLoads, which points the http.proxyPort system property at a
 * closed port. Every caller puts the old value back in a finally block, so later loads reach the
 * server again. Lists are read by binding fresh views from their adapters, so rows off screen are
 * counted, and results that arrive later are awaited with waitUntil.
 */
package com.obsanix.voicefix;

import static com.obsanix.voicefix.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.HomeTwoFrag;
import com.obsanix.voicefix.fragment.HomeTwoItemFrag;
import com.obsanix.voicefix.stub.ContentServer;
import com.obsanix.voicefix.ui.MyResultYuYinActivity;
import com.obsanix.voicefix.ui.MySearchActivity;
import com.obsanix.voicefix.ui.MyYuYinInfoActivity;
import com.obsanix.voicefix.util.MyMediaPlayer;
import com.obsanix.voicefix.view.CustomAlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The online voice-pack jobs on the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePacksTest {
    /**
     * Shared by every test. setVersion changes what the version check receives.
     */
    static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class, started before any activity loads.
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** "name count" of every cell of a home grid, "name count lock" where the lock shows. */
    static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<>();
        // Each cell comes from getView with no recycled view, so every cell counts whether or not
        // the grid has laid it out. A missing adapter gives an empty list.
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            cells.add(text(cell, R.id.tv_name) + " " + text(cell, R.id.tv_count)
                    + (cell.findViewById(R.id.iv_islock).getVisibility() == View.VISIBLE ? " lock" : ""));
        }
        return cells;
    }

    /** Runs the pull-to-refresh listener as a pull would. */
    static void pull(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Points the proxy at a closed port, so loads fail; returns the port to set back. */
    static String failLoads() throws java.io.IOException {
        // Remembers the current proxy port so the caller can restore it.
        String port = System.getProperty("http.proxyPort");
        // Binding to port 0 picks a free loopback port. Closing it leaves a port nothing listens
        // on, so connections through it are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        return port;
    }

    /** Starts the activity the last click asked for, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the lifecycle through resume, and idle lets posted work run before the
        // activity is returned.
        T started = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return started;
    }

    /**
     * The first six cells of the newest grid. The newest and recommended lists share their first
     * five entries and differ in the sixth.
     */
    static final List<String> NEWEST = Arrays.asList("经典台词 1.8万次", "网络热梗 2.4万次", "王者开黑 3.2万次",
            "表情包语音 1.4万次", "萝莉音 2.8万次", "鬼畜配音 1900次");
    static final List<String> TUIJIAN = Arrays.asList("经典台词 1.8万次", "网络热梗 2.4万次", "王者开黑 3.2万次",
            "表情包语音 1.4万次", "萝莉音 2.8万次", "大叔音 1.5万次");
    /**
     * Ranking cells in order of count, with the fourth pack locked. The locked-pack test clicks
     * that position.
     */
    static final List<String> RANKING = Arrays.asList("王者开黑 3.2万次", "萝莉音 2.8万次", "网络热梗 2.4万次",
            "王者英雄台词 2万次 lock", "经典台词 1.8万次", "土味情话 1.6万次");

    @Test
    public void homeGridsShowTheFirstSixOfEachListAndRefreshReloads() throws Exception {
        MainActivity main = mainAt(0).get();
        GridView zx = main.findViewById(R.id.gd_zx), tj = main.findViewById(R.id.gd_tj), ph = main.findViewById(R.id.gd_ph);
        // Waits until all three grids have six cells.
        waitUntil(() -> cells(zx).size() == 6 && cells(tj).size() == 6 && cells(ph).size() == 6);
        for (GridView grid : new GridView[] {zx, tj, ph}) {
            // Then waits until Glide has loaded each grid's sixth image.
            waitUntil(() -> ((ImageView) grid.getChildAt(5).findViewById(R.id.iv_head)).getDrawable() instanceof GlideDrawable);
        }
        assertEquals(NEWEST, cells(zx));
        assertEquals(TUIJIAN, cells(tj));
        assertEquals(RANKING, cells(ph));

        // A new adapter is the sign that the refresh has reloaded the grid.
        ListAdapter before = ph.getAdapter();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshView);
        // setRefreshing(true) only shows the spinner, and pull calls the listener. The screen
        // clears the spinner when the load ends.
        swipe.setRefreshing(true);
        pull(swipe);
        waitUntil(() -> ph.getAdapter() != before && !swipe.isRefreshing());
        assertEquals(NEWEST, cells(zx));
        assertEquals(RANKING, cells(ph));

        // a refresh that fails keeps the grids, and their cells still open their packs
        String port = failLoads();
        try {
            swipe.setRefreshing(true);
            pull(swipe);
            waitUntil(() -> !swipe.isRefreshing());
            // The click happens while loads still fail, so the pack it opens comes from the grid
            // kept from the last good load.
            ph.performItemClick(ph.getChildAt(0), 0, 0);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Position 0 of the ranking grid.
        assertEquals("王者开黑", shadowOf(main).getNextStartedActivity().<SmallTypeData>getParcelableExtra("data").getName());
    }

    /** The rows' "name count", "lock" added where the lock shows. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Stopping at getItemCount() − 1 leaves out the last item, the footer text that footer
        // reads.
        for (int i = 0; adapter != null && i < adapter.getItemCount() - 1; i++) {
            // Each row is created and bound fresh, so rows off screen are included.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView, R.id.tv_name) + " " + text(holder.itemView, R.id.tv_count)
                    + (holder.itemView.findViewById(R.id.iv_islock).getVisibility() == View.VISIBLE ? " lock" : ""));
        }
        return rows;
    }

    static String footer(RecyclerView list) {
        // Scrolls far past the end so that the footer is the last child laid out.
        list.scrollBy(0, 100000);
        idle();
        return ((android.widget.TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void headersOpenTheirListsWhichPageByTwentyAndRefresh() throws Exception {
        MainActivity main = mainAt(0).get();
        // The ranking header opens a list whose first page holds 20 rows, starting with the grid's
        // six.
        click(main.findViewById(R.id.tv_ph));
        MyResultYuYinActivity ph = next(main, MyResultYuYinActivity.class);
        assertEquals("排行", text(ph.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = ph.findViewById(R.id.xreyclerview);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(RANKING, rows(list).subList(0, 6));
        assertEquals(20, rows(list).size());

        click(main.findViewById(R.id.tv_tj));
        MyResultYuYinActivity tj = next(main, MyResultYuYinActivity.class);
        RecyclerView tjList = tj.findViewById(R.id.xreyclerview);
        waitUntil(() -> tjList.getAdapter() != null);
        assertEquals("热点", text(tj.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(TUIJIAN, rows(tjList).subList(0, 6));
        // The recommended list has only 10 rows, less than a page, so its footer already shows the
        // end text.
        assertEquals(10, rows(tjList).size());
        assertEquals("没有更多了", footer(tjList));

        click(main.findViewById(R.id.tv_zx));
        MyResultYuYinActivity zx = next(main, MyResultYuYinActivity.class);
        pagesAndRefreshesTheNewest(zx.findViewById(R.id.xreyclerview), zx.findViewById(R.id.swipeRefreshView));
        // The older activity of the same name in the base package, started with title and flag
        // extras, must page the newest list in the same way.
        Activity old = Robolectric.buildActivity(com.obsanix.voicefix.MyResultYuYinActivity.class,
                new Intent().putExtra("title", "最新").putExtra("flag", 2)).setup().get();
        pagesAndRefreshesTheNewest(old.findViewById(R.id.xreyclerview), old.findViewById(R.id.swipeRefreshView));
    }

    /**
     * Pages the newest list by twenty to its short end, a failed load-more (the proxy on a closed
     * port) asked again by the next scroll, then a pull and a scroll before the reload is back.
     */
    static void pagesAndRefreshesTheNewest(RecyclerView list, SwipeRefreshLayout swipe) throws Exception {
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(NEWEST, rows(list).subList(0, 6));
        int toasts = ShadowToast.shownToastCount();
        String port = failLoads();
        try {
            // Scrolling to the end asks for the next page while loads fail, which shows the
            // failure toast.
            list.scrollBy(0, 100000);
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        // Scrolling up and back to the end asks for the same page again, which now loads: 20 + 20
        // = 40.
        list.scrollBy(0, -500);
        scrollToEnd(list);
        assertEquals(40, rows(list).size());
        scrollToEnd(list);
        // The last page is short, 44 − 40 = 4 rows, and after it the footer shows the end text.
        assertEquals(44, rows(list).size());
        assertEquals("没有更多了", footer(list));

        RecyclerView.Adapter<?> before = list.getAdapter();
        pull(swipe);
        // This scroll comes before the reload is back. Once the adapter is replaced, the list
        // holds only the first 20 rows.
        list.scrollBy(0, -100000);
        waitUntil(() -> list.getAdapter() != before);
        assertEquals(20, rows(list).size());
        assertEquals(NEWEST, rows(list).subList(0, 6));
    }

    /** The grid of the category page for this type. */
    static RecyclerView categoryGrid(MainActivity main, int type) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Matches the HomeTwoItemFrag whose twofrag_type argument equals type, and returns
            // null when none is attached.
            if (f instanceof HomeTwoItemFrag && f.getArguments().getInt("twofrag_type") == type) return f.getView().findViewById(R.id.xreyclerview);
        }
        return null;
    }

    @Test
    public void categoriesLoadAsTabsWhoseGridsPageAndAFailedLoadRetriesOnTap() throws Exception {
        // The proxy port points at a closed port while the tab first loads.
        String port = failLoads();
        ActivityController<MainActivity> screen;
        MainActivity main;
        View noData;
        try {
            screen = mainAt(1);
            main = screen.get();
            noData = frag(main.getSupportFragmentManager(), HomeTwoFrag.class).getView().findViewById(R.id.ll_nodata);
            // The failed first load shows the no-data view and keeps the tabs hidden.
            waitUntil(noData::isShown);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        TabLayout tabs = main.findViewById(R.id.tabtwo);
        assertFalse(tabs.isShown());
        // Tapping the no-data view retries the load, now through the restored proxy.
        click(noData);
        waitUntil(() -> tabs.isShown());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("搞笑", "游戏", "萌妹", "男神", "影视", "方言"), titles);

        RecyclerView list = categoryGrid(main, 1);
        waitUntil(() -> list.getAdapter() != null && list.isShown());
        // The first load of this grid brings 18 rows, and the fourth is locked.
        assertEquals(18, rows(list).size());
        assertEquals(Arrays.asList("网络热梗 2.4万次", "表情包语音 1.4万次", "鬼畜配音 1900次", "整蛊专用 5300次 lock"),
                rows(list).subList(0, 4));
        // a failed page is asked for again by the next scroll to the end
        port = failLoads();
        try {
            list.scrollBy(0, 100000);
            waitUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        list.scrollBy(0, -300);
        scrollToEnd(list);
        // The retry adds the last 4 rows, 18 + 4 = 22, and the end text follows.
        assertEquals(22, rows(list).size());
        assertEquals("没有更多了", footer(list));

        // leaving the screen right after a scroll to the end stops the page's load
        pull((SwipeRefreshLayout) list.getParent());
        // Waits for the pull's reload to bring the grid back to its first 18 rows.
        waitUntil(() -> rows(list).size() == 18 && list.isShown());
        // Destroying the screen while that page load is in flight must leave nothing for
        // uncaughtAfter to report within 700 ms.
        assertNull(uncaughtAfter(() -> {
            list.scrollBy(0, 100000);
            screen.pause().stop().destroy();
        }, 700));
    }

    @Test
    public void searchRefusesAnEmptyKeywordKeepsAHistoryAndClearsIt() throws Exception {
        MainActivity main = mainAt(0).get();
        click(main.findViewById(R.id.tv_search));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MySearchActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MySearchActivity> controller = Robolectric.buildActivity(MySearchActivity.class, open).setup();
        MySearchActivity search = controller.get();
        // An empty keyword shows a toast and starts nothing.
        click(search.findViewById(R.id.btn_search));
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.et_name)).setText("搞笑");
        click(search.findViewById(R.id.btn_search));
        MyResultYuYinActivity found = next(search, MyResultYuYinActivity.class);
        RecyclerView list = found.findViewById(R.id.xreyclerview);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("搞笑", text(found.getWindow().getDecorView(), R.id.tv_title));
        // Three packs match the keyword. rows leaves out the footer.
        assertEquals(Arrays.asList("搞笑铃声 1.1万次", "搞笑段子 9600次", "东北话搞笑 3800次"), rows(list));

        ((EditText) search.findViewById(R.id.et_name)).setText("没有这个包");
        click(search.findViewById(R.id.btn_search));
        MyResultYuYinActivity none = next(search, MyResultYuYinActivity.class);
        // A keyword with no matches shows the no-data view in place of the list.
        waitUntil(() -> none.findViewById(R.id.ll_nodata).isShown());
        assertFalse(none.findViewById(R.id.xreyclerview).isShown());

        // Resuming reloads the history, which holds the two keywords searched.
        controller.pause().resume();
        idle();
        ListView history = search.findViewById(R.id.lv_jilu);
        assertEquals(2, history.getCount());
        // Tapping the first entry searches that keyword again through the key extra.
        history.performItemClick(null, 0, 0);
        assertEquals("搞笑", shadowOf(search).getNextStartedActivity().getStringExtra("key"));
        click(search.findViewById(R.id.btn_clear));
        // Confirming the dialog clears the history and shows its empty text.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(search.findViewById(R.id.tv_nodata).isShown());
        // After another resume the list stays hidden, so the cleared history was stored, not only
        // hidden.
        controller.pause().resume();
        assertFalse(search.findViewById(R.id.ll_list).isShown());
    }

    @Test
    public void lockedPacksShowTheLockAndStayShutInAllFourLists() throws Exception {
        MainActivity main = mainAt(0).get();
        GridView ph = main.findViewById(R.id.gd_ph);
        waitUntil(() -> cells(ph).size() == 6);
        // Position 3 of the ranking grid is the locked pack, and clicking it starts nothing.
        ph.performItemClick(null, 3, 3);
        assertNull(shadowOf(main).getNextStartedActivity());
        ph.performItemClick(null, 0, 0);
        assertEquals("王者开黑", text(next(main, MyYuYinInfoActivity.class).getWindow().getDecorView(), R.id.tv_name));
        click(main.findViewById(R.id.tv_ph));
        MyResultYuYinActivity list = next(main, MyResultYuYinActivity.class);
        RecyclerView rows = list.findViewById(R.id.xreyclerview);
        waitUntil(() -> rows.getAdapter() != null);
        // Row 3 of the ranking list is the same locked pack, while row 2 opens.
        click(row(rows, 3));
        assertNull(shadowOf(list).getNextStartedActivity());
        click(row(rows, 2));
        next(list, MyYuYinInfoActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        idle();
        RecyclerView grid = categoryGrid(main, 1);
        waitUntil(() -> grid.getAdapter() != null && grid.isShown());
        // In category 1, row 3 is locked.
        click(row(grid, 3));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The older search activity in the base package.
        com.obsanix.voicefix.MySearchActivity old = Robolectric.buildActivity(com.obsanix.voicefix.MySearchActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.et_name)).setText("整蛊");
        click(old.findViewById(R.id.btn_search));
        com.obsanix.voicefix.MyResultYuYinActivity oldList = next(old, com.obsanix.voicefix.MyResultYuYinActivity.class);
        RecyclerView oldRows = oldList.findViewById(R.id.xreyclerview);
        waitUntil(() -> oldRows.getAdapter() != null);
        assertEquals(Arrays.asList("整蛊专用 5300次 lock", "惊吓整蛊 2100次"), rows(oldRows));
        // Each of the two taps on the locked row shows the same toast and opens nothing.
        for (int i = 0; i < 2; i++) {
            click(row(oldRows, 0));
            assertEquals("成功加载广告后再进行广告展示！", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(oldList).getNextStartedActivity());
        // The taps add nothing to App's saved small-type ids, and the row keeps its lock.
        assertFalse(App.getSaveSmalltypeId(oldList).contains("107"));
        assertEquals("整蛊专用 5300次 lock", rows(oldRows).get(0));
        // The unlocked row still opens.
        click(row(oldRows, 1));
        next(oldList, MyYuYinInfoActivity.class);
    }

    @Test
    public void packDetailShowsThePackPlaysAVoiceAndCollectsTheSelectionIntoEveryChosenFolder() throws Exception {
        clipsLastOneSecond();
        // Clears MyMediaPlayer's static player, so this test starts with no player left by an
        // earlier one.
        ReflectionHelpers.setStaticField(MyMediaPlayer.class, "mediaPlayer", null);
        // Five folders with ids 1 to 5. The one created in the dialog below gets id 6.
        for (String name : new String[] {"默认", "游戏", "旅行", "电影", "动画"}) CollectFolderTest.folder(name);
        MainActivity main = mainAt(0).get();
        GridView zx = main.findViewById(R.id.gd_zx);
        waitUntil(() -> cells(zx).size() == 6);
        zx.performItemClick(null, 0, 0);
        MyYuYinInfoActivity info = next(main, MyYuYinInfoActivity.class);
        View screen = info.getWindow().getDecorView();
        RecyclerView list = info.findViewById(R.id.xreyclerview);
        ImageView head = info.findViewById(R.id.riv_head);
        // Waits for the list, the Glide head image and the toolbar background drawn from a bitmap.
        waitUntil(() -> list.getAdapter() != null && head.getDrawable() instanceof GlideDrawable
                && info.findViewById(R.id.collapsingToolbar).getBackground() instanceof BitmapDrawable);
        assertEquals("经典台词", text(screen, R.id.tv_name));
        assertEquals("1.8万次", text(screen, R.id.tv_count));
        String[] words = {"我还会回来的", "做人要有梦想", "一切都会好起来的"};
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) assertEquals(words[i], text(row(list, i), R.id.tv_name));

        // Tapping row 1 plays its voice through the shared MyMediaPlayer from the pack's server
        // path.
        click(row(list, 1));
        MediaPlayer player = MyMediaPlayer.getInstance();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource("http://www.voicedata.example/voice/117.wav"), shadowOf(player).getDataSource());
        assertEquals(R.mipmap.icon_pause, image(row(list, 1), R.id.iv_play));

        click(info.findViewById(R.id.tv_editor));
        // Select-all gives 3, and unchecking row 2 gives 2.
        click(info.findViewById(R.id.btn_all));
        assertEquals("收藏(3)", text(screen, R.id.btn_delete));
        click(row(list, 2).findViewById(R.id.ll_checkbox));
        assertEquals("收藏(2)", text(screen, R.id.btn_delete));
        click(info.findViewById(R.id.btn_delete));
        ListView folders = dialog().findViewById(R.id.lv_mytype);
        // The new-folder dialog is prefilled with the pack name.
        click(dialog().findViewById(R.id.ll_new));
        assertEquals("经典台词", ((EditText) dialog().findViewById(R.id.et_name)).getText().toString());
        answer(R.id.et_name, "台词", R.id.btn_ok);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        // Five folders plus the new one.
        assertEquals(6, folders.getCount());
        // Finishing with no folder chosen shows a toast, keeps the dialog open and saves nothing.
        click(folders.getRootView().findViewById(R.id.btn_finish));
        assertEquals("请选择收藏夹", ShadowToast.getTextOfLatestToast());
        assertTrue(folders.isShown());
        assertEquals("收藏(2)", text(screen, R.id.btn_delete));
        assertEquals(0, DataSupport.findAll(YuyinData.class).size());
        click(folders.getChildAt(0));
        folders.scrollListBy(60); // the first row's view comes back for the new folder
        idle();
        View added = folders.getChildAt(folders.getChildCount() - 1);
        assertEquals("台词", text(added, R.id.tv_name));
        // The reused view must not carry the first row's checked state.
        assertFalse(((CheckBox) added.findViewById(R.id.cb_type)).isChecked());
        click(added);
        click(folders.getRootView().findViewById(R.id.btn_finish));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<String> saved = new ArrayList<>();
        for (YuyinData y : DataSupport.findAll(YuyinData.class)) saved.add(y.getName() + " " + y.getType() + " " + y.getPath());
        String voice = "http://www.voicedata.example/voice/";
        // Each chosen voice is saved once per chosen folder, with the folder id as its type. Words
        // 0 and 1 go into folders 1 and 6, four rows in all.
        assertEquals(Arrays.asList(words[0] + " 1 " + voice + "116.wav", words[1] + " 1 " + voice + "117.wav",
                words[0] + " 6 " + voice + "116.wav", words[1] + " 6 " + voice + "117.wav"), saved);
        // Collected rows show the collected icon, while the unselected row 2 does not.
        assertEquals(R.mipmap.ic_collected, image(row(list, 0), R.id.iv_collect));
        assertEquals(R.mipmap.ic_collect, image(row(list, 2), R.id.iv_collect));
    }

    @Test
    public void versionCheckSaysCurrentOrOffersTheNewerVersionWithItsNotes() throws Exception {
        // Starts on tab 6, where the check-for-update row is.
        MainActivity main = mainAt(6).get();
        click(main.findViewById(R.id.rl_checknew));
        // A server version equal to the app's gives the up-to-date toast.
        waitUntil(() -> "您的版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A higher server version makes the check show a CustomAlertDialog.
        server.setVersion("1.0.1");
        try {
            click(main.findViewById(R.id.rl_checknew));
            waitUntil(() -> dialog() instanceof CustomAlertDialog);
        } finally {
            // Put back even when the wait fails, so later tests see the same version as the app.
            server.setVersion("1.0.0");
        }
        // the check's worker thread ends once it has answered
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().endsWith("$GetSoftVersion")));
        // The message gives the current and new versions, followed by the server's update notes.
        assertEquals("当前版本:1.0.0, 有新版本:1.0.1, 是否更新？\r\n \r\n更新内容:\r\n修复已知问题;\r\n优化语音包加载",
                text(dialog().getWindow().getDecorView(), R.id.tv_msg));
        // The right button opens the download address with an ACTION_VIEW intent.
        click(dialog().findViewById(R.id.btn_alert_right));
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.voicedata.example/voicefix.apk", download.getDataString());
    }
}

/*
 * Exercises the settings tab (tab 6 of MainActivity) and the screens it opens, under Robolectric,
 * with records saved to LitePal directly. One test changes the playback countdown and a switch,
 * checks that a fresh MainActivity reads both back, then clears the cache. Another follows the
 * share, rate, about, advice, course and collection rows, and the last checks the advice form's
 * validation and sending. Robolectric only records started intents, so each opened screen is built
 * by hand from the intent that the click left behind.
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
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.fragment.CollectTypeFrag;
import com.obsanix.voicefix.fragment.CourseGameFrag;
import com.obsanix.voicefix.fragment.CourseWxFrag;
import com.obsanix.voicefix.fragment.RecordFrag;
import com.obsanix.voicefix.ui.AboutActivity;
import com.obsanix.voicefix.ui.AdviceActivity;
import com.obsanix.voicefix.ui.CourseActivity;
import com.obsanix.voicefix.ui.YuyinCollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Clicks a row of FragMore and starts the screen it asked for; its back arrow must close it. */
    static <T extends Activity> T openAndReturn(MainActivity main, int rowId, Class<T> screen) {
        // The click only records an intent, so the target class is checked first; the activity is
        // then built from that same intent so that its extras reach it.
        click(main.findViewById(rowId));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        // The back arrow must finish the screen; the finished activity is still returned so
        // callers can read its views.
        click(opened.findViewById(R.id.iv_return));
        assertTrue(opened.isFinishing());
        return opened;
    }

    @Test
    public void countdownSwitchAndCacheClearing() throws Exception {
        // A single stored record with a real file makes the list show rows before the cache clear
        // and its no-data view after it.
        SoundData s = new SoundData();
        s.setName("a.wav");
        s.setTime("1700000000");
        s.setPath(new File(App.dir, "a.wav").getPath());
        s.save();
        new File(App.dir).mkdirs();
        new File(App.dir, "a.wav").createNewFile();
        MainActivity main = mainAt(6).get();
        // The countdown label starts at 3S; picking item 0 of the dialog stores play index 1, and
        // the label becomes 1S.
        assertEquals("3S", text(main.getWindow().getDecorView(), R.id.tv_second));
        click(main.findViewById(R.id.rl_bfdsj));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(1, App.getPlayIndex(main));
        assertEquals("1S", text(main.getWindow().getDecorView(), R.id.tv_second));
        click(main.findViewById(R.id.switch_mode));
        assertTrue(App.getIsOpenXfcclose(main));

        // A second MainActivity must show both choices again, which proves they are stored beyond
        // the first instance.
        MainActivity again = mainAt(6).get();
        assertEquals("1S", text(again.getWindow().getDecorView(), R.id.tv_second));
        assertTrue(((Switch) again.findViewById(R.id.switch_mode)).isChecked());
        RecordFrag records = frag(again.getSupportFragmentManager(), RecordFrag.class);
        assertEquals(View.VISIBLE, records.getView().findViewById(R.id.xreyclerview).getVisibility());
        // Confirming the clear removes every record from the database and deletes the App.dir
        // directory itself. The list already on screen then switches to its empty view.
        click(again.findViewById(R.id.rl_qchc));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, DataSupport.findAll(SoundData.class).size());
        assertFalse(new File(App.dir).exists());
        assertEquals(View.VISIBLE, records.getView().findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void shareRateAndScreensOpenAndReturn() {
        // A single saved TypeData gives the collection screen exactly one folder row.
        new TypeData().save();
        MainActivity main = mainAt(6).get();
        click(main.findViewById(R.id.rl_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the app_share string as plain text through a chooser.
        assertEquals(main.getString(R.string.app_share), send.getStringExtra(Intent.EXTRA_TEXT));
        click(main.findViewById(R.id.rl_pingjia));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rating opens the store page for the app's own package.
        assertEquals("market://details?id=com.obsanix.voicefix", market.getDataString());

        AboutActivity about = openAndReturn(main, R.id.rl_about, AboutActivity.class);
        assertEquals(main.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.tv_app_name));
        assertEquals("版本号：1.0.0", text(about.getWindow().getDecorView(), R.id.tv_version));
        openAndReturn(main, R.id.rl_yjfk, AdviceActivity.class);
        CourseActivity course = openAndReturn(main, R.id.rl_mycourse, CourseActivity.class);
        TabLayout tabs = course.findViewById(R.id.tab_course);
        assertEquals("游戏变声", tabs.getTabAt(0).getText().toString());
        assertEquals("微信变声", tabs.getTabAt(1).getText().toString());
        // The course screen opens on its first tab; selecting the second tab and idling shows the
        // other fragment.
        assertTrue(frag(course.getSupportFragmentManager(), CourseGameFrag.class).getView().isShown());
        tabs.getTabAt(1).select();
        idle();
        assertTrue(frag(course.getSupportFragmentManager(), CourseWxFrag.class).getView().isShown());
        YuyinCollectActivity collect = openAndReturn(main, R.id.rl_mycollect, YuyinCollectActivity.class);
        assertEquals("我的收藏", text(collect.getWindow().getDecorView(), R.id.tv_title));
        ListView folders = frag(collect.getSupportFragmentManager(), CollectTypeFrag.class).getView().findViewById(R.id.lv_mytype);
        assertEquals(1, folders.getCount());
    }

    @Test
    public void adviceRefusesEmptyTextAndSendsTypedTextThroughTheChooser() {
        MainActivity main = mainAt(6).get();
        click(main.findViewById(R.id.rl_yjfk));
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText field = advice.findViewById(R.id.et_advice);
        // Text of only spaces counts as empty: a toast appears, no activity starts and the form
        // stays open.
        field.setText("  ");
        click(advice.findViewById(R.id.btn_submit));
        assertEquals("意见内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(advice).getNextStartedActivity());
        assertFalse(advice.isFinishing());
        field.setText("希望多些声音");
        click(advice.findViewById(R.id.btn_submit));
        // Typed text goes out as an ACTION_SEND inside a chooser, with the app name as subject,
        // and the form then finishes.
        Intent chooser = shadowOf(advice).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("希望多些声音", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(advice.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(advice.isFinishing());
    }
}

/*
 * Robolectric tests that press a row's send buttons in several screens and check what each press
 * leaves behind. The checks cover the clip reference stored in App.path, the guide dialog, the
 * launched activity or toast, and SpecialListenerService playing the clip when another app starts
 * recording. The helpers run in a fixed order: send opens row 0's panel and clicks a button,
 * confirm accepts the dialog, and serviceHearsRecording builds the started service and then
 * reports a recording. App.path and MyMediaPlayer's static player carry state from button to
 * service, so setUp resets both.
 */
package com.obsanix.voicefix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.MainActivity;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.CollectTypeFrag;
import com.obsanix.voicefix.fragment.MyRecordFrag;
import com.obsanix.voicefix.fragment.RecordFrag;
import com.obsanix.voicefix.stub.ContentServer;
import com.obsanix.voicefix.ui.CollectActivity;
import com.obsanix.voicefix.ui.MyYuYinInfoActivity;
import com.obsanix.voicefix.util.MyMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

/** Sending a clip to another app: the row panels of the lists and SpecialListenerService. */
@RunWith(RobolectricTestRunner.class)
public class SendToAppTest {

    /**
     * Runs every task queued on the main looper, so posted clicks, list layouts and audio
     * callbacks finish before the next assertion; each helper calls it after acting.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // Every clip any shadow player is given reports a 2000 ms duration and no preparation
        // delay, so playback starts without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The shared player outlives a test's application; each test starts with its own.
        ReflectionHelpers.setStaticField(MyMediaPlayer.class, "mediaPlayer", null);
        // App.path is static and outlives a test, so a clip left from an earlier test would break
        // the null and equality checks below.
        App.path = null;
    }

    /** Opens row 0's panel (iv_more) and clicks one of its send buttons. */
    static void send(RecyclerView list, int button) {
        // Only row 0 is used; its ll_more panel must be visible before a button inside it can be
        // clicked.
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        idle();
        View panel = list.getChildAt(0).findViewById(R.id.ll_more);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(button).performClick();
        idle();
    }

    /** Checks the guide dialog's texts and presses its confirm button. */
    static void confirm(String title, String msg) {
        // The latest dialog is checked, so no other dialog may open between the send click and
        // this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(msg, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Each guide dialog's tip must contain this text, whichever button opened it.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString().contains("语音会自动播放"));
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(!dialog.isShowing());
    }

    /** Creates the service from the intent App.startSevice sent, then lets another app start recording. */
    static SpecialListenerService serviceHearsRecording(Activity activity) {
        // Takes the oldest started-service intent not yet read, so each test reads it once; the
        // service is built from that intent, not a new one.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SpecialListenerService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with no flags and start id 1, after which the
        // service has posted its foreground notification.
        SpecialListenerService service = Robolectric.buildService(SpecialListenerService.class, started)
                .create().startCommand(0, 1).get();
        // Android 8+ refuses a foreground notification without a small icon.
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        // The recording is reported through the service's own context so its AudioManager shadow
        // notifies the callback the service registered.
        record(service);
        return service;
    }

    static void record(Context context) {
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // The true argument makes the shadow notify registered recording callbacks; they arrive
        // through the looper, hence the idle.
        audio.setActiveRecordingConfigurations(Collections.singletonList(
                audio.createActiveRecordingConfiguration(MediaRecorder.AudioSource.MIC, 7, "com.tencent.mobileqq")), true);
        idle();
    }

    /**
     * Depth-first search returning the first visible RecyclerView that has rows; child order
     * decides which list wins when several are shown.
     */
    static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = shownList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bundledClipIsSentToQqAndPlaysWhenQqRecords() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        // Registering a launcher activity for the package lets the send flow resolve a launch
        // intent for it; without it the test would get the not-installed path instead.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, launcher);
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        idle();

        send(shownList(activity.getWindow().getDecorView()), R.id.iv_qq);
        // A bundled clip goes by its raw resource id rather than a file path.
        assertEquals(R.raw.gege_1, App.path);
        confirm("QQ使用教程", "点击【确定】跳转到QQ,点击要发送的好友");
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(qq, launched.getComponent());

        SpecialListenerService service = serviceHearsRecording(activity);
        // The private field is read by name, so renaming it in the service breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(service, "myMediaPlayer");
        assertTrue(player.isPlaying());
        // Playing the clip clears App.path, so one send plays at most once.
        assertNull(App.path);
        // With the clip used up, a later recording plays nothing new.
        record(service);
        // The same player instance shows no new clip was loaded.
        assertSame(player, ReflectionHelpers.getField(service, "myMediaPlayer"));
        // A clip sent again gets a new player, and the old one is released.
        App.path = R.raw.gege_1;
        record(service);
        MediaPlayer again = ReflectionHelpers.getField(service, "myMediaPlayer");
        assertTrue(again.isPlaying());
        // END is the shadow state after release(), so the old player was freed before the new one
        // started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Once the service is gone, recordings play nothing and its player is released.
        service.onDestroy();
        App.path = R.raw.gege_1;
        record(service);
        assertEquals(R.raw.gege_1, App.path);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());
    }

    @Test
    public void recordingGoesByPathAndWeChatMissingIsSaid() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "take.wav");
        // An empty file and one saved SoundData row give the recordings list exactly one row,
        // whose path is expected in App.path.
        clip.createNewFile();
        SoundData take = new SoundData();
        take.setName("take.wav");
        take.setPath(clip.getPath());
        take.setCountTime(2);
        take.setTime("1700000000");
        take.save();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(5).select();
        idle();
        ((TabLayout) activity.findViewById(R.id.tab1)).getTabAt(1).select();
        idle();
        RecyclerView list = null;
        // The list is looked up inside MyRecordFrag's child fragments because a search of the
        // whole activity by id would return the first xreyclerview it meets.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof MyRecordFrag)) continue;
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof RecordFrag) list = f.getView().findViewById(R.id.xreyclerview);
            }
        }

        send(list, R.id.iv_wx);
        assertEquals(clip.getPath(), App.path);
        confirm("微信使用教程", "点击【确定】跳转到微信,点击要发送的好友");
        // No activity is installed for the iv_wx button, so a toast replaces the launch, yet the
        // service is still started below.
        assertEquals("您的手机还未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        serviceHearsRecording(activity);
        // A clip given by path plays through the shared MyMediaPlayer, not the service's own
        // field.
        assertTrue(MyMediaPlayer.getInstance().isPlaying());
        assertNull(App.path);
    }

    @Test
    public void favouritesSendTheirRawIdOrElseTheirPath() {
        YuyinData bundled = new YuyinData();
        bundled.setName("早上好");
        bundled.setRaw(R.raw.gege_1);
        bundled.setType(1);
        bundled.save();
        YuyinData online = new YuyinData();
        online.setName("在吗");
        online.setPath("http://www.voicedata.example/v/1.mp3");
        online.setType(1);
        online.save();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class)
                .putExtra(CollectTypeFrag.COLLECT_TYPE, 1).putExtra(CollectTypeFrag.COLLECT_TYPE_NAME, "默认");
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.xreyclerview);

        // Newest first: the online clip is row 0 and goes by its path, the bundled one by its raw id.
        send(list, R.id.iv_qq);
        assertEquals(online.getPath(), App.path);
        confirm("QQ使用教程", "点击【确定】跳转到QQ,点击要发送的好友");
        assertEquals("您的手机还未安装QQ", ShadowToast.getTextOfLatestToast());
        // The send helper only handles row 0, so row 1's panel is opened by hand.
        list.getChildAt(1).findViewById(R.id.iv_more).performClick();
        idle();
        list.getChildAt(1).findViewById(R.id.iv_wx).performClick();
        idle();
        // Row 1 is the clip saved with a raw id, so App.path holds that id rather than a path.
        assertEquals(R.raw.gege_1, App.path);
    }

    @Test
    public void packVoiceGoesByItsPathAndAnyAppIsLeftToTheUser() throws Exception {
        SmallTypeData pack = new SmallTypeData();
        pack.setName("经典台词");
        pack.setSamlltype(138);
        // Opening with smalltype 138 makes the activity ask the server's voice list for that pack.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyYuYinInfoActivity.class).putExtra("data", pack);
        // Started here only: while it runs, the categories tab fills a list that shownList would
        // find before the voice-pack tab's.
        ContentServer server = ContentServer.start();
        MyYuYinInfoActivity activity;
        RecyclerView list;
        try {
            activity = Robolectric.buildActivity(MyYuYinInfoActivity.class, open).setup().get();
            list = activity.findViewById(R.id.xreyclerview);
            // The list fills from network threads outside the main looper, so the loop polls every
            // 20 ms and idles each time; the assertion fails the test after 5 s.
            for (long end = System.currentTimeMillis() + 5000; list.getChildCount() == 0; Thread.sleep(20)) {
                assertTrue(System.currentTimeMillis() < end);
                idle();
            }
        } finally {
            // Stopped in finally so the ports close even if setup fails; the proxy properties stay
            // set.
            server.stop();
        }
        send(list, R.id.iv_all);
        // Pack voices go by the URL the server lists, DATA_HOST plus /voice/<id>.wav.
        assertEquals("http://www.voicedata.example/voice/116.wav", App.path);
        // The service intent is already recorded when send returns, before the dialog is
        // confirmed.
        assertEquals(SpecialListenerService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        confirm("微信使用教程", "点击【确定】按钮,然后打开任意App的聊天窗口");
        assertEquals("打开任意App发送", ShadowToast.getTextOfLatestToast());
        // The iv_all button launches nothing itself; the toast leaves the choice of app to the
        // user.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

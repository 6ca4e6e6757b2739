/*
 * Tests the floating panel path. AudioRecordFrag's switch sends start and stop intents, which the
 * test hands to a separately built FloatWindowService. The service adds overlay windows, which the
 * test finds through ShadowWindowManagerImpl. Touches, clicks and main-looper idles then drive
 * recording, effect playback, the my-records window, dragging and closing. setUp gives each
 * MediaPlayer a 2000 ms duration, clears MyMediaPlayer's static player, limits the microphone to
 * micBytesLeft bytes and counts every AudioTrack byte in playedBytes.
 */
package com.obsanix.voicefix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.Audio;
import com.obsanix.voicefix.MainActivity;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.AudioRecordFrag;
import com.obsanix.voicefix.fragment.FragMore;
import com.obsanix.voicefix.util.MyMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The floating panel: AudioRecordFrag's switch, FloatWindowService and MyRecordVoiceView. */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {
    /**
     * The number of bytes the fake microphone may still hand out; hold sets it and waits for it to
     * fall to zero.
     */
    private final AtomicInteger micBytesLeft = new AtomicInteger();
    private final AtomicInteger playedBytes = new AtomicInteger();

    @Before
    public void setUp() {
        // Every MediaPlayer data source reports a 2000 ms duration with no preparation delay, so a
        // prepared clip has a known length even when its file is empty.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // MyMediaPlayer keeps its player in a static field, which is reset to null so each test
        // starts without an earlier player.
        ReflectionHelpers.setStaticField(MyMediaPlayer.class, "mediaPlayer", null);
        // The microphone gives as many bytes as a test allows, then silence.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // getAndUpdate returns the bytes left before this read and lowers the count by
                // size without going below 0. For example, a 4096-byte read with 3000 left returns
                // 3000 and leaves 0, and every later read returns 0.
                return Math.min(size, micBytesLeft.getAndUpdate(left -> Math.max(0, left - size)));
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> playedBytes.addAndGet(data.length));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms and idles the main looper each time so posted callbacks run. It fails once
     * 10 s have passed.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Stamps the event with the current uptime and idles afterwards, so anything the touch posts
     * runs before the next step.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    static List<View> windows(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Takes the last view the shadow lists as the window added most recently.
     */
    static View lastWindow(Context context) {
        List<View> views = windows(context);
        return views.get(views.size() - 1);
    }

    static View tab(MainActivity activity, int index, Class<? extends Fragment> type) {
        return Audio.show(activity, index, type).getView();
    }

    static void clickSwitch(View screen) {
        screen.findViewById(R.id.switch_mode).performClick();
        idle();
    }

    /** Runs the intent AudioRecordFrag sent through the service, as the system would. */
    static void deliver(ServiceController<FloatWindowService> service, Intent intent) {
        // Passes flags 0 and start id 1 along with the intent.
        service.withIntent(intent).startCommand(0, 1);
        idle();
    }

    /** Taps the collapsed icon: press and release on the same spot. */
    static View expand(Context context) {
        View panel = lastWindow(context);
        View icon = panel.findViewById(R.id.iv_icon);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Down at (10, 10) and up at (12, 13) moves only 2 and 3 px, which the panel must treat as
        // a tap; the 50 by 30 px move in the last test must not count as one.
        touch(icon, MotionEvent.ACTION_UP, 12, 13);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_control).getVisibility());
        return panel;
    }

    /** Holds button_rec while the microphone gives bytes of 44.1 kHz 16-bit mono sound. */
    void hold(View panel, int bytes) throws InterruptedException {
        // The up event is only sent after the source has handed out every allowed byte, so the
        // take holds exactly that many bytes of sound.
        micBytesLeft.set(bytes);
        View rec = panel.findViewById(R.id.button_rec);
        touch(rec, MotionEvent.ACTION_DOWN, 5, 5);
        waitFor(() -> micBytesLeft.get() <= 0);
        touch(rec, MotionEvent.ACTION_UP, 5, 5);
    }

    @Test
    public void panelRecordsAndPlaysTheTakeThroughThePickedEffectAfterTheCountdown() throws Exception {
        // With overlay permission already granted, the switch starts the service straight away
        // instead of opening the settings, as happens in the third test.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.setPlayIndex(activity, 2);
        View screen = tab(activity, 3, AudioRecordFrag.class);
        clickSwitch(screen);
        assertTrue(App.getIsopenXF(activity));
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(FloatWindowService.ACTION_START, start.getAction());
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        // The shadow only records the service intent, so deliver hands it to a service built here.
        deliver(service, start);
        View panel = lastWindow(service.get());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) panel.getLayoutParams()).type);
        expand(service.get());
        // btn_close stays hidden in this test, unlike the last test, which first turns on
        // FragMore's switch.
        assertEquals(View.GONE, panel.findViewById(R.id.btn_close).getVisibility());

        // At 44.1 kHz and 2 bytes per sample, 3 * 44100 = 132300 bytes is 66150 samples, or 1.5 s.
        hold(panel, 3 * 44100); // 1.5 s
        waitFor(() -> panel.findViewById(R.id.ll_play).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.findViewById(R.id.ll_record).getVisibility());

        panel.findViewById(R.id.btn_mytx).performClick();
        idle();
        GridView grid = panel.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.getChildAt(2).findViewById(R.id.tv_text).performClick(); // 大叔: pitch down, 4/3 as long
        idle();
        TextView play = panel.findViewById(R.id.btn_playorpasue);
        assertEquals("叔", ((TextView) panel.findViewById(R.id.btn_mytx)).getText().toString());
        assertEquals("倒计时:2", play.getText().toString());
        waitFor(() -> play.getText().toString().equals("倒计时:1"));
        // The play button counts down from 2 to 1, shows 停止 while playing and returns to 播放 when
        // playback ends.
        waitFor(() -> play.getText().toString().equals("停止"));
        waitFor(() -> play.getText().toString().equals("播放"));
        // The 4/3 stretch turns 132300 recorded bytes into 176400 played bytes.
        assertEquals(3 * 44100 * 4 / 3, playedBytes.get());

        play.performClick(); // a second tap restarts the countdown, and 重录 ends it
        play.performClick();
        panel.findViewById(R.id.btn_again).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_record).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_play).getVisibility());

        // A countdown is left running while the switch stops the service.
        play.performClick(); // a countdown the closing panel ends
        clickSwitch(screen);
        assertFalse(App.getIsopenXF(activity));
        Intent stop = shadowOf(activity).getNextStartedService();
        assertEquals(FloatWindowService.ACTION_STOP, stop.getAction());
        deliver(service, stop);
        // ACTION_STOP must remove the panel window.
        assertFalse(windows(service.get()).contains(panel));
        service.destroy();
        Thread.sleep(3000);
        // Three seconds after the service is destroyed the count has not grown, so the pending
        // countdown never reached playback.
        assertEquals(3 * 44100 * 4 / 3, playedBytes.get());
    }

    @Test
    public void myRecordsWindowListsFoldersFavouritesAndRecordingsAndPlaysARowAfterTheCountdown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TypeData folder = new TypeData();
        folder.setName("默认");
        folder.save();
        TypeData games = new TypeData();
        games.setName("游戏");
        games.save();
        // The counts below follow from the types: 默认 lists the type 1 and type 0 favourites, shown
        // as (2), and 游戏 lists the type 2 one, shown as (1).
        for (int type : new int[] {1, 0, 2}) { // folder 1 also holds the favourites of type 0
            YuyinData favourite = new YuyinData();
            favourite.setName("早上好" + type);
            favourite.setRaw(R.raw.gege_1);
            favourite.setType(type);
            favourite.save();
        }
        App.setPlayIndex(app, 1);
        // This test skips the fragment switch: it stores the play index and the open flag itself
        // and delivers ACTION_START directly.
        App.setIsopenXF(app, true);
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        deliver(service, new Intent(app, FloatWindowService.class).setAction(FloatWindowService.ACTION_START));
        View panel = expand(service.get());
        panel.findViewById(R.id.button_myrecord).performClick();
        idle();
        View records = lastWindow(service.get());
        panel.findViewById(R.id.button_myrecord).performClick(); // a second tap keeps the one window
        idle();
        assertSame(records, lastWindow(service.get()));

        ListView folders = records.findViewById(R.id.lv_mytype);
        assertEquals("(2)", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        assertEquals("(1)", ((TextView) folders.getChildAt(1).findViewById(R.id.tv_count)).getText().toString());
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        idle();
        assertEquals("默认", ((TextView) records.findViewById(R.id.tv_mulu)).getText().toString());
        ListView favourites = records.findViewById(R.id.lv_mycollect);
        assertEquals(2, favourites.getCount());
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        idle();
        TextView time = favourites.getChildAt(0).findViewById(R.id.tv_time);
        // A tapped favourite first shows a one-second countdown in its own tv_time.
        assertEquals("倒计时:1", time.getText().toString());
        // The service's myRecordVoiceView is read by reflection so that its myMediaPlayer field
        // can be checked.
        Object view = ReflectionHelpers.getField(service.get(), "myRecordVoiceView");
        waitFor(() -> time.getText().toString().equals("播放中"));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(view, "myMediaPlayer")).isPlaying());

        // Row 1 counts down and plays while the recordings list is shown empty.
        favourites.performItemClick(favourites.getChildAt(1), 1, 1);
        records.findViewById(R.id.tv_luyin).performClick();
        idle();
        assertEquals("您还没有录音记录", ((TextView) records.findViewById(R.id.tv_nodata)).getText().toString());
        waitFor(() -> ReflectionHelpers.getField(view, "myMediaPlayer") != MyMediaPlayer.getInstance());
        idle();

        // An empty file is enough here because MediaPlayer is shadowed and every source reports
        // 2000 ms.
        File clip = new File(app.getFilesDir(), "take.wav");
        clip.createNewFile();
        SoundData take = new SoundData();
        take.setName("take.wav");
        take.setPath(clip.getPath());
        take.setType(2);
        // 75 seconds shows as 01:15 below.
        take.setCountTime(75);
        take.save();
        // tv_luyin is clicked again after the save so the list reloads and includes the new row.
        records.findViewById(R.id.tv_luyin).performClick();
        idle();
        ListView takes = records.findViewById(R.id.lv_myrecord);
        assertEquals(View.VISIBLE, takes.getVisibility());
        // The label joins 大叔, the effect name for type 2, and the file name with an underscore.
        assertEquals("大叔_take.wav", ((TextView) takes.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("01:15", ((TextView) takes.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        takes.performItemClick(takes.getChildAt(0), 0, 0);
        idle();
        waitFor(() -> MyMediaPlayer.getInstance().isPlaying());

        records.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(windows(service.get()).contains(records));
        // Closing the window must remove it and stop the shared MyMediaPlayer.
        assertFalse(MyMediaPlayer.getInstance().isPlaying());
    }

    @Test
    public void withoutOverlayPermissionTheSettingsOpenAndThePanelStartsOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View screen = tab(activity, 3, AudioRecordFrag.class);
        Switch toggle = screen.findViewById(R.id.switch_mode);
        clickSwitch(screen);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.obsanix.voicefix", settings.getDataString());
        assertFalse(toggle.isChecked());
        // Without overlay permission the switch opens the overlay settings for this package, stays
        // unchecked and starts no service.
        assertEquals(null, shadowOf(activity).getNextStartedService());

        // Returning still without the permission changes nothing.
        controller.pause().resume();
        assertFalse(toggle.isChecked());
        assertEquals(null, shadowOf(activity).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertTrue(toggle.isChecked());
        // Once the permission is granted, the next resume checks the switch and starts the
        // service.
        assertEquals(FloatWindowService.ACTION_START, shadowOf(activity).getNextStartedService().getAction());

        // Later the switch shows whether the service runs.
        controller.pause().resume();
        assertFalse(toggle.isChecked());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, FloatWindowService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // The switch is checked again only after the shadow ActivityManager lists a
        // FloatWindowService as running.
        controller.pause().resume();
        assertTrue(toggle.isChecked());
    }

    @Test
    public void panelDragsDropsTakesUnderASecondAndClosesWhenFragMoreAllows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickSwitch(tab(activity, 6, FragMore.class));
        // Tab 6's switch turns on App.getIsOpenXfcclose before the panel opens.
        assertTrue(App.getIsOpenXfcclose(activity));
        App.setIsopenXF(activity, true);
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        Intent start = new Intent(activity, FloatWindowService.class).setAction(FloatWindowService.ACTION_START);
        deliver(service, start);

        View panel = lastWindow(service.get());
        deliver(service, start); // a second start keeps the one panel
        assertSame(panel, lastWindow(service.get()));
        View icon = panel.findViewById(R.id.iv_icon);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 40);
        touch(icon, MotionEvent.ACTION_UP, 60, 40);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        assertEquals(50, params.x);
        // params.x and params.y end at 50 and 30, the same distance as the move from (10, 10) to
        // (60, 40).
        assertEquals(30, params.y);
        assertEquals(View.VISIBLE, icon.getVisibility()); // a drag is no tap

        expand(service.get());
        File take = new File(service.get().getCacheDir(), "record_float.wav");
        take.createNewFile(); // gone again once the take is dropped
        hold(panel, 44100); // half a second
        // The wait ends when record_float.wav is deleted, and the panel must then still show
        // ll_record rather than ll_play.
        waitFor(() -> !take.exists());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_record).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_play).getVisibility());

        View close = panel.findViewById(R.id.btn_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();
        assertFalse(windows(service.get()).contains(panel));
        // Closing the panel removes its window, and the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}

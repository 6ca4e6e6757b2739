package com.obsanix.voicefix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.obsanix.voicefix.service.SpecialListenerService;

import org.litepal.LitePal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 应用入口：全局上下文、录音保存目录、变声效果名称和设置项。
 */
public class App extends Application {
    /** The clip SpecialListenerService plays next: a file path (String) or a res/raw id (Integer). */
    public static Object path;
    /** Folder of the saved recordings. */
    public static String dir;
    public static boolean isShowAd = true;
    public static boolean isXmShow = true;
    /** Effect names; the index is the type passed to FixUtile.fixVoice, 0 is the original voice. */
    public static String[] VOICES = {"原声", "萝莉", "大叔", "惊悚", "搞怪", "空灵", "机器人", "回音", "合唱", "慢放"};
    public static String[] VOICES_S = {"原", "萝", "叔", "惊", "怪", "灵", "机", "回", "合", "慢"};

    private static final String PREFS = "voicefix";
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        dir = new File(Environment.getExternalStorageDirectory(), "voicefix").getPath();
        LitePal.initialize(this);
    }

    public static Context getAppContext() {
        return context;
    }

    public static void SetSatus(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static void startSevice(Context ctx) {
        ctx.startService(new Intent(ctx, SpecialListenerService.class));
    }

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the how-to dialog shows before another app is opened. */
    public static boolean getIsTixing(Context ctx) {
        return sp(ctx).getBoolean("isTixing", true);
    }

    /** Seconds of countdown before the floating panel plays, 1 to 3. */
    public static int getPlayIndex(Context ctx) {
        return sp(ctx).getInt("playIndex", 3);
    }

    public static void setPlayIndex(Context ctx, int index) {
        sp(ctx).edit().putInt("playIndex", index).apply();
    }

    /** Whether the floating panel shows its close button. */
    public static boolean getIsOpenXfcclose(Context ctx) {
        return sp(ctx).getBoolean("isOpenXfcclose", false);
    }

    public static void setIsOpenXfcclose(Context ctx, boolean open) {
        sp(ctx).edit().putBoolean("isOpenXfcclose", open).apply();
    }

    /** Whether the floating panel was switched on. */
    public static boolean getIsopenXF(Context ctx) {
        return sp(ctx).getBoolean("isopenXF", false);
    }

    public static void setIsopenXF(Context ctx, boolean open) {
        sp(ctx).edit().putBoolean("isopenXF", open).apply();
    }

    /** Above 0 once the record-permission prompt has been shown. */
    public static int getRrequstPhoneInfo(Context ctx) {
        return sp(ctx).getInt("requstPhoneInfo", 0);
    }

    public static void setRrequstPhoneInfo(Context ctx, int value) {
        sp(ctx).edit().putInt("requstPhoneInfo", value).apply();
    }

    /** The smalltype ids of the locked packs that were unlocked. */
    public static ArrayList<String> getSaveSmalltypeId(Context ctx) {
        String ids = sp(ctx).getString("smalltypeIds", "");
        return ids.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public static void addSaveSmalltypeId(Context ctx, int smalltype) {
        ArrayList<String> ids = getSaveSmalltypeId(ctx);
        ids.add(String.valueOf(smalltype));
        sp(ctx).edit().putString("smalltypeIds", String.join(",", ids)).apply();
    }
}

package com.obsanix.voicefix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import com.obsanix.voicefix.data.FileEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

    /** Audio file endings the local-music scan picks up. */
    private static final String[] AUDIO_TYPES = {".mp3", ".wav", ".m4a", ".aac", ".flac", ".ogg", ".amr"};

    /** Milliseconds as hours:minutes:seconds, e.g. 75000 gives "00:01:15". */
    public static String ms2HMS(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /** Milliseconds as minutes:seconds, e.g. 75000 gives "01:15". */
    public static String ms2MS(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Whether the service with this class name is running. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app may draw over other apps (悬浮窗权限). */
    public static boolean getAppOps(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Reads the version file at url. The file holds one line, either "0" (nothing to offer) or
     * fields separated by "|":
     * <pre>version|download URL|change notes, items separated by ";"[|optional 4th field]</pre>
     * e.g. "1.2.0|http://www.voiceserver.example/voicefix.apk|新增音效;修复问题".
     * The version has three numeric parts. Returns "Result" "1" with "versionInfo" (the fields), or
     * "Result" "0" for "0" or a line with fewer than three fields; null when the file cannot be read.
     */
    public static Bundle getSoftVersion(String url) {
        InputStream in = NetUtils.getResponse(url);
        if (in == null) {
            return null;
        }
        String line;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            line = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Bundle bundle = new Bundle();
        String[] versionInfo = line == null ? new String[0] : line.trim().split("\\|");
        if (versionInfo.length < 3) {
            bundle.putString("Result", "0");
        } else {
            bundle.putString("Result", "1");
            bundle.putStringArray("versionInfo", versionInfo);
        }
        return bundle;
    }

    /**
     * Scans external storage (sub-folders included) for audio files. Each one gets its name, path,
     * duration in ms as size (0 if unknown), last-modified time ("MM-dd HH:mm") and as sort letter
     * the first letter of the name's pinyin in upper case, or "#" when that is not A-Z.
     */
    public static List<FileEntity> getFilesByType(Context context, CharacterParser characterParser) {
        ArrayList<FileEntity> list = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        scanAudio(Environment.getExternalStorageDirectory(), list, characterParser, formatter);
        return list;
    }

    private static void scanAudio(File dir, ArrayList<FileEntity> list, CharacterParser characterParser, SimpleDateFormat formatter) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanAudio(file, list, characterParser, formatter);
            } else if (isAudio(file.getName())) {
                FileEntity entity = new FileEntity();
                entity.setName(file.getName());
                entity.setPath(file.getAbsolutePath());
                entity.setSize(getDuration(file.getAbsolutePath()));
                entity.setTime(formatter.format(new Date(file.lastModified())));
                String sortString = characterParser.getSelling(file.getName()).substring(0, 1).toUpperCase(Locale.US);
                if (sortString.matches("[A-Z]")) {
                    entity.setSortLetters(sortString);
                } else {
                    entity.setSortLetters("#");
                }
                list.add(entity);
            }
        }
    }

    private static boolean isAudio(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String type : AUDIO_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /** Duration in ms, 0 when it cannot be read. */
    private static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Opens the app with this package name, or toasts notInstalled when it is not installed. */
    public static void launchAPK3(Context context, String packageName, String notInstalled) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, notInstalled, Toast.LENGTH_SHORT).show();
        }
    }

    /** Formats a time given as whole seconds since the epoch, e.g. "1700000000". */
    public static String Timedate(SimpleDateFormat formatter, String time) {
        return formatter.format(new Date(Long.parseLong(time) * 1000L));
    }

    public static void renameFile(String oldPath, String newPath) {
        new File(oldPath).renameTo(new File(newPath));
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}

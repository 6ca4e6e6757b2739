package com.obsanix.voicefix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /** Authority of the FileProvider declared in the manifest. */
    private static final String AUTHORITY = "com.obsanix.voicefix.fileprovider";

    /**
     * A Uri other apps may read: a content:// Uri from the FileProvider on Android 7 and later,
     * a file:// Uri before.
     */
    public static Uri getFileUri(Context context, String type, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Downloads and decodes an image; null when it cannot be fetched or decoded.
     */
    public static Bitmap getNetPicture(String url) {
        InputStream in = NetUtils.getResponse(url);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

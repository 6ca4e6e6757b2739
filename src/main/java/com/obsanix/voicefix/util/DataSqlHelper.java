package com.obsanix.voicefix.util;

import android.content.ContentValues;

import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.data.YuyinData;

import org.litepal.crud.DataSupport;

/**
 * Deletes and updates on the stored favourites and recordings. Each returns the number of rows
 * changed.
 */
public class DataSqlHelper {

    public static int deleteYuyinData(int id) {
        return DataSupport.delete(YuyinData.class, id);
    }

    /** Removes every favourite of this bundled clip, whatever its folder. */
    public static int deleteYuyinDataByRaw(int raw) {
        return DataSupport.deleteAll(YuyinData.class, "raw = ?", String.valueOf(raw));
    }

    /** Removes every favourite of this online clip, whatever its folder. */
    public static int deleteYuyinDataByPath(String path) {
        return DataSupport.deleteAll(YuyinData.class, "path = ?", path);
    }

    /** Renames a saved recording: new name and new file path. */
    public static int update(String name, String path, int soundId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        return DataSupport.update(SoundData.class, values, soundId);
    }

    public static int deleteSoundData(int soundId) {
        return DataSupport.delete(SoundData.class, soundId);
    }
}

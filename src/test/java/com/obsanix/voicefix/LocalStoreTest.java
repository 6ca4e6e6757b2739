/*
 * Exercises the storage the screens rely on through SoundData and YuyinData rows. Ids start at 1
 * and follow save order, a second save updates the same row, and where strings carrying order and
 * limit clauses page the results. It also checks that each DataSqlHelper call changes only the
 * rows it names and returns how many it changed.
 */
package com.obsanix.voicefix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.util.DataSqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The LitePal stand-in's rules the screens rest on, and DataSqlHelper's deletes and update. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    /**
     * Saves a voice row named "n" plus its raw value, and asserts that the save reports success.
     */
    static YuyinData fav(int type, int raw, String path) {
        YuyinData y = new YuyinData();
        y.setType(type);
        y.setRaw(raw);
        y.setPath(path);
        y.setName("n" + raw);
        assertTrue(y.save());
        return y;
    }

    static SoundData sound(String name) {
        SoundData s = new SoundData();
        s.setName(name);
        s.setPath("/r/" + name);
        s.save();
        return s;
    }

    /**
     * Formats each row as name and path, so list asserts show both columns.
     */
    static List<String> names(List<SoundData> rows) {
        List<String> names = new ArrayList<>();
        for (SoundData s : rows) names.add(s.getName() + " " + s.getPath());
        return names;
    }

    @Test
    public void saveAssignsIdsUpdatesOnSecondSaveAndWhereStringsPage() {
        SoundData a = sound("a");
        SoundData b = sound("b");
        // A fresh table numbers rows from 1.
        assertEquals(1, a.getId());
        assertEquals(2, b.getId());
        a.setName("a2");
        assertTrue(a.save());
        // The second save keeps id 1, so it updated the row rather than inserting one.
        assertEquals(1, a.getId());
        assertEquals(Arrays.asList("a2 /r/a", "b /r/b"), names(DataSupport.findAll(SoundData.class)));
        for (String n : new String[]{"c", "d", "e"}) sound(n);
        // With ids 1 to 5, order by id desc gives e, d, c, b, a. limit 1,2 skips one and takes
        // two: d, then c.
        assertEquals(Arrays.asList("d /r/d", "c /r/c"), names(DataSupport.where("1=1 order by id desc limit 1,2").find(SoundData.class)));
        // The extra argument fills the ? placeholder.
        assertEquals(Arrays.asList("b /r/b"), names(DataSupport.where("name=? order by id desc limit 0,20", "b").find(SoundData.class)));
    }

    @Test
    public void dataSqlHelperChangesExactlyTheNamedRowsAndCountsThem() {
        YuyinData kept = fav(1, 7, null);
        YuyinData one = fav(1, 8, null);
        fav(2, 8, null);
        fav(3, 0, "/p/x.wav");
        fav(1, 0, "/p/y.wav");
        assertEquals(1, DataSqlHelper.deleteYuyinData(one.getId()));
        // Deleting an id that is already gone counts 0.
        assertEquals(0, DataSqlHelper.deleteYuyinData(one.getId()));
        // With that row gone, only the type-2 row still has raw 8, so one row goes.
        assertEquals(1, DataSqlHelper.deleteYuyinDataByRaw(8));
        assertEquals(1, DataSqlHelper.deleteYuyinDataByPath("/p/x.wav"));
        assertEquals(0, DataSqlHelper.deleteYuyinDataByRaw(9));
        List<YuyinData> left = DataSupport.findAll(YuyinData.class);
        assertEquals(2, left.size());
        // findAll returns the two survivors in id order: the raw-7 row, then the path row.
        assertEquals(kept.getId(), left.get(0).getId());
        assertEquals("/p/y.wav", left.get(1).getPath());

        SoundData a = sound("a.wav");
        SoundData b = sound("b.wav");
        sound("c.wav");
        assertEquals(1, DataSqlHelper.update("z.wav", "/r/z.wav", b.getId()));
        // An id that matches no row updates nothing.
        assertEquals(0, DataSqlHelper.update("q.wav", "/r/q.wav", 99));
        assertEquals(1, DataSqlHelper.deleteSoundData(a.getId()));
        assertEquals(Arrays.asList("z.wav /r/z.wav", "c.wav /r/c.wav"), names(DataSupport.findAll(SoundData.class)));
        // deleteAll returns the number of rows removed.
        assertEquals(2, DataSupport.deleteAll(SoundData.class));
        assertEquals(0, DataSupport.findAll(SoundData.class).size());
    }
}

/*
 * Starts MainActivity and walks its seven tabs in order. Each selection must move the pager to the
 * same index and show the expected fragment, and the search field must then start
 * MySearchActivity.
 */
package com.obsanix.voicefix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obsanix.voicefix.fragment.AudioRecordFrag;
import com.obsanix.voicefix.fragment.FragMore;
import com.obsanix.voicefix.fragment.FragMyMusic;
import com.obsanix.voicefix.fragment.FragMyYuyin;
import com.obsanix.voicefix.fragment.HomeOneFrag;
import com.obsanix.voicefix.fragment.HomeTwoFrag;
import com.obsanix.voicefix.fragment.MyRecordFrag;
import com.obsanix.voicefix.ui.MySearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithSevenTabsEachShowingItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        ViewPager pager = activity.findViewById(R.id.main_pager);
        Class<?>[] expected = {HomeOneFrag.class, HomeTwoFrag.class, FragMyYuyin.class, AudioRecordFrag.class,
                FragMyMusic.class, MyRecordFrag.class, FragMore.class};
        assertEquals(expected.length, tabs.getTabCount());
        for (int i = 0; i < expected.length; i++) {
            // Idling the main looper lets the page change and fragment work posted by the tab
            // selection run before the checks.
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = null;
            // If the manager holds several instances of the class, the last one is checked.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (expected[i].isInstance(f)) shown = f;
            }
            // isShown also needs every parent to be visible, so a fragment on a page that is not
            // showing would fail.
            assertTrue(expected[i].getSimpleName(), shown != null && shown.isVisible() && shown.getView().isShown());
        }
        activity.findViewById(R.id.tv_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MySearchActivity.class.getName(), next.getComponent().getClassName());
    }
}

package com.obsanix.voicefix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: looper, waiting, tabs, rows and dialogs. */
final class Ui {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets clock time pass on the main looper (media completion, delayed posts). */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    /** Polls, idling the main looper, until the condition holds (5 s at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /**
     * One scroll to the end of a paged list; waits for the rows its load adds (after 500 ms on a
     * timer), then a while longer, so a second load the same scroll set off would show too.
     */
    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        int before = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        idle();
        waitUntil(() -> list.getAdapter().getItemCount() != before);
        Thread.sleep(300);
        idle();
    }

    /** Runs the step, waits ms, and returns what another thread left uncaught meanwhile (null if nothing). */
    static Throwable uncaughtAfter(Runnable step, long ms) throws InterruptedException {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        java.util.concurrent.atomic.AtomicReference<Throwable> thrown = new java.util.concurrent.atomic.AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.set(e));
        try {
            step.run();
            Thread.sleep(ms);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown.get();
    }

    /** Every clip is known to the media shadow and lasts one second. */
    static void clipsLastOneSecond() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static ActivityController<MainActivity> mainAt(int tab) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.main_tabs)).getTabAt(tab).select();
        idle();
        return main;
    }

    /** The added fragment of this class, searched through the nested fragment managers. */
    static <T extends Fragment> T frag(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = frag(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tv_name of every row the list's adapter holds (the load footer left out), each bound in a fresh holder. */
    @SuppressWarnings("unchecked")
    static java.util.List<String> names(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(text(holder.itemView, R.id.tv_name));
        }
        return names;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int image(View parent, int id) {
        return shadowOf(((android.widget.ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's EditText and presses its OK button. */
    static void answer(int editId, String value, int okId) {
        Dialog d = dialog();
        ((EditText) d.findViewById(editId)).setText(value);
        click(d.findViewById(okId));
    }

    /** Presses the positive button of the latest support AlertDialog. */
    static void confirm() {
        click(((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}

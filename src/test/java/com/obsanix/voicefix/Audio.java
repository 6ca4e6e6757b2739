package com.obsanix.voicefix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Test helpers: sine tones as 16-bit PCM, WAV in and out, pitch by zero crossings, bounded waiting. */
public final class Audio {
    public static final int SR = 44100;

    public static short[] tone(double hz, double seconds) {
        short[] s = new short[(int) (seconds * SR)];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) (12000 * Math.sin(2 * Math.PI * hz * i / SR));
        }
        return s;
    }

    public static byte[] bytes(short[] s) {
        ByteBuffer b = ByteBuffer.allocate(s.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(s);
        return b.array();
    }

    public static short[] samples(byte[] b, int from) {
        short[] s = new short[(b.length - from) / 2];
        ByteBuffer.wrap(b, from, b.length - from).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    public static File wav(File f, short[] s) throws IOException {
        FixUtile.writeWav(f.getPath(), bytes(s), SR);
        return f;
    }

    /** The samples after the 44-byte header. */
    public static short[] read(File f) throws IOException {
        return samples(Files.readAllBytes(f.toPath()), 44);
    }

    /** Frequency from the rising zero crossings. */
    public static double hz(short[] s) {
        int n = 0;
        for (int i = 1; i < s.length; i++) {
            if (s[i - 1] < 0 && s[i] >= 0) n++;
        }
        return n * (double) SR / s.length;
    }

    /** Selects MainActivity's tab and returns the fragment of that type, or of its pages. */
    public static <T extends Fragment> T show(MainActivity activity, int tab, Class<T> type) {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        T shown = Ui.frag(activity.getSupportFragmentManager(), type);
        if (shown == null) throw new AssertionError(type.getSimpleName());
        return shown;
    }

    /** Clicks after a second of real time, as NoFastClickUtils lets one tap a second through. */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(1050);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (idling the main looper) until c holds; fails after ms. */
    public static void waitFor(String what, long ms, BooleanSupplier c) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out: " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

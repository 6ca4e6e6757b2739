/*
 * Runs the FixUtile singleton's fixVoice on short sine tones written as WAV files by Audio, in two
 * modes. With an output path and a last argument of 1 it writes a 16-bit mono WAV. With an empty
 * path and 0 it plays through AudioTrack, whose writes the tests watch through ShadowAudioTrack's
 * data listeners. The tests check each effect's header and length, the pitch each speed effect
 * gives, the handling of missing or broken input, an early stop during playback, and that stopPlay
 * lets a decoding save finish. The public playing flag is read after each call returns.
 */
package com.obsanix.voicefix;

import static com.obsanix.voicefix.Audio.SR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FixUtileTest {
    /**
     * getInstance returns the one engine the screens share. Only the last test calls it from a
     * second thread.
     */
    private final FixUtile fix = FixUtile.getInstance();
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    /**
     * Kept so tearDown can remove it. Listeners are added through a static method and would
     * otherwise also count the next test's writes.
     */
    private ShadowAudioTrack.OnAudioDataWrittenListener listener;

    @After
    public void tearDown() {
        if (listener != null) ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void everyEffectSavesAValidWavWithTheLengthItImpliesAndOnlyZeroKeepsTheSamples() throws Exception {
        short[] in = Audio.tone(440, 0.5);
        File src = Audio.wav(new File(dir, "in.wav"), in);
        int n = in.length;
        // speed changes divide the length, echoes add their tail
        double[] expected = {n, n / 1.5, n / 0.75, n / 0.7, n / 2.0, n + 1.8 * SR, n, n + 1.2 * SR, n, n / 0.6};
        // One expected length per effect, in VOICES order. For example, type 1 gives n / 1.5
        // samples, two thirds of the input, and type 5 adds 1.8 s of tail.
        assertEquals(expected.length, App.VOICES.length);
        for (int type = 0; type < expected.length; type++) {
            File out = new File(dir, "out" + type + ".wav");
            fix.fixVoice(src.getPath(), type, out.getPath(), 1);
            assertFalse(fix.playing);
            byte[] b = Files.readAllBytes(out.toPath());
            ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(b, 0, 4, StandardCharsets.US_ASCII));
            // The RIFF size is the file length minus the 8 bytes before it.
            assertEquals(b.length - 8, h.getInt(4));
            assertEquals("WAVEfmt ", new String(b, 8, 8, StandardCharsets.US_ASCII));
            assertEquals(16, h.getInt(16));
            assertEquals(1, h.getShort(20)); // PCM
            assertEquals(1, h.getShort(22)); // mono
            assertEquals(SR, h.getInt(24));
            // The byte rate is SR × 2 because each mono sample takes 2 bytes.
            assertEquals(SR * 2, h.getInt(28));
            assertEquals(2, h.getShort(32));
            assertEquals(16, h.getShort(34));
            assertEquals("data", new String(b, 36, 4, StandardCharsets.US_ASCII));
            // The data size is everything after the 44-byte header.
            assertEquals(b.length - 44, h.getInt(40));
            short[] s = Audio.samples(b, 44);
            // The length must be within 2 samples of the expected value, which allows for rounding
            // of the divided lengths.
            assertEquals(App.VOICES[type], expected[type], s.length, 2);
            // Only type 0 returns the input samples unchanged.
            assertEquals(App.VOICES[type], type == 0, Arrays.equals(in, s));
        }
    }

    @Test
    public void pitchAndSpeedEffectsMoveTheTonesFrequencyTheRightWay() throws Exception {
        File src = Audio.wav(new File(dir, "a440.wav"), Audio.tone(440, 1));
        // Each effect scales the tone's frequency by the factor that divides its length above. For
        // example, type 1 moves 440 Hz to 660 Hz, with 2 % (13.2 Hz) slack.
        int[] types = {1, 2, 4, 9};
        double[] factor = {1.5, 0.75, 2, 0.6};
        for (int i = 0; i < types.length; i++) {
            File out = new File(dir, "p" + i + ".wav");
            fix.fixVoice(src.getPath(), types[i], out.getPath(), 1);
            assertEquals(App.VOICES[types[i]], 440 * factor[i], Audio.hz(Audio.read(out)), 440 * factor[i] * 0.02);
        }
    }

    @Test
    public void aMissingOrBrokenSourceEndsTheRunWithPlayingFalseAndNoFile() throws Exception {
        File junk = new File(dir, "junk.mp3");
        // Nine bytes that form no audio file.
        Files.write(junk.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        File cut = new File(dir, "cut.wav");
        // A WAV cut to its first 30 bytes, which ends inside the 44-byte header.
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(
                Audio.wav(new File(dir, "whole.wav"), Audio.tone(440, 0.1)).toPath()), 30));
        AtomicInteger written = new AtomicInteger();
        // Counts the bytes written to any AudioTrack. Play mode must write none for bad input.
        ShadowAudioTrack.addAudioDataListener(listener = (t, data, f) -> written.addAndGet(data.length));
        for (String src : new String[]{new File(dir, "missing.wav").getPath(), junk.getPath(), cut.getPath()}) {
            File out = new File(dir, "never.wav");
            fix.fixVoice(src, 1, out.getPath(), 1);
            assertFalse(src, fix.playing);
            assertFalse(src, out.exists());
            // The same input in play mode must also end with playing false.
            fix.fixVoice(src, 1, "", 0);
            assertFalse(src, fix.playing);
        }
        assertEquals(0, written.get());
    }

    @Test
    public void playbackWritesTheWholeClipUnlessStopPlayEndsItEarly() throws Exception {
        short[] in = Audio.tone(440, 3);
        File src = Audio.wav(new File(dir, "long.wav"), in);
        AtomicInteger written = new AtomicInteger();
        boolean[] stopAtFirst = {false};
        boolean[] playingMeanwhile = {true};
        ShadowAudioTrack.addAudioDataListener(listener = (t, data, f) -> {
            // Records whether playing stayed true at every write.
            playingMeanwhile[0] &= fix.playing;
            // With stopAtFirst set, stopPlay runs from inside the first write.
            if (written.getAndAdd(data.length) == 0 && stopAtFirst[0]) fix.stopPlay();
        });
        fix.fixVoice(src.getPath(), 0, "", 0);
        // Without a stop, every sample reaches the track, at 2 bytes per sample.
        assertEquals(in.length * 2, written.get());
        assertTrue(playingMeanwhile[0]);
        assertFalse(fix.playing);

        written.set(0);
        stopAtFirst[0] = true;
        fix.fixVoice(src.getPath(), 0, "", 0);
        // Stopping at the first write leaves the total under a tenth of the clip.
        assertTrue(written.get() > 0 && written.get() < in.length * 2 / 10);
        assertFalse(fix.playing);
    }

    /** AudioRecordFrag and FragMyMusic store a SoundData row once playing reads false. */
    @Test
    public void stopPlayDoesNotCutADecodedSaveShortAndPlayingHoldsUntilTheFileIsWritten() throws Exception {
        short[] in = Audio.tone(440, 0.5);
        File src = new File(dir, "song.mp3");
        // One byte is enough, because ShadowMediaExtractor serves the track registered for this
        // path.
        Files.write(src.toPath(), new byte[]{0});
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", SR, 1);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src.getPath()), format, Audio.bytes(in));
        CountDownLatch inCodec = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        // The decoder copies input to output unchanged. Before copying, it signals inCodec and
        // blocks on go, which holds the save mid-decode.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (i, o) -> {
            inCodec.countDown();
            try {
                go.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            o.put(i);
        }));
        File out = new File(dir, "song.wav");
        Thread save = new Thread(() -> fix.fixVoice(src.getPath(), 0, out.getPath(), 1));
        save.start();
        assertTrue(inCodec.await(5, TimeUnit.SECONDS));
        // stopPlay while decoding must neither clear playing nor cut the save short.
        fix.stopPlay();
        assertTrue(fix.playing);
        go.countDown();
        save.join(5000);
        assertFalse(fix.playing);
        // The output equals the input samples exactly, since the codec passes them through.
        assertArrayEquals(in, Audio.read(out));
    }
}

package com.obsanix.voicefix;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The voice-effects engine. fixVoice decodes a clip to 16-bit mono PCM (WAV read directly, other
 * formats through MediaExtractor and MediaCodec), applies effect App.VOICES[type], and plays the
 * result through AudioTrack (save == 0) or writes it as a WAV file (save == 1).
 * A new run or stopPlay ends the playback before it. A save always runs to its end, because its
 * callers store a SoundData row for the file as soon as playing reads false.
 */
public class FixUtile {
    private static final String TAG = "FixUtile";
    private static final int CHUNK = 4096; // bytes per AudioTrack write, so a stop is heard quickly
    private static FixUtile instance;

    // True while a run of fixVoice is under way (a save may overlap a playback); callers poll it.
    public volatile boolean playing;
    private int runs;
    // Stop flag of the latest playback.
    private AtomicBoolean current;

    public static synchronized FixUtile getInstance() {
        if (instance == null) {
            instance = new FixUtile();
        }
        return instance;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void stopPlay() {
        if (current != null) {
            current.set(true);
        }
    }

    /** Blocking; callers run it on a worker thread. */
    public void fixVoice(String src, int type, String savePath, int save) {
        AtomicBoolean stop = new AtomicBoolean();
        synchronized (this) {
            stopPlay();
            if (save != 1) {
                current = stop;
            }
            runs++;
            playing = true;
        }
        try {
            int[] rate = {44100};
            short[] pcm = readWav(src, rate);
            if (pcm == null) {
                pcm = decode(src, rate, stop);
            }
            if (pcm == null || stop.get()) {
                return;
            }
            byte[] out = toBytes(effect(pcm, type, rate[0]));
            if (save == 1) {
                writeWav(savePath, out, rate[0]);
            } else {
                play(out, rate[0], stop);
            }
        } catch (Exception e) {
            Log.e(TAG, "fixVoice " + src, e);
        } finally {
            synchronized (this) {
                playing = --runs > 0;
            }
        }
    }

    /** Writes 16-bit little-endian mono PCM as a WAV file with a 44-byte header. */
    public static void writeWav(String path, byte[] pcm16le, int sampleRate) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm16le.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm16le.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            out.write(pcm16le);
        }
    }

    /** Effect by index into App.VOICES. Speed changes resample, so the pitch moves with them. */
    private static short[] effect(short[] s, int type, int sr) {
        switch (type) {
            case 1: // 萝莉
                return resample(s, 1.5);
            case 2: // 大叔
                return resample(s, 0.75);
            case 3: // 惊悚: low and trembling
                return modulate(resample(s, 0.7), sr, 6, 0.4);
            case 4: // 搞怪
                return resample(s, 2.0);
            case 5: // 空灵: dense reverb tail
                return echo(echo(s, sr, 0.037, 0.5, 0.3), sr, 0.089, 0.6, 1.5);
            case 6: // 机器人: ring modulation
                return modulate(s, sr, 50, 1);
            case 7: // 回音
                return echo(s, sr, 0.3, 0.45, 1.2);
            case 8: // 合唱
                return chorus(s, sr);
            case 9: // 慢放
                return resample(s, 0.6);
            default: // 原声
                return s;
        }
    }

    private static short[] resample(short[] s, double speed) {
        short[] o = new short[(int) (s.length / speed)];
        for (int i = 0; i < o.length; i++) {
            o[i] = (short) at(s, i * speed);
        }
        return o;
    }

    /** Multiplies by (1 - depth) + depth * sin: tremolo for small depth, ring modulation at 1. */
    private static short[] modulate(short[] s, int sr, double hz, double depth) {
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) (s[i] * (1 - depth + depth * Math.sin(2 * Math.PI * hz * i / sr)));
        }
        return s;
    }

    /** Feedback echo: each repeat comes delay seconds later at gain times the level. */
    private static short[] echo(short[] s, int sr, double delay, double gain, double tail) {
        int d = (int) (delay * sr);
        short[] o = Arrays.copyOf(s, s.length + (int) (tail * sr));
        for (int i = d; i < o.length; i++) {
            o[i] = clip(o[i] + gain * o[i - d]);
        }
        return o;
    }

    /** Mixes in two copies with slowly swinging delays, which detunes them slightly. */
    private static short[] chorus(short[] s, int sr) {
        short[] o = new short[s.length];
        for (int i = 0; i < o.length; i++) {
            double t = (double) i / sr;
            o[i] = clip(0.5 * s[i]
                    + 0.35 * at(s, i - sr * (0.020 + 0.003 * Math.sin(2 * Math.PI * 0.9 * t)))
                    + 0.35 * at(s, i - sr * (0.030 + 0.004 * Math.sin(2 * Math.PI * 0.6 * t + 1))));
        }
        return o;
    }

    /** Sample at a fractional position, linearly interpolated; silence outside. */
    private static double at(short[] s, double p) {
        int i = (int) Math.floor(p);
        if (i < 0 || i + 1 >= s.length) {
            return 0;
        }
        double f = p - i;
        return s[i] * (1 - f) + s[i + 1] * f;
    }

    private static short clip(double v) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
    }

    private static short[] mono(ShortBuffer b, int channels) {
        short[] o = new short[b.remaining() / channels];
        for (int i = 0; i < o.length; i++) {
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                sum += b.get();
            }
            o[i] = (short) (sum / channels);
        }
        return o;
    }

    private static byte[] toBytes(short[] s) {
        ByteBuffer b = ByteBuffer.allocate(s.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(s);
        return b.array();
    }

    /** 16-bit PCM WAV as mono samples, rate[0] set; null when src is not such a WAV. */
    private static short[] readWav(String src, int[] rate) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(src, "r")) {
            byte[] h = new byte[12];
            if (f.read(h) < 12 || !new String(h, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    || !new String(h, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
                return null;
            }
            int format = 0, channels = 0, bits = 0;
            while (f.getFilePointer() + 8 <= f.length()) {
                f.readFully(h, 0, 8);
                String id = new String(h, 0, 4, StandardCharsets.US_ASCII);
                long size = ByteBuffer.wrap(h, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                long start = f.getFilePointer();
                size = Math.min(size, f.length() - start);
                ByteBuffer b = null;
                if (id.equals("fmt ") || id.equals("data")) {
                    byte[] body = new byte[(int) size];
                    f.readFully(body);
                    b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                }
                if (id.equals("fmt ")) {
                    format = b.getShort(0);
                    channels = b.getShort(2);
                    rate[0] = b.getInt(4);
                    bits = b.getShort(14);
                } else if (id.equals("data")) {
                    return format == 1 && bits == 16 && channels > 0 ? mono(b.asShortBuffer(), channels) : null;
                }
                f.seek(start + size + (size & 1));
            }
        }
        return null;
    }

    /** Any other format through MediaExtractor and MediaCodec; rate[0] set. */
    private static short[] decode(String src, int[] rate, AtomicBoolean stop) throws IOException {
        MediaExtractor ex = new MediaExtractor();
        MediaCodec codec = null;
        try {
            ex.setDataSource(src);
            MediaFormat format = null;
            for (int i = 0; i < ex.getTrackCount() && format == null; i++) {
                if (ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    ex.selectTrack(i);
                    format = ex.getTrackFormat(i);
                }
            }
            if (format == null) {
                return null;
            }
            rate[0] = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            List<short[]> parts = new ArrayList<>();
            int total = 0;
            boolean inputDone = false;
            while (!stop.get()) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int n = ex.readSampleData(codec.getInputBuffer(in), 0);
                        if (n < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, n, ex.getSampleTime(), 0);
                            ex.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    rate[0] = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (out >= 0) {
                    ByteBuffer b = codec.getOutputBuffer(out);
                    b.limit(info.offset + info.size).position(info.offset);
                    short[] part = mono(b.order(ByteOrder.nativeOrder()).asShortBuffer(), channels);
                    parts.add(part);
                    total += part.length;
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            short[] all = new short[total];
            int p = 0;
            for (short[] part : parts) {
                System.arraycopy(part, 0, all, p, part.length);
                p += part.length;
            }
            return all;
        } finally {
            if (codec != null) {
                codec.release();
            }
            ex.release();
        }
    }

    /** Streams pcm through AudioTrack in chunks until done or stopped, then waits out the buffer. */
    private static void play(byte[] pcm, int sr, AtomicBoolean stop) throws InterruptedException {
        int buf = AudioTrack.getMinBufferSize(sr, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sr, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, buf, AudioTrack.MODE_STREAM);
        try {
            track.play();
            for (int p = 0; p < pcm.length && !stop.get(); p += CHUNK) {
                track.write(pcm, p, Math.min(CHUNK, pcm.length - p));
            }
            // The last buffer is still sounding; wait for it, at most its length plus half a second.
            long end = System.currentTimeMillis() + buf * 500L / sr + 500;
            while (!stop.get() && track.getPlaybackHeadPosition() < pcm.length / 2
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            if (stop.get()) {
                track.pause();
                track.flush();
            } else {
                track.stop();
            }
        } finally {
            track.release();
        }
    }
}

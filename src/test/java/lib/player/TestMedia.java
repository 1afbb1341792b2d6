/*
 * Builds test media in memory byte by byte, serves it with lib.d.Served, and registers decoders in
 * Robolectric's MediaCodec shadows so that ExoPlayer-based engines can play it. waitFor is the
 * common wait of the tests: it advances the main looper's clock while polling, because under
 * Robolectric that clock does not move on its own. stopPlayback uses it to wait out
 * PlayerManager.stopAsync between tests.
 */
package lib.player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import lib.d.Served;

/**
 * Media made here (a nine-second H.264 mp4, mp3s of three and 30 seconds), served over HTTP on this
 * machine, and the decoders that a device has (under Robolectric the host's part, so a run registers
 * them: video frames pass through, silent mp3 frames give silence).
 */
public final class TestMedia {
    public static final String MP4 = "/clip.mp4", MP3 = "/tone.mp3", LONG_MP3 = "/long.mp3";

    public static void registerDecoders() {
        // One codec per MIME type, named test.<mime>.
        for (String mime : new String[] {"video/avc", "audio/mpeg"}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            // The profile and level are attached only to the video capabilities; the audio entry
            // has just its MIME type.
            MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
            level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
            level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities =
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
            if (mime.startsWith("video"))
                capabilities.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
            // The list entry and the decoder added after it are joined by that name. Both decoders
            // get 64 KiB buffers. Video input is copied out unchanged, and an empty audio input
            // buffer yields no output.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime)
                    .setCapabilities(capabilities.build()).build());
            // Each mp3 frame gives its 1152 samples.
            ShadowMediaCodec.addDecoder("test." + mime, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
                    mime.startsWith("video") ? (in, out) -> out.put(in) : (in, out) -> out.put(new byte[in.remaining() > 0 ? 2304 : 0])));
        }
    }

    /** Serves the media (and the given files, by path) on 127.0.0.1, 404 for anything else. */
    public static Served serve(Map<String, byte[]> files) throws Exception {
        Served served = new Served();
        served.put(MP4, null, mp4());
        served.put(MP3, null, mp3(3));
        served.put(LONG_MP3, null, mp3(30));
        for (Map.Entry<String, byte[]> file : files.entrySet()) served.put(file.getKey(), null, file.getValue());
        return served;
    }

    public static Served serve() throws Exception {
        return serve(new HashMap<>());
    }

    /** Runs the main looper, 10 ms of its clock at a time, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, long seconds) throws Exception {
        // The deadline is wall-clock time, not looper time, so a test waits at most the given
        // seconds however far the looper clock moves.
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        // The condition is checked before any idling, so one that already holds returns without
        // running the looper.
        while (!condition.call()) {
            if (System.nanoTime() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // A short real sleep gives background threads, such as the HTTP server's, time to make
            // progress between looper steps.
            Thread.sleep(2);
        }
    }

    public static void stopPlayback() throws Exception {
        bolts.Task<?> stop = PlayerManager.stopAsync();
        waitFor(stop::isCompleted, 10);
    }

    /** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono), about 38 a second. */
    static byte[] mp3(int seconds) {
        // Integer division: 3 s gives 132300 / 1152 = 114 frames, and 30 s gives 1148.
        int frames = seconds * 44100 / 1152;
        ByteBuffer buffer = ByteBuffer.allocate(frames * 417);
        for (int i = 0; i < frames; i++) {
            // Frames are 417 bytes apart; only the 4-byte header of each is written, and the rest
            // stays zero.
            buffer.position(i * 417);
            buffer.put(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0});
        }
        return buffer.array();
    }

    /** 30 H.264 samples at 0.3 s each, 16x16 baseline, in one chunk: nine seconds, so that progress ticks land on odd seconds. */
    static byte[] mp4() {
        byte[] ftyp = box("ftyp", "isom".getBytes(), ints(0x200), "isomavc1".getBytes());
        byte[] sample = {0, 0, 0, 2, 0x65, (byte) 0x88};
        byte[] sps = {0x67, 0x42, (byte) 0xC0, 0x0A, (byte) 0xDA, 0x79}, pps = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        byte[] avcC = box("avcC", new byte[] {1, 0x42, (byte) 0xC0, 0x0A, (byte) 0xFF, (byte) 0xE1, 0, 6}, sps,
                new byte[] {1, 0, 4}, pps);
        byte[] avc1 = box("avc1", new byte[6], new byte[] {0, 1}, new byte[16], new byte[] {0, 16, 0, 16},
                ints(0x480000, 0x480000, 0), new byte[] {0, 1}, new byte[32], new byte[] {0, 0x18, -1, -1}, avcC);
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] moov = null;
        // The stco chunk offset must point past ftyp, moov and the 8-byte mdat header, but moov's
        // length is known only once it is built. The first pass uses 0 and the second uses the
        // measured offset. The offset field has a fixed width, so moov keeps its length and the
        // loop ends after two passes.
        for (int offset = 0; moov == null || offset != ftyp.length + moov.length + 8; ) {
            offset = moov == null ? 0 : ftyp.length + moov.length + 8;
            byte[] stbl = box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 1, 30, 300)),
                    box("stsc", ints(0, 1, 1, 30, 1)), box("stsz", ints(0, sample.length, 30)), box("stco", ints(0, 1, offset)));
            byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, 9000, 0x55C40000)),
                    box("hdlr", ints(0, 0), "vide".getBytes(), new byte[13]), box("minf", stbl));
            byte[] trak = box("trak", box("tkhd", ints(7, 0, 0, 1, 0, 9000, 0, 0, 0, 0), matrix, ints(16 << 16, 16 << 16)), mdia);
            moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, 9000, 0x10000), new byte[] {1, 0}, new byte[10], matrix,
                    new byte[24], ints(2)), trak);
        }
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        // mdat holds the same 6-byte sample 30 times, matching the sample size and count given in
        // stsz.
        for (int i = 0; i < 30; i++) mdat.write(sample, 0, sample.length);
        return concat(ftyp, moov, box("mdat", mdat.toByteArray()));
    }

    static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        // Each box is a big-endian length covering the 8-byte header and the body, followed by the
        // four-letter type and then the body.
        return concat(ints(body.length + 8), type.getBytes(), body);
    }

    static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) buffer.putInt(value);
        return buffer.array();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}

/*
 * Checks the SRT reader and writer on in-memory text. read() feeds a UTF-8 string to SrtReader in
 * strict or lenient mode, and write() turns a SubtitleDocument back into text. The tests pin down
 * times in milliseconds, cue lines, lenient versus strict parsing, error line numbers, renumbering
 * and SubtitleShifter.
 */
package lib.player.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lib.player.subtitle.format.SrtReader;
import lib.player.subtitle.format.SrtWriter;
import lib.player.subtitle.format.SubtitleDocument;

import org.junit.Test;

public class SrtFormatTest {

    static SubtitleDocument read(String srt, boolean strict) throws IOException {
        return new SrtReader("utf-8").read(new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)), strict);
    }

    static String write(SubtitleDocument doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SrtWriter("utf-8").write(doc, out);
        return out.toString("utf-8");
    }

    @Test
    public void readsTimesAndMultiLineCues() throws IOException {
        // The input starts with a byte order mark, mixes CRLF and LF endings, has extra blank
        // lines between cues and has trailing text after the second end time; none of these may
        // stop or change the parse.
        SubtitleDocument doc = read("\uFEFF1\r\n00:00:01,500 --> 00:00:03,000\r\nHello\r\n<i>two</i> lines\r\n\r\n\r\n"
                + "2\n01:02:03,004 --> 01:02:05,000 X1:10\nBye\n", true);
        assertEquals(2, doc.cues.size());
        assertEquals(1500, doc.cues.get(0).start);
        assertEquals(3000, doc.cues.get(0).end);
        assertEquals(Arrays.asList("Hello", "<i>two</i> lines"), doc.cues.get(0).lines);
        // 01:02:03,004 is 3600000 + 120000 + 3000 + 4 = 3723004 ms.
        assertEquals(3723004, doc.cues.get(1).start);
        assertEquals(Arrays.asList("Bye"), doc.cues.get(1).lines);
    }

    @Test
    public void strictWantsNumbersInOrderAndCommas() throws IOException {
        String[] loose = {
                "00:00:01,000 --> 00:00:02,000\nNo number\n",
                "7\n00:00:01,000 --> 00:00:02,000\nWrong number\n",
                "1\n00:00:01.000 --> 00:00:02.000\nDots\n"};
        for (String srt : loose) {
            // Lenient mode accepts a missing index, an out-of-order index and dot separators, and
            // still reads 1 s as 1000; strict mode must reject each of them with an IOException.
            assertEquals(1000, read(srt, false).cues.get(0).start);
            try {
                read(srt, true);
                fail(srt);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void malformedTimeLineFailsWithItsLineNumber() {
        for (boolean strict : new boolean[]{true, false}) {
            try {
                read("1\n00:00:01,000 --> 00:00:02,000\nOk\n\n2\n00:00:03 -> later\nBroken\n", strict);
                fail();
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("line 6:"));
            }
        }
    }

    @Test
    public void writerNumbersFromOneAndReadsBack() throws IOException {
        SubtitleDocument doc = read("5\n00:00:01,000 --> 00:00:02,000\nA\nB\n\n9\n10:00:00,007 --> 10:00:01,000\nC\n", false);
        String srt = write(doc);
        // Indexes 5 and 9 are rewritten as 1 and 2, and every cue, the last one included, ends
        // with a blank line; reading the output strictly and writing it again must give the same
        // text.
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nA\nB\n\n2\n10:00:00,007 --> 10:00:01,000\nC\n\n", srt);
        assertEquals(srt, write(read(srt, true)));
    }

    @Test
    public void shiftMovesCuesEarlierOrLaterButNotBelowZero() throws IOException {
        SubtitleDocument doc = read("1\n00:00:01,000 --> 00:00:04,000\nA\n\n2\n00:00:10,000 --> 00:00:12,000\nB\n", true);
        // A positive shift moves cues earlier. 1000-4000 becomes -1000-2000, clamped to 0-2000,
        // and 10000-12000 becomes 8000-10000. Shifting by -500 then moves them later, so the
        // clamped start becomes 500, not 1500.
        SubtitleShifter.shift(doc, 2000);
        assertEquals(Arrays.asList(0L, 2000L, 8000L, 10000L),
                Arrays.asList(doc.cues.get(0).start, doc.cues.get(0).end, doc.cues.get(1).start, doc.cues.get(1).end));
        SubtitleShifter.shift(doc, -500);
        assertEquals(500, doc.cues.get(0).start);
        assertEquals(10500, doc.cues.get(1).end);
    }
}

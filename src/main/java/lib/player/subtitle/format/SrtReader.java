/*
 * Parses SRT text into a SubtitleDocument in one pass. The whole stream is read into lines first;
 * then a cursor walks past blank lines, an optional number line, the time line and the text lines
 * of each cue.
 */
package lib.player.subtitle.format;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SRT cues: a number line, a "00:00:01,000 --> 00:00:02,500" time line, then text lines up
 * to a blank line. Strict reading wants the numbers 1, 2, 3... and a comma before the
 * milliseconds; otherwise the number line may be missing or wrong and a dot is taken too. A time
 * line that cannot be read fails in both modes, with its line number in the message.
 */
public class SrtReader {

    /**
     * Five groups per time: hours (any number of digits), minutes, seconds, separator and
     * milliseconds. TIMES therefore has groups 1 to 5 for the start, 6 to 10 for the end, and 11
     * for any text after the end time.
     */
    private static final String TIME = "(\\d+):(\\d\\d):(\\d\\d)([,.])(\\d\\d\\d)";
    private static final Pattern TIMES = Pattern.compile(TIME + "\\s*-->\\s*" + TIME + "(\\s.*)?");

    private final String charset;

    public SrtReader(String charset) {
        this.charset = charset;
    }

    public SubtitleDocument read(InputStream is, boolean strict) throws IOException {
        List<String> lines = new ArrayList<>();
        // The reader, and with it the given stream, is closed once all lines are read.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset))) {
            for (String line; (line = reader.readLine()) != null; )
                lines.add(line.replace("\uFEFF", ""));
        }

        SubtitleDocument doc = new SubtitleDocument();
        int i = 0;
        while (i < lines.size()) {
            String line = lines.get(i).trim();
            if (line.isEmpty()) {
                i++;
                continue;
            }
            // The expected number follows the cues read so far, so in strict mode the third cue
            // must be numbered 3.
            String number = String.valueOf(doc.cues.size() + 1);
            if (strict && !line.equals(number))
                throw new IOException("line " + (i + 1) + ": cue number " + number + " expected");
            // When not strict, a first line that already holds '-->' is taken as the time line, so
            // a missing number line is skipped; any other line is dropped as the number line,
            // whatever it says.
            if (strict || !line.contains("-->")) {
                i++;
                // At end of input the time line is empty and fails the match below, reported with
                // a line number one past the end of the file.
                line = i < lines.size() ? lines.get(i).trim() : "";
            }

            Matcher m = TIMES.matcher(line);
            // Groups 4 and 9 are the start and end separators; strict mode accepts only a comma in
            // both.
            if (!m.matches() || strict && (m.group(4).equals(".") || m.group(9).equals(".")))
                throw new IOException("line " + (i + 1) + ": bad time line '" + line + "'");

            SubtitleDocument.Cue cue = new SubtitleDocument.Cue();
            cue.start = millis(m, 1);
            cue.end = millis(m, 6);
            // Text lines are kept untrimmed up to the next blank line; a cue with no text gets an
            // empty list.
            for (i++; i < lines.size() && !lines.get(i).trim().isEmpty(); i++)
                cue.lines.add(lines.get(i));
            doc.cues.add(cue);
        }
        return doc;
    }

    private static long millis(Matcher m, int group) {
        // Example: 01:02:03,004 gives ((1*60+2)*60+3)*1000+4 = 3723004.
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 4));
    }
}

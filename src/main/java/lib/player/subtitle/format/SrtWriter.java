/*
 * Writes a SubtitleDocument back out as SRT text, one block per cue.
 */
package lib.player.subtitle.format;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the cues as SRT, numbered from 1 in order, and closes the stream.
 */
public class SrtWriter {

    private final String charset;

    public SrtWriter(String charset) {
        this.charset = charset;
    }

    public void write(SubtitleDocument doc, OutputStream os) throws IOException {
        // Closing the writer also closes os, so the caller's stream cannot be used afterwards.
        try (Writer writer = new OutputStreamWriter(os, charset)) {
            int number = 1;
            for (SubtitleDocument.Cue cue : doc.cues) {
                writer.write(number++ + "\n" + time(cue.start) + " --> " + time(cue.end) + "\n");
                for (String line : cue.lines)
                    writer.write(line + "\n");
                writer.write("\n");
            }
        }
    }

    private static String time(long ms) {
        // Example: 3723004 gives 01:02:03,004; hours past 99 print with more digits instead of
        // wrapping.
        return String.format("%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }
}

/*
 * A plain mutable holder of cues, changed in place by the reader and the shifter.
 */
package lib.player.subtitle.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The cues of a subtitle file, in file order. Times are in milliseconds.
 */
public class SubtitleDocument {

    public final List<Cue> cues = new ArrayList<>();

    public static class Cue {
        public long start, end;
        public final List<String> lines = new ArrayList<>();
    }
}

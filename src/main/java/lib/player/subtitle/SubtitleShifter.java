/*
 * Shifts every cue time of a document in place.
 */
package lib.player.subtitle;

import lib.player.subtitle.format.SubtitleDocument;

public class SubtitleShifter {

    /**
     * Moves every cue ms earlier (a negative ms moves it later). No time goes below 0.
     */
    public static void shift(SubtitleDocument doc, long ms) {
        for (SubtitleDocument.Cue cue : doc.cues) {
            // Example: start 1000 and ms 1500 give 0. Start and end clamp separately, so a cue can
            // end up running from 0 to 0.
            cue.start = Math.max(0, cue.start - ms);
            cue.end = Math.max(0, cue.end - ms);
        }
    }
}

/*
 * Builds SubtitleInfo objects labelled with the last segment of a path or url.
 */
package lib.player.subtitle;

import com.connectsdk.core.SubtitleInfo;

import lib.player.subtitle.format.SubtitleDocument;

/**
 * Makes the SubtitleInfo that PlayerManager.setSubtitle hands to the engine from a url or a local
 * path, labelled with the file name.
 */
public class SubtitleParser {

    public static SubtitleInfo parse(String urlOrPath) {
        // Example: "/sdcard/subs/movie.srt" gets the label "movie.srt"; with no '/', lastIndexOf
        // gives -1, so the whole string becomes the label.
        return new SubtitleInfo.Builder(urlOrPath)
                .setLabel(urlOrPath.substring(urlOrPath.lastIndexOf('/') + 1))
                .build();
    }

    /**
     * For a file just written from doc: the engine is handed the file, not the cues.
     */
    public static SubtitleInfo parse(String file, SubtitleDocument doc) {
        // The same labelling rule applies to the written file's path.
        return parse(file);
    }
}

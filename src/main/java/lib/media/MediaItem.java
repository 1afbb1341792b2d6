/*
 * Contract for a media item. Most properties pair a getter with a setter of the same name, while
 * subTitle, date, isHls, the image, video and audio checks, and getPlayUri are read-only, and
 * setExtract only writes.
 */
package lib.media;

import java.util.Date;
import java.util.Map;

public interface MediaItem
{
    String id();
    void id(String value);

    String type();
    void type(String value);

    String title();
    void title(String value);

    String subTitle();

    String description();
    void description(String value);

    long duration();
    void duration(long value);

    long position();
    void position(long value);

    Map<String,String> headers();
    void headers(Map<String, String> value);

    String link();
    void link(String value);
    boolean isHls();

    String thumbnail();
    void thumbnail(String value);

    Date date();

    boolean isImage();
    boolean isVideo();

    /**
     * Declared to throw any Throwable, so every caller must catch or rethrow it.
     */
    Object anyObject() throws Throwable;

    void setExtract(boolean value);

    boolean isAudio();
    String getPlayUri();

    boolean useLocalServer();
    void useLocalServer(boolean value);
}

/*
 * Ordered media items with a settable current position.
 */
package lib.player;

import java.util.List;

import lib.media.MediaItem;

/**
 * Ordered items, plus the index of the current one.
 */
public interface Playlist {
    List<MediaItem> getItems();

    void setCurrentIndex(int itemPosition);
    int getCurrentIndex();
}

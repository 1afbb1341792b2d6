package lib.player;

import java.util.ArrayList;
import java.util.List;

import lib.media.MediaItem;

/**
 * Plain Playlist holder. position is never checked against the size of items.
 */
public class TrackList implements Playlist {
    public List<? extends MediaItem> items = new ArrayList<MediaItem>();
    public int position;

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public void setCurrentIndex(int index) {
        position = index;
    }

    @Override
    public int getCurrentIndex() {
        return position;
    }
}

/*
 * Shows a thumbnail for a media item in an ImageView, chosen by item kind: images load by id,
 * while videos use a cached thumbnail path when one exists and otherwise queue a bitmap request
 * that ItemThumbnailCallback finishes.
 */
package webplayer.utils;

import android.widget.ImageView;

import lib.browser.R;
import lib.d.ImageLoader;
import lib.d.ImageRequestQueue;
import lib.d.ThumbnailCache;
import lib.media.MediaItem;

import org.jetbrains.annotations.NotNull;

public final class AppUtil {

    public static final AppUtil INSTANCE = new AppUtil();

    private AppUtil() {
    }

    public final void loadItemThumbnail(@NotNull MediaItem media, @NotNull ImageView imageView) {
        // The placeholder goes in first, so items that are neither image nor video, and videos
        // still waiting on a request, show it.
        imageView.setImageResource(R.drawable.ic_album_white_24dp);
        if (media.isImage()) {
            ImageLoader.loadIntoView(media.id(), R.drawable.ic_album_white_24dp, imageView);
        } else if (media.isVideo()) {
            String cachedPath = ThumbnailCache.INSTANCE.getCachedPath(media.id());
            if (cachedPath == null) {
                ImageRequestQueue.request(media.id()).continueWith(new ItemThumbnailCallback(imageView, media));
            } else {
                ImageLoader.loadIntoView(cachedPath, R.drawable.abc_ic_ab_back_material, imageView);
            }
        }
    }
}

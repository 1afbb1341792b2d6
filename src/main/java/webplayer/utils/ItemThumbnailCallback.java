/*
 * Continuation for a video thumbnail request: once the bitmap task ends, it posts work to the
 * ImageView's thread that shows the bitmap and saves it to the thumbnail cache under the item's
 * id.
 */
package webplayer.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import lib.d.ThumbnailCache;
import lib.media.MediaItem;

final class ItemThumbnailCallback implements Continuation {

    ItemThumbnailCallback(final ImageView imageView, final MediaItem media) {
        this.imageView = imageView;
        this.media = media;
    }

    final ImageView imageView;

    final MediaItem media;

    @Override
    public Object then(Task task) {
        return onTaskReady(task);
    }

    /**
     * Returns whether the post was queued, not whether a bitmap was shown.
     */
    public final boolean onTaskReady(final Task<Bitmap> bitmapTask) {
        return imageView.post(new Runnable() {

            @Override
            public final void run() {
                // Null or zero-byte results are dropped, so the placeholder stays and nothing is
                // cached.
                if (bitmapTask.getResult() != null && bitmapTask.getResult().getByteCount() > 0) {
                    imageView.setImageBitmap(bitmapTask.getResult());
                    ThumbnailCache.INSTANCE.saveBitmapAsync(media.id(), bitmapTask.getResult());
                }
            }
        });
    }
}

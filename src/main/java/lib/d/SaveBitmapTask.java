/*
 * Writes one bitmap into the thumbnail cache directory as a JPEG and returns the file's absolute
 * path. ThumbnailCache.saveBitmapAsync runs it as a Callable on a background thread. The file name
 * comes from ThumbnailCache's key-to-name mapping, so getCachedPath finds the same file for the
 * same key.
 */
package lib.d;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.Nullable;

final class SaveBitmapTask implements Callable {
    private final String key;
    private final Bitmap bitmap;

    /**
     * Compresses at JPEG quality 20. Any failure while creating or writing the file returns null
     * instead of a path, and the finally block closes the stream whether or not the write
     * succeeded.
     */
    @Nullable
    public final String saveBitmap() {
        FileOutputStream fileOutputStream = null;

        try {
            File imgFile = new File(ThumbnailCache.getCacheDir(ThumbnailCache.INSTANCE), ThumbnailCache.getCacheFileName(ThumbnailCache.INSTANCE, this.key));
            fileOutputStream = new FileOutputStream(imgFile);
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fileOutputStream);
            fileOutputStream.flush();
            Log.i("saveToCache", this.key);
            return imgFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        return null;
    }

    @Override
    public Object call() {
        return this.saveBitmap();
    }

    SaveBitmapTask(String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }
}

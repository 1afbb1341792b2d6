/*
 * Singleton thumbnail cache that stores JPEG files in a hidden directory on external storage. Keys
 * map to file names through toCacheFileName, which SaveBitmapTask uses when writing and
 * getCachedPath uses when looking up. Loading the class sets the directory name, creates the
 * instance and may prune cached files.
 */
package lib.d;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import bolts.Task;

import java.io.File;
import java.util.Random;

import lib.util.AndroidUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThumbnailCache {
    public static final ThumbnailCache INSTANCE;

    public static final File getCacheDir(ThumbnailCache cache) {
        return cache.ensureCacheDir();
    }

    @NotNull
    private static String cacheDirName;

    private String getCacheRoot() {
        String storagePath = Environment.getExternalStorageDirectory().toString();
        return storagePath + "/" + cacheDirName;
    }

    public static final String getCacheFileName(ThumbnailCache cache, String key) {
        return cache.toCacheFileName(key);
    }

    /**
     * Creates the directory if it is missing. getCachedPath does not call this, so a lookup never
     * creates the directory.
     */
    private final File ensureCacheDir() {
        File cacheDir = new File(this.getCacheRoot() + "/");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * Long keys are cut to their tail. A 200-character key gives start 54 and end 199, which keeps
     * 145 characters, so keys that differ only before that tail map to the same file. A null key
     * returns null.
     */
    private final String toCacheFileName(String key) {
        if (key == null) return key;
        if (key.length() >= 146) {
            int start = key.length() - 146;
            int end = key.length() - 1;
            key = key.substring(start, end);
        }
        return AndroidUtils.encodeFileName(key) + ".jpg";
    }

    @NotNull
    public final Task<String> saveBitmapAsync(@NotNull String key, @NotNull Bitmap bitmap) {
        return Task.callInBackground(new SaveBitmapTask(key, bitmap));
    }

    // Now and then deletes the first half of the cached files
    private final void maintainCache() {
        try {
            // Pruning happens on about one class load in ten, since nextInt(10) equals 1 with
            // probability 1/10. Which files count as the first half depends on the unsorted order
            // listFiles returns. If the directory is missing, listFiles returns null and the empty
            // catch swallows the resulting exception.
            if (new Random().nextInt(10) == 1) {
                Log.i(className, "do maintain");
                File[] files = new File(this.getCacheRoot() + "/").listFiles();

                for (int i = 0; i < files.length / 2; ++i) {
                    files[i].delete();
                }
            }
        } catch (Exception ignored) {
        }

    }

    @Nullable
    public final String getCachedPath(@NotNull String key) {
        String path = this.getCacheRoot() + "/" + this.toCacheFileName(key);
        return (new File(path)).exists() ? path : null;
    }

    private ThumbnailCache() {
    }

    private static final String className;

    static {
        // cacheDirName and className are assigned before maintainCache runs, because it uses them
        // to build the cache root path and to log.
        cacheDirName = ".thumbnail_cache";
        INSTANCE = new ThumbnailCache();
        className = INSTANCE.getClass().getSimpleName();
        INSTANCE.maintainCache();
    }
}

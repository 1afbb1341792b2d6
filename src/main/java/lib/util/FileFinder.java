/*
 * Searches a directory tree for files whose names match a regular expression and delivers them
 * through an RxJava Observable. Each subscription starts its own depth-first walk in a bolts
 * background task. Every match goes to onNext, and the walk ends with onCompleted, or with onError
 * if an exception stops it.
 */
package lib.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class FileFinder {


    /**
     * The extension comes straight from MimeTypeMap's parsing of the url.
     */
    public  static String getFileExtension(String url)
    {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }


    public static Observable<File> findFiles(final File base, final Pattern pattern){
        // Nothing is searched until subscription, and each subscriber gets a separate walk.
        return Observable.create((Observable.OnSubscribe<File>) subscriber -> scheduleSearch(base, pattern, subscriber));
    }

    private static void scheduleSearch(final File base, final Pattern pattern, final Subscriber subscriber){
        bolts.Task.callInBackground(() ->searchTask(base, subscriber, pattern));
    }

    /**
     * Recurses into subdirectories before moving on; a directory whose listFiles returns null or
     * is empty is skipped without error. find() matches anywhere in the name, so a pattern "mp4"
     * also matches "clip.mp4.part".
     */
    static void searchDirectory(final File base, final Subscriber<? super File> subscriber, final Pattern pattern) throws InterruptedException {
        final File[] files = base.listFiles();
        if(files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if(files[i].isDirectory())
                    searchDirectory(files[i], subscriber, pattern);
                else
                    if(pattern.matcher(files[i].getName()).find()) {
                        subscriber.onNext(files[i]);
                        // Pauses 50 ms after each match; an interrupt here aborts the walk, which
                        // then ends with onError instead of onCompleted.
                        Thread.sleep(50);
                    }
            }
        }
    }

    /**
     * Returns null only because the background task needs a return value.
     */
    private static Object searchTask(File base, Subscriber subscriber, Pattern pattern) throws InterruptedException {
        try {
            searchDirectory(base, subscriber, pattern);
        } catch (Exception e) {
            subscriber.onError(e);
            return null;
        }
        subscriber.onCompleted();
        return null;
    }

}

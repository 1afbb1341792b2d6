/*
 * Decides whether URLs point at playable media by asking each server for its Content-Type and
 * turning accepted types into MediaItem objects. Callers go through requestMedia or
 * requestMediaWithHeaders. These skip excluded hosts and extensions, and callers for the same URL
 * share one TaskCompletionSource in pendingTasks while that URL waits in urlQueue. A 50 ms ticker
 * calls requestNext, which takes one URL per tick and starts an asynchronous OkHttp request. The
 * result flows through onContentTypeResult into onRequestComplete and createMedia, which complete
 * the shared source. The ticker stops once the queue and the pending map are both empty, and
 * restarts on the next enqueue; fetchMedia and checkPlayable skip the queue and fetch at once.
 */
package lib.resolve;

import android.util.Log;
import android.webkit.MimeTypeMap;

import bolts.Task;
import bolts.TaskCompletionSource;

import lib.media.MediaItem;
import lib.util.MimeChecks;
import lib.util.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ContentTypeRequester {

    final static String TAG = "ContentTypeRequester";
    /**
     * Class instantiated for every built item; initialize sets it, and fetchMedia returns null
     * while it is unset.
     */
    public static Class<? extends MediaItem> mediaClass;
    static OkHttpClient httpClient;
    /**
     * Emits each URL at the moment dequeueNext takes it off the queue, before its request is sent.
     */
    public static PublishSubject requestedUrls = PublishSubject.create();
    /**
     * Emits a URL only when onRequestComplete built a media item for it.
     */
    public static PublishSubject<String> completedUrls = PublishSubject.create();
    /**
     * Subscription of the 50 ms ticker; null means stopped, which getOrEnqueueTask checks so it
     * can restart it.
     */
    static Subscription intervalSubscription;
    /**
     * These three maps are keyed by URL. A URL leaves pendingTasks when it completes or is
     * cancelled, and leaves requestHeaders when createMedia runs. Callers' threads and the HTTP
     * threads touch them only under the class lock.
     */
    static HashMap<String, TaskCompletionSource<MediaItem>> pendingTasks = new HashMap<>();
    static HashMap<String, Map<String, String>> requestHeaders = new HashMap<>();
    static List<String> urlQueue = new ArrayList<>();
    /**
     * Compared with the extension MimeTypeMap reads from the URL, without a leading dot; a match
     * completes the request with null and makes no network call.
     */
    public static Set<String> excludedExtensions = new HashSet() {{
        add("js");
        add("png");
        add("jpg");
        add("css");
        add("ttf");
        add("gif");
        add("ts");
        add("m4s");
        add("htm");
        add("html");
        add("ico");
        add("svg");
        add("woff");
        add("woff2");
        add("json");
    }};

    /**
     * Matched by exact string equality against UrlUtils.getOrigin of the URL, so an entry only
     * matches an origin written the same way, scheme included.
     */
    public static Set<String> excludedHosts = new HashSet() {{
        add("https://fonts.googleapis.com");
        add("https://www.google-analytics.com");
        add("https://connect.facebook.net");
        add("https://googleads.g.doubleclick.net");
        add("https://googleads4.g.doubleclick.net");
        add("https://pagead2.googlesyndication.com");
        add("https://tpc.googlesyndication.com");
    }};

    /**
     * Found anywhere in the URL, ignoring case, it makes the URL a priority one; for example a
     * path containing /Videos/ jumps to the head of urlQueue.
     */
    public static Pattern mediaUrlPattern = Pattern.compile("m3u|mp4|stream|video|mime", Pattern.CASE_INSENSITIVE);
    /**
     * An accepted Content-Type must contain one of these words and match nothing in
     * unsupportedMimePattern; audio/webm passes the first test but fails the second, while
     * video/mp4 passes both.
     */
    public static Pattern audioVideoPattern = Pattern.compile("video|audio|mpeg", Pattern.CASE_INSENSITIVE);
    public static Pattern unsupportedMimePattern = Pattern.compile("(audio/webm)|mp2t|(video/x-flv)|(video/x-m4v)", Pattern.CASE_INSENSITIVE);

    /**
     * Caps urlQueue for ordinary URLs only; priority URLs are inserted whatever the size, so the
     * queue can grow past 250.
     */
    static int maxQueueSize = 250;
    public static PublishSubject<String> failedUrls = PublishSubject.create();
    /**
     * Single stream of queue events: URLs dequeued, URLs that produced media, and URLs whose
     * request failed or answered with status 500 or more.
     */
    public static Observable<Object> updates = Observable.<Object>merge(requestedUrls, completedUrls, failedUrls);

    /**
     * Headers are stored before queuing so that fetchContentType sends them and createMedia
     * attaches them to the item; null headers leave any earlier entry for the URL in place.
     */
    public synchronized static Task<MediaItem> requestMediaWithHeaders(String url, Map<String, String> headers) {
        if (headers != null)
            requestHeaders.put(url, headers);
        return requestMedia(url);
    }

    /**
     * True only when a media item was built and MimeChecks.isVideoMimeType accepts its type.
     */
    private static Boolean isPlayableMedia(Task<MediaItem> t) {

        MediaItem mediaItem = t.getResult();

        return mediaItem != null && MimeChecks.isVideoMimeType(mediaItem.type());
    }

    /**
     * Copies the shared per-URL result into one caller's own task; trySetResult leaves an already
     * completed caller task as it was.
     */
    private static Object completeTask(TaskCompletionSource tcs, Task<MediaItem> t) {
        tcs.trySetResult(t.getResult());
        return null;
    }

    private static Object startMediaRequest(String url, TaskCompletionSource task) {
        Log.i(TAG, "requestForMedia: " + url);

        // Excluded URLs resolve to null without touching the queue.
        if (isExcludedHost(url) || hasExcludedExtension(url)) {
            Log.i(TAG, "EXCLUDED: " + url);
            task.trySetResult(null);
        } else {
            // Several callers for one URL receive the same pending source, and each chains its own
            // task onto it; null means the queue cap refused the URL.
            TaskCompletionSource<MediaItem> queueTask = getOrEnqueueTask(url);
            if (queueTask != null) {
                queueTask.getTask().continueWith(t -> completeTask(task, t));
            } else {
                // MAX_IN_QUEUE error
                task.trySetResult(null);
            }
        }
        return null;
    }

    private static MediaItem createMediaWithType(String url, Task<String> t) {
        return createMedia(url, t.getResult());
    }

    /**
     * The callers of this method in this class hold the class lock, and unsubscribing first keeps
     * a single ticker running. Each tick triggers requestNext, so at most one URL is dequeued per
     * tick, about 20 per second. The dispatcher limits set in initialize cap how many requests run
     * at once, and onBackpressureDrop discards ticks that arrive while the subscriber is busy.
     */
    static void setupInterval() {
        Log.i(TAG, "setupInterval");
        unsubscribeInterval();
        intervalSubscription = Observable.interval(50, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(e -> ignoreError(e))
                .doOnError(throwable -> logError(throwable))
                .subscribe(t -> onIntervalTick(t));

    }

    /**
     * Must run before requestMedia can produce items, since createMedia instantiates mediaClass.
     * dispose runs first to stop the old ticker and cancel the calls of the previous client before
     * that client is replaced.
     */
    public synchronized static void initialize(Class<? extends MediaItem> cls) {

        Log.i("ContentTypeRequester", "initialize");
        mediaClass = cls;

        dispose();

        // Redirects are followed, so the Content-Type read later comes from the final response;
        // connecting, writing and reading each time out after 10 seconds.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();

        // Limit concurrent requests
        httpClient.dispatcher().setMaxRequests(25);
        // At most 25 requests run at once, and at most 2 per host; extra calls wait inside the
        // dispatcher.
        httpClient.dispatcher().setMaxRequestsPerHost(2);

        // Pending tasks waiting for http request to finish.
        pendingTasks = new HashMap<>();
        urlQueue = new ArrayList<>();
        requestHeaders = new HashMap<>();

        setupInterval();
    }

    /**
     * The tick count is not used; the Long.MAX_VALUE from ignoreError arrives here like any other
     * tick.
     */
    private static void onIntervalTick(Long t) {
        requestNext();
    }

    /**
     * Completes the URL's waiters with null and forgets the URL, so a later request fetches it
     * again; an unknown URL is ignored.
     */
    synchronized static void cancelTask(String url) {
        TaskCompletionSource tcs = pendingTasks.remove(url);
        if (tcs != null) {
            tcs.trySetResult(null);
        }

    }

    synchronized static void onRequestComplete(String url, String contentType) {
        Log.i(TAG, String.format("onRequestComplete: [%s] %s", contentType, url));

        // The entry is removed before the media is built, so a later request for the same URL
        // starts a new fetch. An entry already dropped by dispose has no waiters.
        TaskCompletionSource tcs = pendingTasks.remove(url);
        if (tcs == null) return;
        // Null here means the type was not accepted or the item class could not be instantiated.
        MediaItem mediaItem = createMedia(url, contentType);

        if (mediaItem != null) {
            tcs.trySetResult(mediaItem);
            // Announced only after the waiters have the item.
            completedUrls.onNext(url);
            Log.i(TAG, "onRequestComplete: FOUND:" + url);
        } else {
            tcs.setResult(null);
        }
    }


    private static void logError(Throwable throwable) {
        Log.e("doOnError", "" + throwable.getMessage());
    }

    /**
     * A null URL resolves to null at once. Otherwise the work moves to a background thread, so the
     * caller never waits on the class lock, and the returned task belongs to a fresh source that
     * startMediaRequest fills later.
     */
    public static Task<MediaItem> requestMedia(final String url) {
        if (url == null)
            return Task.forResult(null);

        final TaskCompletionSource task = new TaskCompletionSource<MediaItem>();
        Task.callInBackground(() -> startMediaRequest(url, task));
        return task.getTask();
    }


    /**
     * If t.isFaulted() is true the URL is cancelled and its waiters get null. Otherwise the Content-Type,
     * which may be null, is passed on.
     */
    private static Task onContentTypeResult(String url, Task<String> t) {
        if (!t.isFaulted()) {
            onRequestComplete(url, t.getResult());
        } else {
            cancelTask(url);
        }
        return null;
    }

    /**
     * Turns an error from the ticker into one last value, so the subscriber receives a tick
     * instead of an error.
     */
    private static Long ignoreError(Throwable e) {
        return Long.MAX_VALUE;
    }

    /**
     * Playlists are checked first, by extension or exact MIME type, so an .m3u8 URL becomes an
     * x-mpegurl item even when the server sent no Content-Type. Other URLs need an accepted audio
     * or video type: video/mp4 yields an item, while text/html yields null. Each branch that
     * completes removes the stored headers for the URL, and an exception such as a failed
     * newInstance makes the result null.
     */
    synchronized static MediaItem createMedia(String url, String contentType) {
        MediaItem mediaItem = null;
        Log.i(TAG, "createMedia: " + contentType + " " + url);

        try {
            if (HlsPlaylistFetcher.isPlaylistType(url, contentType)) {
                mediaItem = mediaClass.newInstance();
                mediaItem.id(url);
                mediaItem.type("application/x-mpegurl");
                mediaItem.headers(requestHeaders.remove(url));
            } else if (contentType != null && audioVideoPattern.matcher(contentType).find() && !unsupportedMimePattern.matcher(contentType).find()) {
                mediaItem = mediaClass.newInstance();
                // Only this branch rewrites the id through FacebookUrl; the playlist branch keeps
                // the URL as given.
                String cleanUrl = new FacebookUrl(url).cleanUrl();
                mediaItem.id(cleanUrl);
                mediaItem.type(contentType);
                mediaItem.headers(requestHeaders.remove(url));
            } else {
                requestHeaders.remove(url);
            }
        } catch (Exception ignore) {
            return null;
        }
        return mediaItem;
    }

    static void unsubscribeInterval() {
        Log.i(TAG, "unsubscribeInterval");
        if (intervalSubscription != null && !intervalSubscription.isUnsubscribed())
            intervalSubscription.unsubscribe();
        // Clearing the field marks the ticker as stopped, so getOrEnqueueTask restarts it.
        intervalSubscription = null;
    }

    /**
     * Returns the shared source for the URL, creating and queuing one if the URL is not pending. A
     * URL stays pending from enqueue until it completes or is cancelled, so requests made while it
     * is queued or in flight are merged. Returns null when an ordinary URL finds the queue full.
     */
    public static synchronized TaskCompletionSource<MediaItem> getOrEnqueueTask(String url) {

        // Restarts the ticker that dequeueNext stopped when everything had drained.
        if (intervalSubscription == null)
            setupInterval();

        if (!pendingTasks.containsKey(url)) {

            if (isPriorityUrl(url)) {
                // Priority URLs go to the front, so the newest priority URL is fetched before
                // older ones.
                urlQueue.add(0, url);
            } else if (urlQueue.size() < maxQueueSize) {
                urlQueue.add(url);
            } else {
                Log.i(TAG, "MAX_IN_QUEUE REACHED");
                return null;
            }

            TaskCompletionSource<MediaItem> tcs = new TaskCompletionSource<MediaItem>();
            pendingTasks.put(url, tcs);
            return tcs;
        } else {
            Log.i(TAG, "_tasks.containsKey: " + url);
            return pendingTasks.get(url);
        }
    }

    /**
     * Stops the ticker, drops the queued and pending entries, and cancels every call of the
     * current client.
     */
    public synchronized static void dispose() {
        Log.i(TAG, "dispose");
        unsubscribeInterval();
        if (pendingTasks != null)
            pendingTasks.clear();
        if (urlQueue != null)
            urlQueue.clear();
        if (httpClient != null)
            httpClient.dispatcher().cancelAll();
    }

    /**
     * Reads the counters only for the log line; the dequeue itself runs on a background thread
     * under the class lock.
     */
    static void requestNext() {
        Log.i(TAG, String.format("requestNext: tasks:%s, urlQueue:%s, queuedCallsCount:%s, runningCallsCount:%s", pendingTasks.size(), urlQueue.size(), httpClient.dispatcher().queuedCallsCount(), httpClient.dispatcher().runningCallsCount()));
        Task.callInBackground(() -> dequeueNext());
    }

    static boolean isPriorityUrl(String url) {
        if (mediaUrlPattern.matcher(url).find())
            return true;

        return false;
    }

    /**
     * Takes one URL from the head of the queue and chains its Content-Type result into
     * onContentTypeResult.
     */
    private static synchronized Task dequeueNext() {
        if (urlQueue.size() > 0) {

            String nextUrl = urlQueue.remove(0);
            requestedUrls.onNext(nextUrl);
            return fetchContentType(nextUrl)
                    .continueWithTask(t -> onContentTypeResult(nextUrl, t));

        } else if (pendingTasks.size() == 0) {
            // Stops ticking only when nothing is queued and nothing is pending; URLs still in
            // flight keep the ticker alive.
            unsubscribeInterval();
        }
        return Task.forResult(null);
    }

    /**
     * Completes with the Content-Type header of the final response, or null when the header is
     * absent, whatever the status code. Only failures reported to onFailure and exceptions while
     * building the request fault the task.
     */
    synchronized static Task<String> fetchContentType(String url) {
        final TaskCompletionSource task = new TaskCompletionSource();

        try {

            // Build request
            okhttp3.Request request;
            // Headers stored by requestMediaWithHeaders are sent with the request; they stay in
            // the map so createMedia can attach them.
            if (!requestHeaders.containsKey(url)) {
                request = new okhttp3.Request.Builder()
                        .url(url)
                        .build();
            } else {
                request = new okhttp3.Request.Builder()
                        .url(url)
                        .headers(Headers.of(requestHeaders.get(url)))
                        .build();
            }

            // Send request
            httpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(final Call call, IOException e) {

                    Log.e(TAG, String.format("onFailure: %s : %s", url, e.getMessage()));
                    failedUrls.onNext(url);
                    // The faulted task makes onContentTypeResult cancel the URL, so its waiters
                    // get null.
                    task.setError(e);
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isRedirect()) {
                            Log.i(TAG, String.format("isRedirect %s", url));
                        }

                        String contentType = response.header("Content-Type");
                        int code = response.code();
                        Log.i(TAG, String.format("requestContentType, %s [%s]:%s", code, contentType, url));
                        // The result is set before the status check, so a 404 page still reports
                        // its type.
                        task.trySetResult(contentType);

                        if (code >= 500) {
                            // Reported under the URL of the final request after redirects, which
                            // can differ from the URL that was queued.
                            failedUrls.onNext(response.request().url().url().toString());
                        }

                    } finally {
                        // Closing releases the connection; the body is never read.
                        response.close();
                    }
                }
            });


        } catch (Exception e) {
            task.setError(e);
        }

        return task.getTask();
    }

    /**
     * Fetches at once, outside the queue, the exclusions and the per-URL sharing. It creates a
     * default client when initialize has not run, without the timeouts and limits set there.
     */
    public static Task<MediaItem> fetchMedia(String url) {
        if (mediaClass == null)
            return Task.forResult(null);

        if (httpClient == null)
            httpClient = new OkHttpClient();

        return fetchContentType(url)
                .continueWith(t -> createMediaWithType(url, t));
    }

    /**
     * Yields false when no item is built; a failed fetch still reaches createMedia with a null
     * type, so only the playlist check can still succeed.
     */
    public static Task<Boolean> checkPlayable(String url) {
        Task<MediaItem> task = fetchMedia(url);
        return task.continueWith(t -> isPlayableMedia(t));
    }

    public static boolean hasExcludedExtension(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return excludedExtensions.contains(extension);
    }

    public static boolean isExcludedHost(String url) {
        String origin = UrlUtils.getOrigin(url);
        return excludedHosts.contains(origin);
    }
}

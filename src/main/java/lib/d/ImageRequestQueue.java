/*
 * Serialises thumbnail requests so that only one URI is loaded at a time. request appends each new
 * URI to a FIFO list and stores its completion source in a map, and a repeat request for a URI
 * that is still pending gets the same task. dequeueNext picks a loader by the form of the URI: an
 * HLS playlist, a remote URL checked by content type, or a local file. Every branch ends in
 * onRequestComplete, which resolves the task, removes the URI from the map and schedules the next
 * item.
 */
package lib.d;

import android.graphics.Bitmap;
import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.media.MediaItem;
import lib.resolve.ContentTypeRequester;
import lib.util.MimeChecks;

public class ImageRequestQueue
{
	final static String logTag = "d";
	static HashMap<String, TaskCompletionSource<Bitmap>> pendingRequests = new HashMap<>();
	static List<String> urlQueue = new ArrayList<>();
	/**
	 * Processing starts only when the map goes from empty to one entry; while work is already
	 * running, the new URI just waits in urlQueue. After a URI completes it is removed from the
	 * map, so a later request for it loads it again.
	 */
	public static synchronized Task<Bitmap> request(String uri)
	{
		if ( pendingRequests.containsKey(uri) )
			return pendingRequests.get(uri).getTask();

		urlQueue.add(uri);
		TaskCompletionSource<Bitmap> completionSource = new TaskCompletionSource<>();
		pendingRequests.put(uri, completionSource);

		// only the first pending request starts processing; later ones follow on completion
		if ( pendingRequests.size() == 1 )
			requestNext();

		return completionSource.getTask();
	}

	static void requestNext()
	{
		Log.i(logTag, String.format("requestNext tasks:%s, urlQueue:%s ", pendingRequests.size(), urlQueue.size()));
		// The dequeue is handed to a background thread, so a caller holding the class lock returns
		// without waiting for the load.
		Task.callInBackground(() -> dequeueNext());
	}

	static synchronized void onRequestComplete(String uri, Bitmap result)
	{
		Log.i(logTag, String.format("onRequestComplete tasks:%s, urlQueue:%s ", pendingRequests.size(), urlQueue.size()));
		TaskCompletionSource<Bitmap> request = pendingRequests.remove(uri);
		request.setResult(result);
		requestNext();
	}

	/**
	 * An empty queue resolves to null and ends the chain until the next request restarts it.
	 */
	private static synchronized Task dequeueNext()
	{
		if ( urlQueue.size() > 0 )
		{
			String nextUrl = urlQueue.remove(0);

			if ( nextUrl.contains(".m3u8") )
			{
				return PlaylistImageLoader.loadBitmapFromPlaylist(nextUrl).continueWith(task -> onPlaylistImageLoaded(nextUrl, task));
			} else
			{
				if ( nextUrl.startsWith("http") )
					return ContentTypeRequester.fetchMedia(nextUrl).continueWithTask(task -> loadMediaByType(nextUrl, task));
				else
					return ImageLoader.getVideoFrame(nextUrl).continueWith(task -> onImageFileLoaded(nextUrl, task));
			}
		} else
		{
			return Task.forResult(null);
		}
	}

	/**
	 * A frame is extracted only for media reported with a video MIME type. A null lookup result or
	 * any other type completes the request with a null bitmap.
	 */
	private static Task loadMediaByType(String uri, Task<MediaItem> task)
	{
		MediaItem result = task.getResult();
		if ( result != null && MimeChecks.isVideoMimeType(result.type()) )
		{
			return ImageLoader.getVideoFrame(uri).continueWith(frameTask -> onTypedImageLoaded(uri, frameTask));
		}
		onRequestComplete(uri, null);
		return null;
	}

	private static Object onTypedImageLoaded(String uri, Task<Bitmap> result)
	{
		onRequestComplete(uri, result.getResult());
		return null;
	}

	private static Object onImageFileLoaded(String uri, Task<Bitmap> task)
	{
		onRequestComplete(uri, task.getResult());
		return null;
	}

	private static Object onPlaylistImageLoaded(String nextUrl, Task<Bitmap> bitmapTask)
	{
		onRequestComplete(nextUrl, bitmapTask.getResult());
		return null;
	}

}

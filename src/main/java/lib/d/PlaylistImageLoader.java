/*
 * Produces a thumbnail for an HLS playlist by following it down to its first media segment and
 * extracting a frame from that segment. The playlist is downloaded and parsed leniently on a
 * background thread. A master playlist is followed to its first variant, whose media playlist is
 * fetched in turn. The first track URI is checked with ContentTypeRequester, and only a playable
 * one is passed to ImageLoader.getVideoFrame. Results flow back through chained completion
 * sources, and null means no frame was found.
 */
package lib.d;

import android.graphics.Bitmap;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.PlaylistData;
import com.iheartradio.m3u8.data.TrackData;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import lib.resolve.ContentTypeRequester;

public class PlaylistImageLoader
{
	final static String logTag = "c";

	public static Task<Bitmap> loadBitmapFromPlaylist(String playlistUrl)
	{
		Log.i(logTag, "getBitmap: " + playlistUrl);

		// The returned task completes with null when no frame is available and with an error when
		// fetching or parsing throws.
		TaskCompletionSource completionSource = new TaskCompletionSource();
		Task.callInBackground(() -> fetchPlaylistBitmap(playlistUrl, completionSource));
		return completionSource.getTask();
	}

	/**
	 * Both playlist fetches are blocking stream reads, which is why this runs through
	 * Task.callInBackground. Each of three cases resolves the task to null at once: an empty
	 * master playlist, a variant that is not a media playlist, and a playlist of neither kind.
	 */
	private static Object fetchPlaylistBitmap(String playlistUrl, TaskCompletionSource completionSource)
	{
		try
		{
			Playlist playlist;
			try (InputStream is = new URL(playlistUrl).openStream())
			{
				PlaylistParser parser = new PlaylistParser(is, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT);
				playlist = parser.parse();
			}
			Task<Bitmap> loadTask;
			Continuation<Bitmap, Object> continuation;

			if ( playlist.hasMasterPlaylist() )
			{
				MasterPlaylist master = playlist.getMasterPlaylist();
				if ( master.getPlaylists().size() <= 0 )
				{
					completionSource.setResult(null);
					return null;
				}

				PlaylistData firstPlaylistData = master.getPlaylists().get(0);
				// A relative variant URI is resolved against the master playlist's directory.
				String mediaPlaylistUrl = resolveUri(playlistUrl, firstPlaylistData.getUri());
				Playlist playlistMedia;
				try (InputStream isMedia = new URL(mediaPlaylistUrl).openStream())
				{
					playlistMedia = new PlaylistParser(isMedia, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT).parse();
				}
				if ( !playlistMedia.hasMediaPlaylist() )
				{
					completionSource.setResult(null);
					return null;
				}

				// The variant's own URL becomes the base for its track URIs, so segment paths are
				// resolved relative to the media playlist rather than the master.
				loadTask = loadFirstTrackBitmap(mediaPlaylistUrl, playlistMedia.getMediaPlaylist() );
				continuation = new Continuation()
				{
					@Override
					public Object then(Task task) throws Exception
					{
						return propagateMasterResult(completionSource, task);
					}
				};
			} else if ( playlist.hasMediaPlaylist() )
			{
				loadTask = loadFirstTrackBitmap(playlistUrl, playlist.getMediaPlaylist());
				continuation = new Continuation()
				{
					@Override
					public Object then(Task task) throws Exception
					{
						return propagateMediaResult(completionSource, task);
					}
				};
			} else
			{
				completionSource.setResult(null);
				return null;
			}

			// Returns without waiting, and the continuation resolves completionSource later.
			loadTask.continueWith(continuation);

		} catch (Exception e)
		{
			completionSource.setError(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * URIs beginning with "http" pass through unchanged; any other path is appended to the
	 * playlist's directory. For example, "x/live/index.m3u8" with "seg0.ts" gives
	 * "x/live/seg0.ts".
	 */
	static String resolveUri(String playlistUrl, String path)
	{
		if ( path.startsWith("http") )
			return path;
		return getBaseUrl(playlistUrl) + path;
	}

	private static Object propagateMasterResult(TaskCompletionSource completionSource, Task playlistTask)
	{
		completionSource.setResult(playlistTask.getResult());
		return null;
	}

	private static Object propagateMediaResult(TaskCompletionSource completionSource, Task playlistTask)
	{
		completionSource.setResult(playlistTask.getResult());
		return null;
	}

	/**
	 * Keeps everything up to and including the last slash. A string without a slash gives index
	 * -1, and the result is an empty base.
	 */
	static String getBaseUrl(String playlistUrl)
	{
		return playlistUrl.substring(0, playlistUrl.lastIndexOf("/") + 1);
	}

	/**
	 * Completes with null for a playlist with no tracks; otherwise completion waits on the
	 * playability check and then on frame extraction.
	 */
	static Task<Bitmap> loadFirstTrackBitmap(String playListBaseUrl, MediaPlaylist mediaPlaylist)
	{
		TaskCompletionSource<Bitmap> completionSource = new TaskCompletionSource<Bitmap>();

		List<TrackData> tracks = mediaPlaylist.getTracks();
		if ( tracks.size() > 0 )
		{
			String videoUrl = resolveUri(playListBaseUrl, tracks.get(0).getUri());

			ContentTypeRequester.checkPlayable(videoUrl).continueWith(result -> loadTrackImage(videoUrl, completionSource, result));
		} else
			completionSource.setResult(null);
		return completionSource.getTask();
	}

	private static Object loadTrackImage(String videoUrl, TaskCompletionSource<Bitmap> completionSource, Task<? extends Boolean> result)
	{
		boolean playAble = result.getResult();
		if ( playAble )
			ImageLoader.getVideoFrame(videoUrl).continueWith(task -> propagateResult(completionSource, task));
		else
			completionSource.setResult(null);
		return null;
	}

	private static Object propagateResult(TaskCompletionSource<Bitmap> completionSource, Task<Bitmap> task)
	{
		completionSource.setResult(task.getResult());
		return null;
	}
}

/*
 * Loads images with Picasso, either synchronously into a Bitmap or asynchronously into an
 * ImageView with rounded corners, and extracts one frame from a video. Strings beginning with
 * "http" go to Picasso as URLs, and any other string is treated as a local file path and wrapped
 * in a file Uri. Video frame extraction runs on the Bolts background executor and yields null
 * rather than an error when the retriever cannot read the source.
 */
package lib.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import bolts.Task;

import com.squareup.picasso.Picasso;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class ImageLoader
{
	final static String logTag = "a";

	/**
	 * Blocks the caller until Picasso has fetched and decoded the image, scaled to exactly width
	 * by height in RGB_565. That format uses two bytes per pixel, so a 100 by 100 result takes
	 * about 20 KB. Returns null for a null uri or when loading throws IOException.
	 */
	public static Bitmap loadBitmap(Context context, String imageUri, int placeholderResId, int width, int height)
	{
		if ( imageUri == null )
			return null;
		Bitmap result = null;
		try
		{
			if ( imageUri.startsWith("http") )
				result = Picasso.with(context).load(imageUri).config(Bitmap.Config.RGB_565).resize(width, height).placeholder(placeholderResId).get();
			else
				result = Picasso.with(context).load(Uri.fromFile(new File(imageUri))).config(Bitmap.Config.RGB_565).resize(width, height).placeholder(placeholderResId).get();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static Task<Bitmap> getVideoFrame(String path)
	{
		Log.i(logTag, "retriveVideoFrame: " + path);
		return Task.call(() -> extractVideoFrame(path), Task.BACKGROUND_EXECUTOR);
	}

	public static void loadUriIntoView(Uri uri, int placeholderResId, ImageView imageView)
	{
		Picasso.with(imageView.getContext()).load(uri).fit().transform(new RoundedCornersTransformation(15, 0)).placeholder(placeholderResId).into(imageView);
	}

	public static void loadIntoView(String imageUri, int placeholderResId, ImageView imageView)
	{
		// A null uri fails the first test and goes to Picasso as a string, the same way remote
		// URLs do.
		if ( imageUri != null && !imageUri.startsWith("http") )
			loadUriIntoView(Uri.fromFile(new File(imageUri)), placeholderResId, imageView);
		else
			Picasso.with(imageView.getContext()).load(imageUri).fit().transform(new RoundedCornersTransformation(15, 0)).placeholder(placeholderResId).into(imageView);
	}

	/**
	 * Paths starting with "/" are opened and passed as a file descriptor. Anything else is handed
	 * to the retriever as a source string with an empty header map. Any exception leaves the
	 * result null, and the finally block releases the retriever whether or not a frame was read.
	 */
	private static Bitmap extractVideoFrame(String path) throws IOException
	{
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = null;
		try {
			retriever = new MediaMetadataRetriever();
			if ( path.startsWith("/")) { // handle local files
				try (FileInputStream fileInputStream = new FileInputStream(path)) {
					retriever.setDataSource(fileInputStream.getFD());
				}
			} else {
				retriever.setDataSource(path, new HashMap<String, String>());
			}
			bitmap = retriever.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (retriever != null) {
				retriever.release();
			}
		}

		return bitmap;
	}

}

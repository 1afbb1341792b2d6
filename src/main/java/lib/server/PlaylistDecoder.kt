/*
 * Parses an HLS playlist text once when built, then decides for each proxied request whether the
 * response body must be decrypted. wrapStream looks up the segment whose url contains the request
 * url. Only a segment with a full-segment encryption key is handed to SegmentDecryptor; any other
 * request gets its original stream and length back. If parsing fails, the error is logged,
 * playlist stays null and every request passes through unchanged.
 */
package lib.server

import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import lib.media.MediaItem
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

internal class PlaylistDecoder(url: String, m3u8String: String) {

    /**
     * Stays null when parsing throws.
     */
    private var playlist: HlsPlaylist? = null

    init {
        Log.i(TAG, "getting playlist: $url")
        try {
            val parser = HlsPlaylistParser()
            playlist = parser.parse(
                Uri.parse(url),
                ByteArrayInputStream(m3u8String.toByteArray())
            )
        } catch (e: Exception) {
            Log.e(TAG, "${e.message}")
        }
    }

    // Returns the segment matching the url only when it carries an encryption key.
    private fun findSegment(requestUrl: String): HlsMediaPlaylist.Segment? {
        Log.i(PlaylistRewriter.tag, "M3U8PlaylistTracker: $requestUrl")
        playlist?.let {
            // A master playlist is not a media playlist and has no segments, so every lookup
            // returns null.
            if (it is HlsMediaPlaylist) {
                // The key check runs after the first substring match is chosen. An unencrypted
                // earlier match therefore hides a later encrypted one.
                return it.segments.firstOrNull { requestUrl in it.url }
                    ?.takeIf {
                        it.fullSegmentEncryptionKeyUri != null
                    }
            }
        }
        return null
    }

    @Throws(IOException::class)
    fun wrapStream(
        url: String,
        media: MediaItem,
        inputStream: InputStream,
        length: Long
    ): Pair<InputStream, Long> {
        val segment = findSegment(url)
        // A null segment means no match or no key, and the stream is passed through as is.
        return if (segment == null) {
            Log.i(StreamServer.LOG_TAG, "AES NOT: $url")
            Pair(inputStream, length)
        } else {
            Log.i(StreamServer.LOG_TAG, "AES: $url")
            // Requests for encrypted segments must contain "/live?path=". Otherwise index 1
            // throws. The path is decoded back to the segment's address.
            val segmentUrl = Uri.decode(url.split("/live?path=")[1])
            // The decryptor gets the parsed segment, which carries its key uri, together with the
            // decoded segment address.
            SegmentDecryptor(segment, media, segmentUrl).decrypt(inputStream)
        }
    }

    companion object {
        private val TAG = PlaylistDecoder::class.java.simpleName
    }
}

/*
 * Reads an HLS playlist from an upstream OkHttp response and rewrites each URI line so it points
 * to the local server's /live endpoint, carrying the resolved absolute source address. create
 * builds an instance and runs rewritePlaylist once, returning it only when the response was
 * handled as a playlist. The caller then reads stream and length for the rewritten text without
 * key and subtitle tags, and playlistWithKeys for the full rewritten text. Flags in the companion
 * record which kinds of URI were met, and all instances share them.
 */
package lib.server

import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.util.UriUtil
import lib.media.MediaItem
import lib.util.UrlUtils
import okhttp3.Response
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class PlaylistRewriter(
    private val media: MediaItem,
    private val sourceResponse: Response
) {
    companion object {
        private val TAG = PlaylistRewriter::class.java.simpleName
        val tag: String get() = TAG

        /**
         * Both flags live in the companion, so all instances share them. hasHttpUrls is set for
         * http and // lines, and hasRootRelativeUrls for single-slash lines. Nothing in this class
         * sets either back to false.
         */
        private var hasHttpUrls = false
        var hasRootRelativeUrls = false
            private set

        /**
         * Returns null when the response is not rewritten as a playlist; IOException from reading
         * the body passes through.
         */
        @Throws(IOException::class)
        fun create(media: MediaItem, sourceResponse: Response): PlaylistRewriter? {
            return PlaylistRewriter(media, sourceResponse).takeIf { it.rewritePlaylist() }
        }
    }

    /**
     * stream, length and playlistWithKeys stay null until rewritePlaylist returns true.
     */
    var stream: InputStream? = null
        private set

    var length: Long? = null
        private set

    var playlistWithKeys: String? = null
        private set

    @Throws(IOException::class)
    fun rewritePlaylist(): Boolean {
        val localServerUrl = media.playUri

        val sourceUrl = sourceResponse.request().url().toString()

        // Lowercased so the mpegurl test matches any casing of the header value.
        val sourceContentType = sourceResponse.header("Content-Type")?.lowercase()

        val fileExt = UrlUtils.getFileExtensionSafe(sourceUrl)
        Log.i(TAG, "normalize ext: $fileExt sourceUrl: $sourceUrl")

        // Accepted when the extension is m3u8, the header is missing, or the type names mpegurl. A
        // .ts address is still refused, so a segment served without Content-Type returns false.
        if ("m3u8" == fileExt || sourceContentType == null || sourceContentType.contains("mpegurl")) {
            if ("ts" != fileExt) {

                val reader = BufferedReader(InputStreamReader(sourceResponse.body()?.byteStream()))

                val sb = StringBuilder()
                val sbKeys = StringBuilder()
                var line1 = reader.readLine()

                while (line1 != null) {
                    Log.i(TAG, "line1: $line1")

                    var line2 = line1
                    // Tag lines are kept as they are. Every other non-blank line becomes a local
                    // /live URL, with the encoded absolute source address as path and decode=0.
                    if (!line2.startsWith("#")) {
                        line2 = UrlUtils.decodeUrl(line2)!!
                        // Every rewritten line targets the local origin of media.playUri, which is
                        // computed again for each URI line.
                        val origin = UrlUtils.getOriginWithPort(localServerUrl)

                        // The order of tests matters: a protocol-relative // line also starts with
                        // /, so testing / first would resolve it as root-relative against the
                        // source host.
                        line2 = if (line2.startsWith("http")) {
                            // absolute URL
                            hasHttpUrls = true
                            "$origin/live?path=${Uri.encode(line2)}&decode=0"
                        } else if (line2.startsWith("//")) {
                            // protocol-relative URL, takes the source's scheme
                            hasHttpUrls = true
                            line2 = line2.substring(2)
                            val scheme = when (sourceUrl.startsWith("https")) {
                                true -> "https://"
                                else -> "http://"
                            }
                            "$origin/live?path=${Uri.encode(scheme + line2)}&decode=0"
                        } else if (line2.startsWith("/")) {
                            // root-relative URL
                            hasRootRelativeUrls = true
                            val fullPath = UriUtil.resolve(sourceUrl, line2)
                            "$origin/live?path=${Uri.encode(fullPath)}&decode=0"
                        } else {
                            if (line2.isBlank()) {
                                line2
                            } else {
                                // relative URL
                                val absUrl = UriUtil.resolve(sourceUrl, line2)
                                "$origin/live?path=${Uri.encode(absUrl)}&decode=0"
                            }
                        }
                    }
                    Log.i(TAG, "line2: $line2")

                    // Key and subtitle-media tags are dropped only from the served copy; sbKeys
                    // gets every line, so playlistWithKeys keeps them.
                    if (!line2.startsWith("#EXT-X-KEY") && !line2.startsWith(
                            "#EXT-X-MEDIA:TYPE=SUBTITLES")
                    ) {
                        sb.appendLine(line2)
                    }

                    sbKeys.appendLine(line2)
                    line1 = reader.readLine()
                }

                val totalStringNoKey = sb.toString()
                // length is the UTF-8 byte count of the served text, while the log below prints
                // its character count; the two differ when the playlist has non-ASCII characters.
                val bytes = totalStringNoKey.toByteArray(charset = Charsets.UTF_8)
                stream = ByteArrayInputStream(bytes)
                length = bytes.size.toLong()
                playlistWithKeys = sbKeys.toString()
                Log.i(TAG, "length ${sb.length}")
                return true
            }
        }

        // Reached for a non-playlist response or a .ts address, and in that case the body is left
        // unread.
        return false
    }
}

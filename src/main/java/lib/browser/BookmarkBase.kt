/*
 * Stores bookmarks and bookmark folders as Sugar ORM records and keeps JPEG page thumbnails in a
 * folder on external storage. Adding from a WebView first renders the page into a 640x480 bitmap.
 * A background task writes it to a file named from the url, and the record is then saved with that
 * path on the UI thread. A folder is a record with isFolder set whose title, url and folder all
 * hold the folder name. A bookmark belongs to a folder when its folder field holds that name. The
 * list queries run in background bolts Tasks and sort newest first by orderNumber.
 */
package lib.browser

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.util.Log
import android.webkit.WebView
import bolts.Continuation
import bolts.Task
import com.google.gson.annotations.Expose
import com.orm.SugarRecord
import com.orm.dsl.Ignore
import com.orm.query.Select
import lib.util.AndroidUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

open class BookmarkBase : SugarRecord() {
    lateinit var title: String
    lateinit var url: String
    var isFolder: Boolean = false
    var folder: String? = null
    @Expose(deserialize = false, serialize = false)
    var orderNumber: Long = 0
    @Expose(deserialize = false, serialize = false)
    var thumbnail: String? = null

    companion object {

        @Ignore
        internal var FOLDER = "bookmark_images"

        /**
         * Thumbnails live under this path, in the FOLDER subfolder. The path is the external
         * storage root followed by the app_name string resource.
         */
        fun GetAppLocationFolder(): String {
            val sdcardRoot = Environment.getExternalStorageDirectory().toString()
            val appName = Bootstrap.context.resources.getString(R.string.app_name)
            return "$sdcardRoot/$appName"
        }


        fun count(): Long {
            return Select.from(BookmarkBase::class.java)
                    .count()
        }

        /**
         * Does nothing when a folder with the same title already exists, so calling it twice
         * stores one folder.
         */
        fun createFolder(title: String) {
            if (Select.from(BookmarkBase::class.java)
                            .where("IS_FOLDER = 1 AND TITLE = ?", arrayOf(title))
                            .count() == 0.toLong()) {
                val bookmark = BookmarkBase()
                bookmark.isFolder = true
                bookmark.url = title
                bookmark.title = title
                bookmark.folder = title
                bookmark.save()
            }
        }

        /**
         * Returns at once. The record is saved later, after the thumbnail task finishes. If the
         * WebView has no url at that point, nothing is saved.
         */
        fun add(webView: WebView, folder: String? = null) {
            createThumbnail(webView)
                    .continueWith(Continuation {
                        // Runs on the UI thread after the thumbnail task. A null thumbnail still
                        // saves the bookmark; a page with no title yet is titled by its url.
                        webView.url?.let { url -> add(url, webView.title ?: url, it.result, folder) }
                    }, Task.UI_THREAD_EXECUTOR)
        }

        /**
         * Returns the row id that Sugar's save gives back.
         */
        fun add(url: String, title: String, thumbnail: String?, folder: String? = null): Long {
            val bookmark = BookmarkBase()
            bookmark.url = url
            bookmark.title = title
            bookmark.folder = folder
            bookmark.thumbnail = thumbnail
            val calendar = Calendar.getInstance()
            bookmark.orderNumber = calendar.timeInMillis
            return bookmark.save()
        }

        /**
         * Matches the url exactly. A folder row whose name equals the url is removed too, because
         * folders store their name as the url.
         */
        fun remove(url: String) {
            deleteAll(BookmarkBase::class.java, "URL = ?", url)
        }

        fun removeAll() {
            deleteAll(BookmarkBase::class.java)
        }

        fun getAll(): Task<List<BookmarkBase>> {
            return Task.callInBackground { Select.from(BookmarkBase::class.java).orderBy("ORDER_NUMBER DESC").list() }
        }

        /**
         * The query is a substring match on the title. Any % or _ in the query acts as a LIKE
         * wildcard.
         */
        fun search(query: String): Task<List<BookmarkBase>> {
            return Task.callInBackground { Select.from(BookmarkBase::class.java).where("TITLE LIKE ?", arrayOf("%$query%")).list() }
        }

        /**
         * With null this lists the top level: every folder plus the bookmarks that have no folder.
         * With a name it lists only the non-folder bookmarks in that folder.
         */
        fun getByFolder(folder: String?): Task<List<BookmarkBase>> {
            return Task.callInBackground {
                (if (folder == null) Select.from(BookmarkBase::class.java).where("IS_FOLDER = 1 OR FOLDER IS NULL")
                else Select.from(BookmarkBase::class.java).where("IS_FOLDER = 0 AND FOLDER = ?", arrayOf(folder)))
                        .orderBy("ORDER_NUMBER DESC")
                        .list()
            }
        }

        internal fun createThumbnail(view: WebView?): Task<String> {
            if (view == null || view.url == null) return Task.forResult(null)
            // Asks WebView to record the whole document instead of only the visible area, so
            // capturePicture can draw all of the page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebView.enableSlowWholeDocumentDraw()
            }
            val picture = view.capturePicture()

            // The picture is drawn unscaled from the origin, so only the top-left 640x480 of the
            // page ends up in the thumbnail.
            val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
            picture.draw(Canvas(bitmap))
            return saveToCache(view.url!!, bitmap)
        }

        /**
         * Deletes any older file for the same url before writing, so bookmarking a page again
         * replaces its thumbnail. The task result is the file's absolute path, or null if any step
         * throws. The stream is closed in every case.
         */
        internal fun saveToCache(url: String, bitmap: Bitmap): Task<String> {
            return Task.callInBackground {
                var out: FileOutputStream? = null
                try {
                    val cacheFolder = createCacheFolder()
                    val thumbnail = File(cacheFolder, encodeFileName(url))
                    if (thumbnail.exists()) {
                        thumbnail.delete()
                    }
                    out = FileOutputStream(thumbnail)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                    Log.i("saveToCache", url)
                    return@callInBackground thumbnail.absolutePath
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        out?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                null
            }
        }

        /**
         * Builds the same path that saveToCache writes to, without checking that the file exists.
         */
        fun getCachedImageUri(url: String): String? {
            try {
                return GetAppLocationFolder() + "/" + FOLDER + "/" + encodeFileName(url)
            } catch (e: Exception) {
            }
            return null
        }

        fun createCacheFolder(): File {
            val sdImageMainDirectory = File(GetAppLocationFolder() + "/" + FOLDER + "/")
            if (!sdImageMainDirectory.exists()) {
                sdImageMainDirectory.mkdirs()
            }
            return sdImageMainDirectory
        }

        /**
         * The same url always gives the same name, so bookmarks of one url share one thumbnail
         * file. A url of exactly 150 chars is kept whole.
         */
        fun encodeFileName(url: String): String {
            var fileName = url
            if (fileName.length >= 150) {
                // Keeps only the tail of long URLs: a 200-char URL becomes its last 150 chars.
                fileName = fileName.substring(fileName.length - 150, fileName.length)
            }
            return AndroidUtils.encodeFileName(fileName)
        }
    }

}

/*
 * Collects media found while browsing, keeping every accepted item in allItems and a filtered view
 * in filterItems, and announces each newly visible item. onRequest hands a request URL to a
 * background task, which resolves it and feeds each result into addItem. addItem drops excluded or
 * duplicate ids, puts video and audio ahead of other items, and emits onFound only for items that
 * pass both the include flags and filterPattern. applyFilters replaces filterPattern and rebuilds
 * filterItems from allItems, while clear empties both lists and emits onClear.
 */
package lib.browser

import android.util.Log
import tasks.Task
import io.reactivex.subjects.PublishSubject
import lib.media.MediaItem
import lib.resolve.MediaViewModel
import lib.resolve.ResolverFactory
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern

object BrowserContentManager {
    val TAG = javaClass.simpleName

    // Resolvers add from background threads while the UI reads: the lists copy on write, and
    // addItem, applyFilters and clear hold this object's lock.
    var allItems: MutableList<MediaItem> = CopyOnWriteArrayList()
    var filterItems: MutableList<MediaItem> = CopyOnWriteArrayList()

    var includeVideos = true
    var includeAudios = true
    var includeImages = true
    var videoRegex = """(^video)|(^application)"""
    var audioRegex = """(^audio)"""
    var imageRegex = """(^image)"""

    /**
     * Passed as the target class to every resolve call that onRequest makes.
     */
    var mediaClass: Class<out MediaItem>? = null

    var extractor: MediaViewModel = MediaViewModel()

    enum class Filter {
        Videos,
        Audios,
        Images
    }

    var filters = arrayOf(Filter.Audios, Filter.Videos, Filter.Images)

    val allPattern = Pattern.compile("""$videoRegex|$audioRegex|$imageRegex""")
    /**
     * Starts out matching all three kinds. Only applyFilters replaces it, and addItem checks each
     * new item's type against it.
     */
    var filterPattern = Pattern.compile("""$videoRegex|$audioRegex|$imageRegex""")

    var contentTypeFilter: Pattern = Pattern.compile("""(mp4)|(mpegURL)""")

    var onFound = PublishSubject.create<MediaItem>()
    var onClear = PublishSubject.create<Unit>()

    @Synchronized
    fun addItem(
        media: MediaItem,
        link: String?,
        title: String?,
        extract: Boolean = false
    ) {

        Log.d(TAG, "adding: ${media.id()}")

        if (shouldExclude(media.id())) {
            return
        }

        // The duplicate check runs under the lock, so two resolvers that report the same id add it
        // only once.
        if (allItems.any { it.id() == media.id() }) return

        media.title(title)
        media.link(link)
        media.setExtract(extract)

        // Video and audio go to the front, so the newest of them comes first. Adding image A, then
        // video B, then audio C gives [C, B, A].
        if (isPriority(media)) {
            allItems.add(0, media)
        } else {
            allItems.add(media)
        }

        // Items of other types, or not matching the applied filters, stay in allItems but never
        // reach filterItems or onFound.
        if (shouldInclude(media) && filterPattern.matcher(media.type()).find()) {

            if (isPriority(media)) {
                filterItems.add(0, media)
            } else {
                filterItems.add(media)
            }

            onFound.onNext(media)
        }

        Log.d(TAG, "added: ${media.id()}")
    }

    @Synchronized
    fun applyFilters(filters: Set<String>) {
        // Builds an alternation from the chosen names. For example, {Videos, Images} gives
        // (^video)|(^application)|(^image) once the trailing bar is removed.
        var newRegex = ""
        filters.forEach {
            newRegex += when (it) {
                Filter.Videos.toString() -> {
                    "$videoRegex|"
                }
                Filter.Audios.toString() -> {
                    "$audioRegex|"
                }
                Filter.Images.toString() -> {
                    "$imageRegex|"
                }
                else -> {

                }
            }
        }

        val pattern = Pattern.compile(newRegex.removeSuffix("|"))
        filterPattern = pattern
        // work on a copy so filtering does not remove entries from allItems
        filterItems = CopyOnWriteArrayList(allItems)
        // Items that come back into filterItems here do not trigger onFound again.
        filterItems.removeAll { !pattern.matcher(it.type()).find() }
    }

    @Synchronized
    fun clear() {
        allItems.clear()
        filterItems.clear()
        onClear.onNext(Unit)
    }

    fun isPriority(item: MediaItem): Boolean = item.isVideo() || item.isAudio()

    fun onRequest(url: String, link: String?, title: String?, headers: Map<String, String>?) {
        Log.d(TAG, "onRequest: $url")

        Task.execute(Callable {

            if (shouldExclude(url, link)) return@Callable

            // This unlocked check skips resolving URLs that are already known. addItem repeats the
            // check under the lock, so a race between the two only costs a wasted resolve.
            if (allItems.none { it.id() == url }) {

                Log.d(TAG, "onRequest2: $url")

                val resolver = ResolverFactory.INSTANCE.createResolver(url, link, headers)
                // Each emitted item goes through addItem with extract left false. Errors are only
                // logged.
                resolver.resolve(url, null, mediaClass).subscribe({
                    addItem(it, link, title)
                }, { Log.e(TAG, "resolve failed: $url", it) })
            }
        })
    }

    fun shouldExclude(url: String, link: String? = null): Boolean {
        return (link?.contains("soundcloud") == true) || url.contains("gstatic.com")
    }

    fun shouldInclude(item: MediaItem): Boolean {
        // Types other than image, video or audio are never included.
        return if (item.isImage()) includeImages
        else if (item.isVideo()) includeVideos
        else if (item.isAudio()) includeAudios
        else false
    }
}

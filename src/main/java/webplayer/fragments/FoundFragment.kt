/*
 * Dialog that lists the media found in the browser and plays one on request. load copies
 * BrowserContentManager.filterItems into a new ItemsAdapter. onViewCreated subscribes to onFound
 * so that each new item rebuilds the list, and onDestroyView disposes that subscription. The
 * static isShowing flag marks a visible instance: it is set on view creation and cleared on
 * dismiss. play makes the adapter's current items the player's track list, starting at the chosen
 * item, and then plays it.
 */
package webplayer.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mellania.QKSMS.feature.main.MainActivity
import lib.browser.BrowserContentManager
import lib.media.MediaItem
import lib.player.PlayerManager
import lib.player.TrackList
import webplayer.App
import webplayer.db.Media
import webplayer.utils.PlayUtil
import www.webplayer.R

class FoundFragment : androidx.fragment.app.DialogFragment() {
    lateinit var adapter: webplayer.adapters.ItemsAdapter
    private var foundSubscription: io.reactivex.disposables.Disposable? = null

    companion object {
        fun show(activity: androidx.appcompat.app.AppCompatActivity) {
            FoundFragment().show(activity.supportFragmentManager, "FoundFragment")
        }

        /**
         * Shared across instances; set in onCreateView and cleared in onDismiss.
         */
        var isShowing = false
    }

    fun load() {

        val recyclerView = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
        recyclerView.setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager(context))

        // Fails with a cast exception unless the host is a MainActivity.
        val activity = activity as MainActivity

        // The adapter gets a new list copied from the filtered items as they are now.
        val found = BrowserContentManager.filterItems.toMutableList()

        // The items must be Media, since play casts each played item back to Media.
        adapter = webplayer.adapters.ItemsAdapter(activity, found as MutableList<Media>)
        adapter.setOnPlay { media -> play(media) }
        adapter.setOnItemClick { }

        val recyclerview = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
        recyclerview.setAdapter(adapter)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A new instance dismisses itself when another is already marked as showing.
        if (isShowing) {
            dismiss()
        }

        // Keeps this fragment instance when the activity is recreated for a configuration change.
        retainInstance = true

        isShowing = true



        return inflater.inflate(R.layout.fragment_found, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {

        isShowing = false
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every found item loads the list again from the current filtered items, on the UI
        // thread, until the view is destroyed.
        foundSubscription = BrowserContentManager.onFound.subscribe {
            activity?.runOnUiThread {
                // load needs a view, so emissions that arrive after the view is gone are skipped.
                if (getView() != null) load()
            }
        }

        val textTitle = getView()!!.findViewById<TextView>(R.id.text_title)!!
        // The title takes the primary color of the app's current colors.
        textTitle.setTextColor(App.colors.getColor().primary)

        load()
    }

    override fun onDestroyView() {
        // Stops the reloads before the view goes away.
        foundSubscription?.dispose()
        super.onDestroyView()
    }

    fun play(item: MediaItem) {
        val media = item as Media
        // The position is the index of the played item among the adapter items, so the playlist
        // continues from it.
        PlayerManager.playlist = TrackList().apply { items = adapter.items; position = adapter.items.indexOf(media) }
        PlayUtil.INSTANCE.play(media)
    }
}

/*
 * Shows the contents of one folder at a time as a list: folders first, playable media with play,
 * cast and more buttons, and any other file by name only. Once the view exists, setup lists
 * startFolder and builds the adapter; tapping a folder row goes through the adapter's onFolderOpen
 * to openFolder, which sets currentFolder, swaps the adapter's array and refreshes the list.
 * goUpFolder moves to the parent from the on-screen back button (which may go above rootFolder) or
 * from the back key (which stops at rootFolder). Presses on media rows are passed to the three
 * Consumer fields.
 */
package lib.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.functions.Consumer

import java.io.File

import lib.media.MediaItem

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class FileExplorerFragment : Fragment() {

    private lateinit var compositeSubscription: CompositeSubscription

    /**
     * These are read when a button is pressed, so the host may set them at any time; while one is
     * null, presses on that button do nothing.
     */
    var onPlayClicked : Consumer<File>? = null
    var onCastClicked : Consumer<File>? = null
    var onMoreClicked : Consumer<File>? = null

    /**
     * The back key never climbs above this folder; the on-screen button ignores it.
     */
    val rootFolder = Environment.getExternalStorageDirectory()

    /**
     * Can be changed before the view is created; setup creates it if it is missing.
     */
    var startFolder = Environment.getExternalStorageDirectory()
    /**
     * Set in onCreateView, so calling goUpFolder before then throws.
     */
    lateinit var currentFolder : File

    var folderColor = R.color.black_overlay

    /**
     * Returns true only when it opened a parent, which tells the key listener whether it used the
     * key. It returns false at rootFolder unless ignore_root is set, and also at the file system
     * root, where parentFile is null.
     */
    fun goUpFolder(ignore_root: Boolean) : Boolean {
        if (ignore_root || rootFolder.absolutePath != currentFolder.absolutePath) {
            val absolutePath = currentFolder.parentFile?.absolutePath
            Log.i("button_back", "$absolutePath")
            if (absolutePath != null) {
                openFolder(absolutePath)
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fields such as startFolder and the consumers survive a configuration change, but
        // currentFolder is reset here and setup lists startFolder again.
        retainInstance = true
        currentFolder = startFolder
        return inflater.inflate(R.layout.fragment_file_explorer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()

        // The view must hold focus, or its key listener gets no key events.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            (event.action != KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && goUpFolder(false))
        }
    }

    fun openFolder(path: String) {
        val textPath : TextView = view!!.findViewById<TextView>(R.id.text_path)!!
        textPath.text = path
        currentFolder = File(path)
        // listFiles gives null for a path that is not a readable folder, which shows as an empty
        // list.
        val files = currentFolder.listFiles()
        sortFiles(files)
        adapter.files = files ?: arrayOf()
        adapter.notifyDataSetChanged()
    }

    lateinit var adapter: FolderAdapter

    fun setup() {
        if (!startFolder.exists()) {
            startFolder.mkdirs()
        }

        val textPath : TextView = view!!.findViewById<TextView>(R.id.text_path)!!
        textPath.text = startFolder.absolutePath

        // May be null; getItemCount then reports zero rows.
        val files = startFolder.listFiles()
        sortFiles(files)

        // Needs the fragment to be attached, or activity!! throws.
        adapter = FolderAdapter(activity!!, files)
        adapter.onFolderOpen = Action1 { path -> openFolder(path) }

        val buttonBack : ImageButton = view!!.findViewById<ImageButton>(R.id.button_back)!!
        buttonBack.setOnClickListener {
            goUpFolder(true)
        }

        val recyclerView : RecyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(activity)

        recyclerView.adapter = adapter
    }

    // Sorts by name, then moves folders to the front
    fun sortFiles(files: Array<File>?) {
        // Name order is case-sensitive, so "Music" sorts before "docs".
        if (files != null && files.size > 1) {
            files.sortBy { it.name }
        }

        if (files != null && files.size > 1) {
            // The sort is stable, so name order holds within each group: "a.mp3" and folder "z"
            // end as "z", "a.mp3".
            files.sortByDescending { it.isDirectory }
        }
    }

    inner class FolderAdapter(
        internal var activity: Activity,
        var files: Array<File>?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var onFolderOpen: Action1<String>? = null

        @SuppressLint("RestrictedApi")
        private fun createContextMenu(v: View, mediaItem: MediaItem) {
        }

        override fun getItemCount(): Int {
            return if (files != null) files!!.size else 0
        }

        // 0: folder, 1: playable media, 2: any other file
        override fun getItemViewType(position: Int): Int {
            // These codes must match the layouts chosen in onCreateViewHolder.
            val file = files!![position]
            return if (file.isDirectory) 0 else if (isPlayable(file)) 1 else 2
        }

        /**
         * Compares only the text after the last dot, lowercased, so "Clip.MKV" counts as playable.
         */
        fun isPlayable(file: File): Boolean {
            val extension = file.extension.lowercase()
            return (
                    extension == "mp4" ||
                    extension == "mp3" ||
                    extension == "mkv" ||
                    extension == "m4a" ||
                    extension == "m4v" ||
                    extension == "jpg" ||
                    extension == "jpeg" ||
                    extension == "png")
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as ViewHolder
            val file = files!![position]
            val itemType = getItemViewType(position)

            when (itemType) {
                0 -> {
                    holder.text_folder!!.text = file.name
                    // Holders are recycled, so every bind sets the listeners again, capturing this
                    // row's file.
                    holder.itemView.setOnClickListener {
                        onFolderOpen?.call(file.absolutePath)
                    }
                    holder.image_folder!!.setColorFilter(folderColor, PorterDuff.Mode.SRC_IN)
                }

                1 -> {
                    // This check is case-sensitive, so only a lowercase "mp4" gets the video icon.
                    // Every other playable file, including "MP4" and "jpg", gets the audio icon.
                    holder.image_thumbnail!!.setImageResource(
                        if (file.extension == "mp4")
                            R.drawable.ic_videocam_black_24dp
                        else
                            R.drawable.ic_audiotrack_black_24dp
                    )
                    holder.text_title!!.text = file.name
                    // The consumers belong to the outer fragment, which this inner class can
                    // reach.
                    holder.button_1!!.setOnClickListener {
                        onPlayClicked?.accept(file)
                    }
                    holder.button_2!!.setOnClickListener {
                        onCastClicked?.accept(file)
                    }
                    holder.button_3!!.setOnClickListener {
                        onMoreClicked?.accept(file)
                    }
                }

                2 -> {
                    // Plain files get a title only, with no listeners.
                    holder.text_title!!.text = file.name
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Type 2 falls to else and gets the plain file layout.
            val itemView = when (viewType) {
                0 -> LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_folder, viewGroup, false)

                1 -> LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_media_found, viewGroup, false)

                else -> {
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_file, viewGroup, false)
                }
            }

            return ViewHolder(itemView)
        }

        // Views are looked up without null checks, as each layout holds only some of them
        inner class ViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            var text_title = itemView.findViewById<TextView>(R.id.text_title)
            var image_thumbnail = itemView.findViewById<ImageView>(R.id.image_thumbnail)

            var image_folder = itemView.findViewById<ImageView>(R.id.image_folder)
            var text_folder = itemView.findViewById<TextView>(R.id.text_folder)

            var text_desc = itemView.findViewById<TextView>(R.id.text_desc)
            var button_1 = itemView.findViewById<ImageButton>(R.id.button_1)
            var button_2 = itemView.findViewById<ImageButton>(R.id.button_2)
            var button_3 = itemView.findViewById<ImageButton>(R.id.button_3)
        }
    }
}

/*
 * Shows stored bookmarks in a draggable recycler list. Tapping a folder opens its contents, and
 * tapping any other entry passes its url to onBookmarkClick. load() asks BookmarkBase for one
 * folder's entries, where a null path means the top level, and refills the shared _bookmarks list
 * on the UI thread. MyAdapter reads that same list instance. onViewCreated builds the list view
 * before the first load, and the adapter captures onBookmarkClick at that moment.
 */
package lib.browser

import android.os.Build
import android.os.Bundle
import android.graphics.drawable.NinePatchDrawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import bolts.Task

import com.afollestad.materialdialogs.MaterialDialog
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.google.android.material.snackbar.Snackbar

import io.reactivex.functions.Consumer

import java.util.ArrayList

import lib.external.AutofitRecyclerView
import lib.d.ImageLoader
import lib.util.AndroidUtils

class BookmarksFragment : Fragment() {

    /**
     * True on Lollipop (API 21) and later, where views draw their own elevation; setupRecyclerView
     * adds a drawn shadow decoration only when this is false.
     */
    private val supportsViewElevation:Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    
    /**
     * Set by load to true when a folder path was given; goBack reads it to decide whether a back
     * press returns to the top level.
     */
    var _inFolder:Boolean=false
	private var mLayoutManager: RecyclerView.LayoutManager? = null
	private var _adapter:MyAdapter? =null
    /**
     * Gets the url of a tapped non-folder bookmark; its value is copied into MyAdapter when
     * setupRecyclerView runs, so it must be assigned before the view is created.
     */
    var onBookmarkClick:Consumer<String>? =null
    lateinit var _recyclerViewDragDropManager:RecyclerViewDragDropManager
	private var _wrappedAdapter:RecyclerView.Adapter<*>? = null
    
    /**
     * MyAdapter holds this same list object, so load changes it in place and never replaces it.
     */
    var _bookmarks:MutableList<BookmarkBase> = ArrayList()
    /** The latest load; an earlier one that ends after it is dropped. */
    private var _loading:Task<List<BookmarkBase>>? = null



    /**
     * Asks for confirmation, then removes all bookmarks and reloads the top level; context and
     * view are force-unwrapped, so this needs the fragment attached with its view shown.
     */
    fun clearBookmarks(){
        val c = context!!
        MaterialDialog.Builder(c)
            .iconRes(R.drawable.ic_delete_black_24dp)
            .title("Clear all bookmarks?")
            .negativeText("cancel")
            .positiveText("Yes")
            .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                BookmarkBase.removeAll()
                val v = view!!
                // 3000 is a custom duration in milliseconds.
                Snackbar.make(v,"all cleared",3000).show()
                load()
            })
            .show()
    }
    
    /**
     * The input dialog disallows empty input, so the callback never gets a blank name; afterwards
     * load() with no path shows the top level, even if a folder was open.
     */
    fun createFolder(){
        val act = activity!!
        MaterialDialog.Builder(act)
        	.title("Create Folder")
            .iconRes(R.drawable.ic_folder_black_24dp)
        	.input("folder name", "", false, MaterialDialog.InputCallback { dialog, input ->
            BookmarkBase.createFolder(input.toString())
            load()
            AndroidUtils.showToast(activity, "$input folder created")
        })
        	.show()
    }

    
    
    /**
     * Returns true when it handled the back action by leaving a folder, false when the caller
     * should handle it.
     */
    fun goBack():Boolean{
        if(_inFolder){
            load()
            return true
        }
        return false
    }

    /**
     * Clears the list at once and fills it only when the BookmarkBase task completes.
     */
    fun load(folderPath:String? =null){
       _inFolder = folderPath != null
       _bookmarks.clear()
       
       // fill the list once the folder's bookmarks are loaded
       val loading = BookmarkBase.getByFolder(folderPath)
       _loading = loading
       loading.continueWith({
            // Example: opening folder A and then going back starts two tasks; if A's finishes last
            // it no longer equals _loading and is ignored, so A's entries never land in the
            // top-level list.
            if (it !== _loading) return@continueWith null
            _bookmarks.addAll(it.result)
            _adapter?.notifyDataSetChanged()
            null
       }, Task.UI_THREAD_EXECUTOR)

    }

	override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment object, with _bookmarks and onBookmarkClick, survives configuration
        // changes, but the view is rebuilt and onViewCreated runs again.
        retainInstance =true
        
        // Without this, onCreateOptionsMenu is not called.
        setHasOptionsMenu(true)
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_bookmarks, menu)
        super.onCreateOptionsMenu(menu, inflater)
        
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.action_create_folder -> createFolder()
            R.id.action_clear -> clearBookmarks()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        load()
        
    }

    /**
     * A drag starts after a 750 ms long press, not on movement; the dragged item is drawn at 80%
     * opacity, 1.3 times its size and rotated 15 degrees, with the drawer_shadow nine-patch behind
     * it.
     */
    fun setupRecyclerView() {


        // drag & drop manager
        _recyclerViewDragDropManager = RecyclerViewDragDropManager()
        val c = context!!
        val ndpd = androidx.core.content.ContextCompat.getDrawable(c,
            R.drawable.drawer_shadow
        ) as NinePatchDrawable;
        
        _recyclerViewDragDropManager.setDraggingItemShadowDrawable(ndpd);
        
        

        _recyclerViewDragDropManager.setInitiateOnLongPress(true);
        _recyclerViewDragDropManager.setInitiateOnMove(false);
        _recyclerViewDragDropManager.setLongPressTimeout(750);
        _recyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
        _recyclerViewDragDropManager.setDraggingItemAlpha(0.8f);
        _recyclerViewDragDropManager.setDraggingItemScale(1.3f);
        _recyclerViewDragDropManager.setDraggingItemRotation(15F);

        //adapter
        val adapter = MyAdapter(_bookmarks,onBookmarkClick)
        _adapter = adapter

        // The recycler view gets the wrapped adapter so drags work, while _adapter keeps the inner
        // one so load can notify it directly.
        _wrappedAdapter = _recyclerViewDragDropManager.createWrappedAdapter(adapter);           // wrap for dragging
        val animator = DraggableItemAnimator()

        var recyclerView = requireView().findViewById<AutofitRecyclerView>(R.id.recycler_view)!!
               
        recyclerView.setAdapter(_wrappedAdapter);  // requires *wrapped* adapter
        recyclerView = requireView().findViewById<AutofitRecyclerView>(R.id.recycler_view)!!
               
        recyclerView.setItemAnimator(animator);

        if (!supportsViewElevation) {
            // Lollipop or later has native view elevation; the shadow decoration is only needed below it.
            var recyclerView = requireView().findViewById<AutofitRecyclerView>(R.id.recycler_view)!!
               
            recyclerView.addItemDecoration(ItemShadowDecorator((androidx.core.content.ContextCompat.getDrawable(c,
                R.drawable.drawer_shadow
            ) as NinePatchDrawable?)!!));
        }


        var rv = requireView().findViewById<AutofitRecyclerView>(R.id.recycler_view)!!
        // Attaching comes after the adapter and animator are set on the same view.
        _recyclerViewDragDropManager.attachRecyclerView(rv);

    }

    
    
    //adapter
    inner class MyAdapter(
            val bookmarks: List<BookmarkBase>,
		/** User clicks an item */
		val onBookmarkClick:Consumer<String>?

	) : RecyclerView.Adapter<MyAdapter.MyViewHolder>(),
                DraggableItemAdapter<MyAdapter.MyViewHolder> {
		private var mItemMoveMode = 0
		init {
			// Stable ids come from getItemId, which returns the position, so an id follows a row's
			// position rather than its bookmark.
			setHasStableIds(true)
		}

		fun setItemMoveMode(mItemMoveMode: Int) {
			this.mItemMoveMode = mItemMoveMode
		}
        /**
         * A container for an item in a recyclerlist
         */
		inner class MyViewHolder(v: View) : AbstractDraggableItemViewHolder(v) {
            /**
             * Both views are looked up once per holder and reused on every bind.
             */
            var thumbnail: ImageView = v.findViewById<View>(R.id.image_thumbnail) as ImageView
            var title: TextView = v.findViewById<View>(R.id.text_title) as TextView
			lateinit var mDragHandle:View
		}

		/**
		 * Every row uses the single item_bookmark layout.
		 */
		override fun getItemViewType(position: Int): Int {
			return 0
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
			val layoutInflater = LayoutInflater.from(parent.context)
			val view = layoutInflater.inflate(R.layout.item_bookmark, parent, false)
			return MyViewHolder(view)
		}



		override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
			val item = bookmarks.get(position)

            // Folders get a fixed folder icon; other entries go to ImageLoader with their
            // thumbnail and ic_star as the fallback drawable.
            if(item.isFolder){
                holder.thumbnail.setImageResource(R.drawable.ic_folder_black_24dp)
            }else
            ImageLoader.loadIntoView(item.thumbnail,R.drawable.ic_star,holder.thumbnail)

            holder.title.text = item.title
            // A folder tap calls the fragment's load, which replaces the list contents and sets
            // _inFolder; other taps hand the url to the callback if one was set.
            holder.itemView.setOnClickListener {
                if (item.isFolder) load(item.folder)
                else onBookmarkClick?.accept(item.url)
            }


		}
		/**
		 * Any row, touched anywhere, may start a drag.
		 */
		override fun onCheckCanStartDrag(holder: MyViewHolder, position: Int, x: Int, y: Int): Boolean {
			return true
		}
		/**
		 * Returning null sets no range limit; with onCheckCanDrop returning true, an item may be
		 * dropped at any position.
		 */
		override fun onGetItemDraggableRange(holder: MyViewHolder, position: Int): ItemDraggableRange? {
			return null
		}

		override fun onMoveItem(fromPosition: Int, toPosition: Int) {
		}
		override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
			//we allow to move anywhere
			return true
		}

		/**
		 * All rows are rebound when a drag starts and again when it ends.
		 */
		override fun onItemDragStarted(position: Int) {
			notifyDataSetChanged()
		}

		override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
			notifyDataSetChanged()
		}

		override fun getItemCount(): Int {
			return bookmarks.size
		}

		override fun getItemId(position: Int): Long {
			return position.toLong()
		}
	}
}

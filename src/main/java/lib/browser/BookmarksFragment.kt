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

import b.h_2

import com.afollestad.materialdialogs.MaterialDialog
import com.g.a.a.a.d.d_2
import com.g.a.a.a.d.j_2
import com.g.a.a.a.d.l
import com.google.android.material.snackbar.Snackbar

import f.a.k_2

import io.reactivex.functions.Consumer

import java.util.ArrayList

import lib.external.AutofitRecyclerView
import lib.d.ImageLoader
import lib.util.AndroidUtils

class BookmarksFragment : Fragment() {

    private val supportsViewElevation:Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    
    var _inFolder:Boolean=false
	private var mLayoutManager: RecyclerView.LayoutManager? = null
	private var _adapter:MyAdapter? =null
    var onBookmarkClick:Consumer<String>? =null
    /**
     * Assigned only in setupRecyclerView, so reading it before onViewCreated throws.
     */
    lateinit var _recyclerViewDragDropManager:l
	private var _wrappedAdapter:RecyclerView.Adapter<*>? = null
    
    /**
     * The adapter holds this same list instance, so change its contents in place and never
     * reassign it, or the adapter keeps showing the old list.
     */
    var _bookmarks:MutableList<BookmarkBase> = ArrayList()



    fun clearHistory(){
        val c = context!!
        MaterialDialog.Builder(c)
            .a(R.drawable.ic_delete_black_24dp)
            .a("Clear all bookmarks?")
            .d("cancel")
            .c("Yes")
            .a(MaterialDialog.SingleButtonCallback { _, _ ->
                BookmarkBase.removeAll()
                // Assumes the fragment still has a view when Yes is tapped.
                val v = view!!
                // A positive duration is read as milliseconds, here 3 seconds.
                Snackbar.make(v,"all cleared",3000).show()
                load()
            })
            .c()
    }
    
    fun createFolder(){
        val act = activity!!
        MaterialDialog.Builder(act)
        	.a("Create Folder")
            .a(R.drawable.ic_folder_black_24dp)
        	.input("folder name", "", false, MaterialDialog.InputCallback { dialog, input ->
            BookmarkBase.createFolder(input.toString())
            // Reloads the root listing, even if a folder was open.
            load()
            AndroidUtils.showToast(activity, "$input folder created")
        })
        	.c()
    }

    
    
    /**
     * Returns true when it handled back by returning to root, and false at root so the caller can
     * handle it.
     */
    fun goBack():Boolean{
        if(_inFolder){
            load()
            return true
        }
        return false
    }

    fun load(folderPath:String? =null){
       // Calling with no path returns to the root listing, which is how goBack leaves any folder,
       // however deep.
       _inFolder = folderPath != null
       // The list is emptied at once but refilled only when the async result arrives, so the
       // screen can show nothing in between.
       _bookmarks.clear()
       
       // fill the list once the folder's bookmarks are loaded
       BookmarkBase.getByFolder(folderPath).a({

            _bookmarks.addAll(k_2.c(it.e()))
            // Null until setupRecyclerView has run; the list is still filled in that case.
            _adapter?.notifyDataSetChanged()
            null
       }, h_2.b_4)

    }

	override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment outlives configuration changes, so _bookmarks and onBookmarkClick are kept,
        // while the view and adapter are rebuilt in onViewCreated.
        retainInstance =true
        
        setHasOptionsMenu(true)
    }
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_bookmarks, menu)
        super.onCreateOptionsMenu(menu, inflater)
        
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            R.id.action_create_folder -> createFolder()
            R.id.action_clear -> clearHistory()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Runs after setupRecyclerView so the adapter exists to be notified.
        load()
        
    }

    fun setupRecyclerView() {


        // drag & drop manager
        _recyclerViewDragDropManager = l()
        val c = context!!
        // drawer_shadow must be a nine-patch, or this cast throws.
        val ndpd = androidx.core.content.ContextCompat.getDrawable(c,
            R.drawable.drawer_shadow
        ) as NinePatchDrawable;
        
        _recyclerViewDragDropManager.a(ndpd);
        
        

        _recyclerViewDragDropManager.a(true);
        _recyclerViewDragDropManager.b(false);
        _recyclerViewDragDropManager.a(750);
        _recyclerViewDragDropManager.b(250);
        _recyclerViewDragDropManager.c(0.8f);
        _recyclerViewDragDropManager.a(1.3f);
        _recyclerViewDragDropManager.b(15F);

        //adapter
        val adapter = MyAdapter(_bookmarks,onBookmarkClick)
        _adapter = adapter

        _wrappedAdapter = _recyclerViewDragDropManager.a(adapter);           // wrap for dragging
        val animator = com.g.a.a.a.b.b_2()

        var recyclerView = requireView().findViewById<AutofitRecyclerView>(R.id.recycler_view)
               
        recyclerView.setAdapter(_wrappedAdapter);  // requires *wrapped* adapter
        recyclerView = requireView().findViewById<AutofitRecyclerView>(R.id.recycler_view)
               
        recyclerView.setItemAnimator(animator);

        if (!supportsViewElevation) {
            // Lollipop or later has native view elevation; the shadow decoration is only needed below it.
            var recyclerView = requireView().findViewById<AutofitRecyclerView>(R.id.recycler_view)
               
            recyclerView.addItemDecoration(com.g.a.a.a.c.a_2((androidx.core.content.ContextCompat.getDrawable(c,
                R.drawable.drawer_shadow
            ) as NinePatchDrawable?)!!));
        }


        var rv = requireView().findViewById<AutofitRecyclerView>(R.id.recycler_view)
        _recyclerViewDragDropManager.a(rv);

    }

    
    
    //adapter
    inner class MyAdapter(
            val bookmarks: List<BookmarkBase>,
		/** User clicks an item */
		val onBookmarkClick:Consumer<String>?

	) : RecyclerView.Adapter<MyAdapter.MyViewHolder>(),
                d_2<MyAdapter.MyViewHolder> {
		private var mItemMoveMode = 0
		init {
			setHasStableIds(true)
		}

		fun setItemMoveMode(mItemMoveMode: Int) {
			this.mItemMoveMode = mItemMoveMode
		}
        /**
         * A container for an item in a recyclerlist
         */
		inner class MyViewHolder(v: View) : com.g.a.a.a.e.a_2(v) {
            var thumbnail: ImageView = v.findViewById(R.id.image_thumbnail) as ImageView
            var title: TextView = v.findViewById(R.id.text_title) as TextView
			lateinit var mDragHandle:View
		}

		override fun getItemViewType(position: Int): Int {
			// All rows share one layout.
			return 0
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
			val layoutInflater = LayoutInflater.from(parent.context)
			val view = layoutInflater.inflate(R.layout.item_bookmark, parent, false)
			return MyViewHolder(view)
		}



		override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
			val item = bookmarks.get(position)

            // Rows are recycled, so both branches must set the image to avoid showing a stale
            // thumbnail.
            if(item.isFolder){
                holder.thumbnail.setImageResource(R.drawable.ic_folder_black_24dp)
            }else
            ImageLoader.loadIntoView(item.thumbnail,R.drawable.ic_star,holder.thumbnail)

            holder.title.text = item.title
            holder.itemView.setOnClickListener {
                // A folder row opens that folder; any other row passes its url to the callback,
                // and does nothing if no callback is set.
                if (item.isFolder) load(item.folder)
                else onBookmarkClick?.accept(item.url)
            }


		}
		override fun onCheckCanStartDrag(holder: MyViewHolder, position: Int, x: Int, y: Int): Boolean {
			return true
		}
		override fun onGetItemDraggableRange(holder: MyViewHolder, position: Int): j_2? {
			return null
		}

		override fun onMoveItem(fromPosition: Int, toPosition: Int) {
			val mode = mItemMoveMode
		}
		override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
			//we allow to move anywhere
			return true
		}

		/**
		 * Rebinds every row when a drag starts and again when it ends.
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

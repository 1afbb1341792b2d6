/*
 * Lists search results as file rows showing an avatar, the file name and a shortened path, with a
 * header before the first matching row that follows a non-matching one. Each bound row opens its
 * file through openFile, which shares it via a FileProvider and lets the user pick a viewer.
 * Identity and content comparisons both use only the result's id.
 */
package com.mellania.QKSMS.feature.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.constraintlayout.widget.Group
import androidx.core.content.FileProvider
import com.mellania.QKSMS.common.Navigator
import com.mellania.QKSMS.common.base.MenuViewHolder
import com.mellania.QKSMS.common.base.SelectableAdapter
import com.mellania.QKSMS.common.util.ColorPalette
import com.mellania.QKSMS.common.util.DateFormatter
import com.mellania.QKSMS.common.util.extensions.ViewUtils
import com.mellania.QKSMS.common.widget.AvatarView
import com.mellania.QKSMS.common.widget.QkTextView
import com.mellania.QKSMS.model.SearchResult
import www.webplayer.R
import java.io.File

class SearchResultAdapter(
    private val context: Context,
    private val colors: ColorPalette,
    private val dateFormatter: DateFormatter,
    private val navigator: Navigator
) : SelectableAdapter<SearchResult>() {
    class ItemClickListener(
        private val viewHolder: MenuViewHolder,
        private val adapter: SearchResultAdapter,
        private val view: View
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val conversation = adapter.getItem(viewHolder.adapterPosition)
        }
    }

    private var accentColor = colors.theme().color()

    /**
     * Inflates a search result row and attaches its click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val view = layoutInflater.inflate(R.layout.search_list_item, parent, false)
        val viewHolder = MenuViewHolder(view)

        view.setOnClickListener(ItemClickListener(viewHolder, this, view))

        return viewHolder
    }

    /**
     * Shows the file of the search result at [position]; tapping the row opens that file.
     */
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // The first row has a null prev, so prev?.matchCount() == 0 is false and its header stays
        // hidden; a row with two matches right after a row with zero matches shows the header.
        val prev = data().getOrNull(position - 1)
        val result = getItem(position)

        holder.itemView.findViewById<AvatarView>(R.id.avatar).setFile(result.fileItem())

        ViewUtils.setVisible(holder.itemView.findViewById<Group>(R.id.resultsHeader), result.matchCount() > 0 && prev?.matchCount() == 0)
        holder.itemView.findViewById<QkTextView>(R.id.title).text=result.fileItem().name
        // Drops the first 19 characters of the path
        holder.itemView.findViewById<QkTextView>(R.id.snippet).text=result.fileItem().path.removeRange(0,19)
        // Set on every bind, this replaces the listener attached in onCreateViewHolder and
        // captures the current result, so a recycled row opens the file it now shows.
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                openFile(result.fileItem())
            }
        })
        result.id()

    }

    fun openFile(file:File){
        // A file:// link may not leave the app (target SDK 28), so the file goes out through the
        // manifest's FileProvider with read access granted to the app that opens it.
        val path: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW, path).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // getMimeTypeFromExtension returns null for an unknown or empty extension, leaving the
        // intent without a type.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
        // setDataAndType is used because setType alone would clear the Uri passed to the
        // constructor; the read-grant flag stays on the intent.
        intent.setDataAndType(path, mime)
        context.startActivity(Intent.createChooser(intent, "open with"))
    }


    override fun isSameItem(old: SearchResult, new: SearchResult): Boolean = old.id()==new.id()

    /**
     * Because this also compares only ids, two results with the same id count as unchanged even if
     * their file or match count differ.
     */
    override fun isSameContent(old: SearchResult, new: SearchResult): Boolean = old.id() == new.id()

}

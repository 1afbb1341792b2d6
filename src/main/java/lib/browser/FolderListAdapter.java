/*
 * Lists folder bookmarks in the picker dialog. Tapping a row adds a bookmark for the fragment's
 * web view under that folder's title, shows a confirmation and closes the dialog. FolderListFiller
 * builds the adapter with the already filtered folders, and each row reaches the fragment through
 * that filler.
 */
package lib.browser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One row per folder. The count comes from the folders list, not from the ArrayAdapter's own list,
 * which is never filled.
 */
public final class FolderListAdapter extends ArrayAdapter<BookmarkBase> {
    /**
     * Gives the rows the fragment whose inflater, web view and dismiss they use.
     */
    final FolderListFiller loader;
    /**
     * Raw list of BookmarkBase folders; getView casts each item when it is read.
     */
    final List folders;

    /**
     * An empty folders list gives an adapter with no rows.
     */
    public int getCount() {
        return folders.size();
    }

    @NotNull
    public View getView(int position, @Nullable View convertView, @NotNull ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // A fresh row is inflated every time, and convertView is not reused.
        View view = loader.fragment.getLayoutInflater().inflate(R.layout.item_folder, parent, false);

        // position runs from 0 to getCount() - 1, so it always indexes folders.
        BookmarkBase bookmark = (BookmarkBase)folders.get(position);

        View descriptionView = view.findViewById(R.id.text_folder);
        Intrinsics.checkExpressionValueIsNotNull(descriptionView, "view.findViewById<TextView>(R.id.text_folder)");
        ((TextView)descriptionView).setText(bookmark.getTitle());
        // The listener captures this row's bookmark, so each row adds to its own folder.
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick( View it) {
                // The page is added to the folder by title, the same key createInFolder uses.
                BookmarkBase.Companion.add(loader.fragment.getWebView(), bookmark.getTitle());
                // The snackbar is anchored on the web view, so it stays visible after the dialog
                // is dismissed on the next line.
                Snackbar.make(loader.fragment.getWebView(), "bookmark added", 3000).show();
                loader.fragment.dismiss();
            }
        });

        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return view;
    }

    /**
     * resource is passed to the superclass, but getView inflates R.layout.item_folder itself.
     */
    FolderListAdapter( FolderListFiller loader,  List folders, Context context,  int resource) {
        super(context, resource);
        this.loader = loader;
        this.folders = folders;
    }
}

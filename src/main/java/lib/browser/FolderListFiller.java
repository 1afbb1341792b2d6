/*
 * Turns the bookmark list from a background load into the folder picker's rows. It keeps only the
 * folder entries and then, if the fragment still has a view, installs a FolderListAdapter on its
 * list_view. The adapter keeps a reference back to this object so it can reach the fragment.
 */
package lib.browser;

import android.widget.ListView;

import bolts.Continuation;
import bolts.Task;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Bolts continuation for BookmarkBase.Companion.getAll(). It fills the folder list in the
 * fragment's dialog.
 */
final class FolderListFiller implements Continuation {
    final BookmarkSelectFragment fragment;

    @Override
    public final Object then(Task it) {
        handleResult(it);
        return Unit.INSTANCE;
    }

    private final void handleResult(Task it) {
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        // Every item in the result is cast to BookmarkBase.
        Iterable items = (Iterable)it.getResult();
        // Keeps the order of the loaded list, so folders appear in the order getAll returned them.
        Collection folders = new ArrayList();
        Iterator iterator = items.iterator();

        // keep only the folder entries
        while(iterator.hasNext()) {
            Object element = iterator.next();
            BookmarkBase bookmark = (BookmarkBase)element;
            if (bookmark.isFolder()) {
                folders.add(element);
            }
        }

        // An empty list still installs an adapter, which shows an empty list view.
        final List list = (List)folders;
        // Reads the fragment's view when the result arrives; a dialog dismissed before then has none.
        if (fragment.getView() == null)
            return;
        // list_view must exist in the fragment's layout; if it is missing, findViewById returns
        // null and the not-null check throws.
        ListView listView = fragment.getView().findViewById(R.id.list_view);
        Intrinsics.checkExpressionValueIsNotNull(listView, "list_view");
        listView.setAdapter(new FolderListAdapter(this, list, fragment.getContext(), R.layout.item_folder));
    }
    FolderListFiller( BookmarkSelectFragment fragment) {
        this.fragment = fragment;
    }
}

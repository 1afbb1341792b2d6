/*
 * Shows a list of MenuItem rows built from string and integer array resources, and sends the
 * action id of a tapped row to the clicks subject. setItemsFromResources builds the items and
 * passes them to setData. createHolder inflates a row and wires its tap, and bindHolder fills in
 * the title and the check icon from selectedId. setSelectedId finds the old and new rows by id and
 * refreshes only those two. Because the selection is stored as an id, the check is drawn on
 * whichever row holds that id whenever rows are bound.
 */
package com.mellania.QKSMS.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.common.base.MenuViewHolder;
import com.mellania.QKSMS.common.base.SelectableAdapter;
import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.common.util.extensions.ThemeUtils;
import com.mellania.QKSMS.common.util.extensions.ViewUtils;
import com.mellania.QKSMS.common.widget.QkTextView;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import www.webplayer.R;

/**
 * List of MenuItem rows. A tap emits the row's action id on clicks. At most one row is marked
 * selected, tracked by its action id rather than its position.
 */
public final class MenuAdapter extends SelectableAdapter {
    /**
     * A PublishSubject has no replay, so subscribers get only the taps made after they subscribe.
     */
    @NotNull
    private final Subject<Integer> clicks;
    private final Context context;
    private final ColorPalette colors;
    private final CompositeDisposable disposables;
    /**
     * Null means no selection, and bindHolder then hides the check icon on every row.
     */
    @Nullable
    private Integer selectedId;

    @NotNull
    public final Subject<Integer> getClicks() {
        return this.clicks;
    }

    public MenuAdapter(@NotNull Context context, @NotNull ColorPalette colorPalette) {
        super();
        this.context = context;
        this.colors = colorPalette;
        Subject publishSubject = PublishSubject.create();
        this.clicks = publishSubject;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Called with bit 2 of mask set when actionIds is not supplied; actionIds then becomes -1, so
     * setItemsFromResources uses each title's index as its id.
     */
    public static /* synthetic */ void setItemsFromResources$default(MenuAdapter menuAdapter, int titles, int actionIds, int mask, Object obj) {
        if ((mask & 2) != 0) {
            actionIds = -1;
        }
        menuAdapter.setItemsFromResources(titles, actionIds);
    }

    /**
     * titles is a string-array resource and actionIds an optional integer-array resource, with -1
     * meaning none. One MenuItem is made per title, in order. Titles past the end of the integer
     * array fall back to their index. Example: titles A, B, C with ids 10, 20 give (A,10), (B,20),
     * (C,2).
     */
    public final void setItemsFromResources(int titles, int actionIds) {
        int[] ids;
        Integer actionId;
        if (actionIds != -1) {
            ids = this.context.getResources().getIntArray(actionIds);
        } else {
            ids = null;
        }
        String[] stringArray = this.context.getResources().getStringArray(titles);
        Collection items = new ArrayList(stringArray.length);
        int length = stringArray.length;
        int index = 0;
        int position = 0;
        while (position < length) {
            String str = stringArray[position];
            int nextIndex = index + 1;
            // Without an id for this title, the title's index is used as its id
            if (ids == null || (actionId = ArraysKt.getOrNull(ids, index)) == null) {
                actionId = index;
            }
            items.add(new MenuItem(str, actionId));
            position++;
            index = nextIndex;
        }
        // Replaces the adapter's items; an empty titles array gives an empty list.
        setData((List) items);
    }

    @NotNull
    public MenuViewHolder createHolder(@NotNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_list_item, viewGroup, false);
        // Two states: an activated check is tinted with the theme color, and any other check with
        // the theme's tertiary text color.
        int[][] iArr = new int[][]{new int[]{android.R.attr.state_activated}, new int[]{-android.R.attr.state_activated}};
        Context context = viewGroup.getContext();
        int tertiaryColor = ThemeUtils.resolveThemeColor$default(context, android.R.attr.textColorTertiary, 0, 2, null);
        ImageView imageView = (ImageView) inflate.findViewById(com.mellania.QKSMS.R.id.check);
        imageView.setImageTintList(new ColorStateList(iArr, new int[]{ColorPalette.theme$default(this.colors, 0L, 1, null).getColor(), tertiaryColor}));
        MenuViewHolder menuViewHolder = new MenuViewHolder(inflate);
        final MenuViewHolder menuViewHolder2 = menuViewHolder;
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read from the holder at tap time, not captured at bind time, so
                // the emitted id matches the row's current item even after rows shift.
                MenuItem menuItem = (MenuItem) getItem(menuViewHolder2.getAdapterPosition());
                getClicks().onNext(menuItem.getActionId());
            }
        });
        return menuViewHolder2;
    }

    public void bindHolder(@NotNull MenuViewHolder menuViewHolder, int i) {
        MenuItem menuItem = (MenuItem) getItem(i);
        View view = menuViewHolder.itemView;
        QkTextView qkTextView = (QkTextView) view.findViewById(com.mellania.QKSMS.R.id.title);
        qkTextView.setText(menuItem.getTitle());
        ImageView imageView = (ImageView) view.findViewById(com.mellania.QKSMS.R.id.check);
        // While any selection is set, every row shows the check. Only the row whose id equals
        // selectedId is activated, so only that row takes the theme tint.
        imageView.setActivated(Intrinsics.areEqual(menuItem.getActionId(), this.selectedId));
        ImageView imageView2 = (ImageView) view.findViewById(com.mellania.QKSMS.R.id.check);
        ViewUtils.setVisible$default((View) imageView2, this.selectedId != null, 0, 2, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder returns only what createHolder builds, a
        // MenuViewHolder.
        bindHolder((MenuViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onDetachedFromRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear disposes the held subscriptions but leaves the container usable if the list is
        // attached again.
        this.disposables.clear();
    }

    /**
     * The first search must use the old selectedId and the second the new id, so the field is
     * changed only between the searches and the notifications. Example: ids 10, 20, 30 with 20
     * selected; setSelectedId(30) finds positions 1 and 2, and those two rows rebind. An id that
     * is null or not in the list leaves its position at -1.
     */
    public final void setSelectedId(@Nullable Integer id) {
        // Position of the previously selected item, or -1
        Iterable<MenuItem> items = (Iterable) getData();
        Collection oldIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (MenuItem item : items) {
            oldIds.add(item.getActionId());
        }
        Iterator it = ((List) oldIds).iterator();
        int oldPosition = 0;
        while (true) {
            if (!it.hasNext()) {
                oldPosition = -1;
                break;
            }
            int intValue = ((Number) it.next()).intValue();
            Integer selected = this.selectedId;
            if (selected != null && intValue == selected.intValue()) {
                break;
            }
            oldPosition++;
        }
        // Position of the newly selected item, or -1
        Iterable<MenuItem> items2 = (Iterable) getData();
        Collection newIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(items2, 10));
        for (MenuItem item : items2) {
            newIds.add(item.getActionId());
        }
        Iterator it2 = ((List) newIds).iterator();
        int newPosition = 0;
        while (true) {
            if (!it2.hasNext()) {
                newPosition = -1;
                break;
            }
            int intValue = ((Number) it2.next()).intValue();
            if (id != null && intValue == id.intValue()) {
                break;
            }
            newPosition++;
        }
        // Assigned only after both searches, because the first search reads the old value.
        this.selectedId = id;
        notifyItemChanged(oldPosition);
        notifyItemChanged(newPosition);
    }
}

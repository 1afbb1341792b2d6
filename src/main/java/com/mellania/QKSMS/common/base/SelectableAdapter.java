/*
 * RecyclerView adapter base whose rows mirror the list in data. setData swaps the list, then diffs
 * old against new with DiffUtil and dispatches only the resulting inserts, removals, moves and
 * changes; subclasses override isSameItem and isSameContent to decide what counts as the same row
 * and as unchanged contents.
 */
package com.mellania.QKSMS.common.base;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adapter over a list that setData replaces, telling the rows apart by isSameItem and
 * isSameContent.
 */
public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<MenuViewHolder> {
    /**
     * Starts empty, so no rows show until setData is called.
     */
    @NotNull
    private List<T> data = Collections.emptyList();

    @NotNull
    public final List<T> getData() {
        return this.data;
    }

    @NotNull
    public final List<T> data() {
        return this.data;
    }

    public final void setData(@NotNull final List<T> newData) {
        final List<T> old = this.data;
        // Set before the diff dispatches, so getItem and getItemCount already see the new list
        // when the update calls arrive.
        this.data = newData;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return newData.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return isSameItem(old.get(oldPosition), newData.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return isSameContent(old.get(oldPosition), newData.get(newPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    public final T getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * With both defaults on equals, an edited item counts as removed and reinserted, not changed.
     */
    protected boolean isSameItem(T old, T current) {
        return old.equals(current);
    }

    protected boolean isSameContent(T old, T current) {
        return old.equals(current);
    }
}

/*
 * Plain RecyclerView view holder wrapping one row view; SelectableAdapter uses it as its holder
 * type.
 */
package com.mellania.QKSMS.common.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class MenuViewHolder extends RecyclerView.ViewHolder {
    public MenuViewHolder(@NotNull View view) {
        super(view);
    }
}

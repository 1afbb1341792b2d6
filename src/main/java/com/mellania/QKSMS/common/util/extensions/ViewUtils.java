/*
 * View helpers for visibility, with GONE as the default hidden state, and for tinting a background
 * or an image with one solid colour.
 */
package com.mellania.QKSMS.common.util.extensions;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Shows the view, or hides it with the given visibility (GONE or INVISIBLE).
     */
    public static void setVisible(@NotNull View view, boolean visible, int hidden) {
        view.setVisibility(visible ? View.VISIBLE : hidden);
    }

    public static void setVisible(@NotNull View view, boolean visible) {
        setVisible(view, visible, View.GONE);
    }

    /**
     * Default-argument bridge: bit 2 in the mask means hidden was omitted, so GONE is used.
     */
    public static void setVisible$default(View view, boolean visible, int hidden, int mask, Object obj) {
        // Example: mask 2 hides with GONE even if hidden is INVISIBLE; mask 0 uses INVISIBLE.
        setVisible(view, visible, (mask & 2) != 0 ? View.GONE : hidden);
    }

    public static void setBackgroundTint(@NotNull View view, int color) {
        // valueOf gives one colour for every state, so pressed or disabled states tint the same.
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public static void tint(@NotNull ImageView view, int color) {
        view.setImageTintList(ColorStateList.valueOf(color));
    }
}

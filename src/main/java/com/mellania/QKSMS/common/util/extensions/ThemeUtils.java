/*
 * Static helpers: one reads a colour attribute from a context's theme, the other hides the soft
 * keyboard from the focused view.
 */
package com.mellania.QKSMS.common.util.extensions;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.jetbrains.annotations.NotNull;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * The colour the context's theme gives the attribute, or defaultValue if it gives none.
     */
    public static int resolveThemeColor(@NotNull Context context, int attr, int defaultValue) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            // The finally recycles the TypedArray even when getColor throws, as typed arrays must
            // be handed back after use.
            return values.getColor(0, defaultValue);
        } finally {
            values.recycle();
        }
    }

    /**
     * Default-argument bridge: bit 2 in the mask means defaultValue was omitted, so 0 is used.
     */
    public static int resolveThemeColor$default(Context context, int attr, int defaultValue, int mask, Object obj) {
        // Example: mask 2 with defaultValue 7 passes 0; mask 0 passes 7.
        return resolveThemeColor(context, attr, (mask & 2) != 0 ? 0 : defaultValue);
    }

    public static void hideKeyboard(@NotNull Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

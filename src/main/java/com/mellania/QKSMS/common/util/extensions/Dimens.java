/*
 * Converts dp to pixels by screen density; example: 16 dp at density 2.625 is 42.
 */
package com.mellania.QKSMS.common.util.extensions;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class Dimens {
    private Dimens() {
    }

    public static int dpToPx(int dp, @NotNull Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

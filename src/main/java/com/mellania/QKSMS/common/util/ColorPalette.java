/*
 * Builds Theme values from the colour held in Preferences, reading prefs on each call so a changed
 * setting shows without rebuilding anything. Calls without a thread id, including the $default
 * bridges when their bit is set, read thread 0; contrastColorFor picks black or white to draw over
 * a given colour.
 */
package com.mellania.QKSMS.common.util;

import android.graphics.Color;

import com.mellania.QKSMS.util.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * The theme colour kept in prefs, read fresh on each call.
 */
public final class ColorPalette {
    private final Preferences prefs;

    public ColorPalette(@NotNull Preferences prefs) {
        this.prefs = prefs;
    }

    @NotNull
    public final Theme theme(long threadId) {
        return new Theme(((Number) this.prefs.get(threadId).get()).intValue());
    }

    @NotNull
    public final Theme theme() {
        return theme(0L);
    }

    @NotNull
    public final Theme getColor() {
        return theme();
    }

    /**
     * Default-argument bridge: bit 1 in the mask means threadId was omitted, so 0 is used.
     */
    @NotNull
    public static Theme theme$default(ColorPalette colorPalette, long threadId, int mask, Object obj) {
        // Example: mask 1 with threadId 42 reads thread 0; mask 0 reads thread 42.
        return colorPalette.theme((mask & 1) != 0 ? 0L : threadId);
    }

    @NotNull
    public static Theme get$default(ColorPalette colorPalette, long threadId, int mask, Object obj) {
        return theme$default(colorPalette, threadId, mask, obj);
    }

    /**
     * Black on light colours, white on dark ones (by perceived brightness).
     */
    public final int contrastColorFor(int color) {
        // Example: pure red gives 0.299, so white; yellow gives 0.299 + 0.587 = 0.886, above 0.6,
        // so black.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness > 0.6 ? Color.BLACK : Color.WHITE;
    }

    /**
     * One theme colour under each name it is read by.
     */
    public static final class Theme {
        /**
         * All four getters return this one value, so primary and accent are always the same
         * colour.
         */
        private final int color;

        public Theme(int color) {
            this.color = color;
        }

        public final int getColor() {
            return this.color;
        }

        public final int color() {
            return this.color;
        }

        public final int getPrimary() {
            return this.color;
        }

        public final int getAccent() {
            return this.color;
        }
    }
}

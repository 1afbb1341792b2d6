/*
 * Text view showing the upper-cased first character of a file's name.
 */
package com.mellania.QKSMS.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;
import java.util.Locale;

/**
 * Shows the first letter of a file's name.
 */
public class AvatarView extends QkTextView {
    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setFile(File file) {
        String name = file.getName();
        // Empty names show nothing, avoiding substring's exception; example: notes.txt shows N
        // under any device locale.
        setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.ROOT));
    }
}

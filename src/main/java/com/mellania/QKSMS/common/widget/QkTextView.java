/*
 * AppCompat text view used as the shared base of the app's text widgets, such as AvatarView.
 */
package com.mellania.QKSMS.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class QkTextView extends AppCompatTextView {
    public QkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

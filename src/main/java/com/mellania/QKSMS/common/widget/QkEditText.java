/*
 * Edit text that emits its current text on searches each time the editor action fires; a
 * PublishSubject does not replay, so only subscribers present at a submit receive it.
 */
package com.mellania.QKSMS.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.jetbrains.annotations.NotNull;

/**
 * Text field whose searches emit the text each time the user submits it (the keyboard's action
 * or Enter).
 */
public class QkEditText extends AppCompatEditText {
    @NotNull
    private final Subject<String> searches = PublishSubject.create();

    public QkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // A hardware Enter fires on key down and on key up, so only ACTION_DOWN emits; a
                // soft-keyboard action with no event always emits.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                searches.onNext(String.valueOf(getText()));
                // Returning true consumes the action in both paths.
                return true;
            }
        });
    }

    @NotNull
    public final Subject<String> getSearches() {
        return this.searches;
    }
}

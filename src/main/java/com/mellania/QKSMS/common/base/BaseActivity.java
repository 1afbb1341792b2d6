/*
 * Base activity holding the injected colors and prefs, plus toolbar wiring. setContentView makes
 * the layout's toolbar the action bar; when the layout also has a toolbarTitle view, the bar's own
 * title is hidden and onTitleChanged writes titles into that view instead.
 */
package com.mellania.QKSMS.common.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.util.Preferences;

import org.jetbrains.annotations.NotNull;

import www.webplayer.R;

/**
 * Base of the app's activities. Injection sets colors and prefs; a layout's toolbar becomes the
 * action bar, and a toolbarTitle in it shows the title.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Package-private so Injection can assign it; it is null until then, so getColors and getPrefs
     * must be read after injection.
     */
    ColorPalette colors;
    Preferences prefs;

    @NotNull
    public final ColorPalette getColors() {
        return this.colors;
    }

    @NotNull
    public final Preferences getPrefs() {
        return this.prefs;
    }

    /**
     * Looks the id up on every call; nothing is cached, so the clear method has nothing to do.
     */
    public View _$_findCachedViewById(int id) {
        return findViewById(id);
    }

    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
            // Right after setSupportActionBar the bar is non-null.
            getSupportActionBar().setDisplayShowTitleEnabled(findViewById(R.id.toolbarTitle) == null);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        View toolbarTitle = findViewById(R.id.toolbarTitle);
        if (toolbarTitle instanceof TextView) {
            ((TextView) toolbarTitle).setText(title);
        }
    }

    protected void showBackButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }
}

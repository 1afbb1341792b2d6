/*
 * Lets the user pick the app-wide theme colour from rows of palettes and toggle night mode,
 * writing each choice straight to Preferences. onCreate fills ThemePickerAdapter from the colour
 * array and subscribes to its colour clicks. That subscription is the only state kept, and
 * onDestroy disposes it.
 */
package com.mellania.QKSMS.feature.settings;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.f2prateek.rx.preferences2.Preference;
import com.mellania.QKSMS.common.base.BaseActivity;
import com.mellania.QKSMS.feature.themepicker.ThemePickerAdapter;
import com.mellania.QKSMS.util.Preferences;

import dagger.android.AndroidInjection;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import www.webplayer.R;

/**
 * Theme colour and night mode, kept in prefs. The colours come in rows of ten from
 * R.array.theme_colors.
 */
public final class SettingsActivity extends BaseActivity {
    private Disposable colorClicks;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Injection must come first: the settings subcomponent runs AppComponent.injectBase, which
        // supplies what getPrefs() and getColors() return below.
        AndroidInjection.inject((Activity) this);
        super.onCreate(bundle);
        setContentView(R.layout.settings_activity);
        // Mask 1 means the thread id is omitted, so this is the app-wide theme stored under
        // theme_0, defaulting to 0.
        final Preference<Integer> theme = Preferences.get$default(getPrefs(), 0L, 1, null);
        final ThemePickerAdapter adapter = new ThemePickerAdapter(this, getColors());
        TypedArray colors = getResources().obtainTypedArray(R.array.theme_colors);
        List<List<? extends Integer>> palettes = new ArrayList<>();
        List<Integer> palette = null;
        for (int i = 0; i < colors.length(); i++) {
            // Every tenth index starts a new row, so 25 colours give rows of 10, 10 and 5. Index 0
            // always starts a row, so palette is set before its first add. An empty array yields
            // no rows.
            if (i % 10 == 0) {
                palette = new ArrayList<>();
                palettes.add(palette);
            }
            palette.add(colors.getColor(i, 0));
        }
        colors.recycle();
        adapter.setData(palettes);
        adapter.selectColor(theme.get());
        // A click saves the colour and then moves the selection. The Disposable is kept so that
        // onDestroy can detach this anonymous consumer, which holds the activity.
        this.colorClicks = adapter.getColorSubject().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer color) {
                theme.set(color);
                adapter.selectColor(color);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.themes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        CompoundButton night = (CompoundButton) findViewById(R.id.night);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write back to prefs.
        night.setChecked(getPrefs().getNight().get());
        night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                getPrefs().getNight().set(checked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        this.colorClicks.dispose();
        super.onDestroy();
    }
}

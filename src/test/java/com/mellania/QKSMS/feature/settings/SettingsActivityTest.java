package com.mellania.QKSMS.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webplayer.App;
import www.webplayer.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void chosenThemeColourAndNightModeAreKept() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView themes = activity.findViewById(R.id.themes);
        ViewGroup palette = themes.getChildAt(0).findViewById(R.id.palette);
        palette.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Color.parseColor("#E91E63"), activity.getColors().theme().getColor());
        palette = themes.getChildAt(0).findViewById(R.id.palette);
        assertEquals(View.VISIBLE, palette.getChildAt(1).findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, palette.getChildAt(0).findViewById(R.id.check).getVisibility());

        activity.findViewById(R.id.night).performClick();
        assertTrue(App.INSTANCE.getPrefs().getNight().get());

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Color.parseColor("#E91E63"), again.getColors().theme().getColor());
    }
}

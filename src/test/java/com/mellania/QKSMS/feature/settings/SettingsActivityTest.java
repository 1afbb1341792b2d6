/*
 * Drives SettingsActivity under Robolectric: it picks the second palette colour, toggles the night
 * switch on and off, and checks the stored choices, the check marks and whether the screens'
 * backgrounds are dark. The @Before step empties AppCompat's static set of active delegates by
 * reflection before each case. After each switch click the screen is read through
 * controller.get(), and a new MainActivity and a new SettingsActivity check what later screens
 * pick up.
 */
package com.mellania.QKSMS.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.feature.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webplayer.App;
import www.webplayer.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /** AppCompat recreates every started activity on a night mode change, those that earlier tests left running too. */
    @Before
    public void forgetActivitiesOfEarlierTests() throws Exception {
        // The field is private and static, so it is opened with setAccessible and read with
        // get(null).
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActiveDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    /**
     * Resolves the theme's colorBackground through references to a colour and calls it dark when
     * its luminance is under 0.5: white gives 1.0 and is light, black gives 0.0 and is dark.
     */
    private static boolean dark(Activity activity) {
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        return Color.luminance(background.data) < 0.5f;
    }

    @Test
    public void chosenThemeColourAndNightModeAreKeptAndNightModeDarkensTheApp() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView themes = activity.findViewById(R.id.themes);
        // The first row of the themes list holds the palette; its second swatch is clicked.
        ViewGroup palette = themes.getChildAt(0).findViewById(R.id.palette);
        palette.getChildAt(1).performClick();
        // A second of looper time lets the click's posted work run before the colour is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Color.parseColor("#E91E63"), activity.getColors().theme().getColor());
        // Looked up again after the click, so the check marks are read from the row as it is now.
        palette = themes.getChildAt(0).findViewById(R.id.palette);
        assertEquals(View.VISIBLE, palette.getChildAt(1).findViewById(R.id.check).getVisibility());
        // Only the chosen swatch shows its check; the first one hides it.
        assertEquals(View.GONE, palette.getChildAt(0).findViewById(R.id.check).getVisibility());

        // the switch turns the open screen dark and the main screen opens dark; off gives the light theme back
        assertFalse(dark(activity));
        activity.findViewById(R.id.night).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.INSTANCE.getPrefs().getNight().get());
        assertTrue(dark(controller.get()));
        // A MainActivity started now opens dark as well.
        assertTrue(dark(Robolectric.buildActivity(MainActivity.class).setup().get()));

        controller.get().findViewById(R.id.night).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(App.INSTANCE.getPrefs().getNight().get());
        assertFalse(dark(controller.get()));

        // A new SettingsActivity after both switches keeps the chosen colour and the light theme,
        // so the colour is kept apart from the night setting.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Color.parseColor("#E91E63"), again.getColors().theme().getColor());
        assertFalse(dark(again));
    }
}

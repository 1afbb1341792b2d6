/*
 * Starts MainActivity under Robolectric and checks the drawer entries, the toolbar search, search
 * results, back presses and the rating and share banners by clicking real views. Every action goes
 * through click, clickNavigation or idle, which advance the main looper and settle the drawer, so
 * asserts see the screen after posted work has run. Started activities are taken one per call from
 * the application's queue of started intents, so asserts must follow the order in which the screen
 * starts them.
 */
package com.mellania.QKSMS.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.mellania.QKSMS.common.base.MenuViewHolder;
import com.mellania.QKSMS.common.widget.QkEditText;
import com.mellania.QKSMS.feature.settings.SettingsActivity;
import com.mellania.QKSMS.model.SearchResult;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import lib.browser.BookmarksFragment;
import lib.browser.FileExplorerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import webplayer.activities.AboutActivity;
import webplayer.core.Config;
import webplayer.fragments.CustomBrowserFragment;
import webplayer.fragments.HistoryFragment;
import www.webplayer.R;

/** The main screen's jobs, driven through its views as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Robolectric's application for this test; its shadow records every activity the screen
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs what is due within a second, and the drawer's slide as a drawn frame would. */
    private static void idle(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.drawerLayout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        // setup runs create, start and resume and makes the activity visible, so its views can be
        // clicked at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(activity);
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // R.id.fragment is the container the screen swaps its pages into; this returns whatever
        // page it holds now.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(activity);
    }

    private static boolean drawerOpen(MainActivity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START);
    }

    private static void clickNavigation(MainActivity activity) {
        // The navigation button is found as an ImageButton child of the toolbar rather than by id;
        // any other ImageButton there would be clicked as well.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle(activity);
    }

    private String startedActivity() {
        // Takes the oldest started intent off the queue, so repeated calls walk through starts in
        // order; with none queued the null intent makes this throw.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity activity = start();
        // The navigation button opens the drawer; the first entry click must then close it.
        clickNavigation(activity);
        assertTrue(drawerOpen(activity));

        click(activity, R.id.nav_recent);
        assertFalse(drawerOpen(activity));
        assertTrue(shown(activity) instanceof HistoryFragment);
        click(activity, R.id.nav_bookmarks);
        assertTrue(shown(activity) instanceof BookmarksFragment);
        click(activity, R.id.nav_browser);
        // The browser entry sets a fixed start page, read from the fragment rather than from the
        // WebView.
        assertEquals("https://www.google.com", ((CustomBrowserFragment) shown(activity)).getUrlToLoad());

        // Settings and themes both start SettingsActivity, so each start is read right after its
        // own click.
        click(activity, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), startedActivity());
        click(activity, R.id.nav_themes);
        assertEquals(SettingsActivity.class.getName(), startedActivity());
        click(activity, R.id.nav_about);
        assertEquals(AboutActivity.class.getName(), startedActivity());

        click(activity, R.id.nav_local_files);
        // Local files asks for storage permission first; the file explorer appears once the answer
        // is handed back.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The grant array holds two entries, so the request is expected to carry two permissions,
        // both granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(activity);
        assertTrue(shown(activity) instanceof FileExplorerFragment);
    }

    @Test
    public void searchFieldOpensTheBrowserThenSearchesInIt() {
        MainActivity activity = start();
        // Search is driven through the editor action, as the keyboard's Go key would send it.
        QkEditText field = activity.findViewById(R.id.toolbarSearch);
        field.setText("example.com");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The progress bar shows at once, before idle lets the browser page take the container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.smooth_progress_bar).getVisibility());
        idle(activity);
        CustomBrowserFragment browser = (CustomBrowserFragment) shown(activity);
        // A bare host is given an http scheme before it is loaded.
        assertEquals("http://example.com", shadowOf(browser.getWebView()).getLastLoadedUrl());

        field.setText("cats");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle(activity);
        // The second search reuses the same browser fragment instead of opening another.
        assertEquals(browser, shown(activity));
        // Text that is not an address becomes a query on the search page.
        assertEquals("https://www.google.com/search?q=cats", shadowOf(browser.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void tappedSearchResultOpensItsFileForOtherApps() throws Exception {
        // A one-byte file with an .mp4 name is written under external storage so the row has a
        // real file to open.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{7});
        SearchResultAdapter adapter = start().searchAdapter;
        // The adapter is filled directly with one result for that file, and its single row is
        // built and bound by hand.
        adapter.setData(Collections.singletonList(new SearchResult(1, file, 1)));
        MenuViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        // The started intent is a chooser; the viewing intent sits in its EXTRA_INTENT.
        Intent view = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver gives 7, the byte written above, so the granted URI
        // leads back to that file.
        assertEquals(7, app.getContentResolver().openInputStream(view.getData()).read());
    }

    @Test
    public void backClosesTheDrawerThenWalksBackThenCloses() {
        // Recent then browser leaves a page to step back to, and the drawer is opened last.
        MainActivity activity = start();
        click(activity, R.id.nav_recent);
        click(activity, R.id.nav_browser);
        clickNavigation(activity);

        // First back: the history page is in the container again and the activity keeps running.
        activity.onBackPressed();
        idle(activity);
        assertTrue(shown(activity) instanceof HistoryFragment);
        assertFalse(activity.isFinishing());

        // Second back: the drawer is found closed and the activity still runs.
        activity.onBackPressed();
        idle(activity);
        assertFalse(drawerOpen(activity));
        assertFalse(activity.isFinishing());

        // Third back, with nothing left to undo, finishes the activity.
        activity.onBackPressed();
        idle(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStoreMarksRatedAndHidesTheBannerAndShareOffersTheApp() {
        MainActivity activity = start();
        // blockingFirst reads the view model's current state; a fresh start offers the rating
        // banner.
        assertTrue(activity.getViewModel().getState().blockingFirst().getShowRating());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateLayout).getVisibility());

        // Rate okay starts a view intent for the store URL, clears showRating and stores the rated
        // preference.
        click(activity, R.id.rateOkay);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Config.INSTANCE.getPLAYSTORE_URL(), rate.getDataString());
        assertFalse(activity.getViewModel().getState().blockingFirst().getShowRating());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rated", false));
        assertEquals(View.GONE, activity.findViewById(R.id.rateLayout).getVisibility());
        // A second MainActivity started afterwards reads that preference and keeps the banner
        // hidden from the start.
        assertEquals(View.GONE, start().findViewById(R.id.rateLayout).getVisibility());

        // Share starts a chooser whose wrapped intent carries text with the app's name and store
        // URL.
        click(activity, R.id.share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(app.getString(R.string.app_name)));
        assertTrue(text.contains(Config.INSTANCE.getPLAYSTORE_URL()));
    }
}

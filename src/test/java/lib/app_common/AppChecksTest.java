/*
 * Runs the update and news checks from an AboutActivity against a local AppServer whose answers
 * each case sets, then checks which MaterialDialog, if any, appears. The server listens on the
 * port of the server_host string resource, and each case stops it afterwards. Checks answer off
 * the main thread, so dialog() polls the main looper for up to a second. The last two cases show
 * MoreAppsFragment directly and check which app rows are visible.
 */
package lib.app_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellania.QKSMS.feature.main.MainActivity;

import api_app.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import webplayer.activities.AboutActivity;

/** Update and news checks against the local server, and the more-apps dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppChecksTest {
    private AboutActivity activity;
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Only the port is taken from server_host; the local server listens on it.
        server = new AppServer(Uri.parse(activity.getString(R.string.server_host)).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The dialog the check shows, or null when none came within a second. */
    private MaterialDialog dialog() throws InterruptedException {
        // Up to 50 rounds of 20 ms, about one second: the sleep gives the background request time
        // to answer, and idle runs what it posted to the main thread.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsTheUpdateDialogThatOpensTheStore() throws Exception {
        // A latest code of 2 is expected to count as newer than the app's own, so an update to 2.0
        // is offered.
        server.latestCode = 2;
        server.latestName = "2.0";
        AppUpdateChecker.checkForNewVersion(activity);
        MaterialDialog dialog = dialog();
        assertTrue(dialog.getTitleView().getText().toString().contains("version 2.0 available"));
        // A plain update can be dismissed; its positive button opens the store page.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.play_store_app_url)), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void mainScreenStartChecksForUpdate() throws Exception {
        server.latestCode = 2;
        server.latestName = "2.0";
        // Only MainActivity is started: its setup must run the update check by itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(dialog().getTitleView().getText().toString().contains("version 2.0 available"));
    }

    @Test
    public void requiredUpdateCannotBeDismissed() throws Exception {
        // The chained assignment sets latestCode and requiredCode both to 2, which makes the
        // update required.
        server.latestCode = server.requiredCode = 2;
        server.latestName = "2.0";
        AppUpdateChecker.checkForNewVersion(activity);
        MaterialDialog dialog = dialog();
        // The message names the installed version, 1.0, and the required one, 2.0.
        assertEquals("This app version 1.0 requires an update to 2.0 for stability improvement.", dialog.getContentView().getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // With the server's default answers no dialog appears within the second.
        AppUpdateChecker.checkForNewVersion(activity);
        assertNull(dialog());
    }

    @Test
    public void unreachableServerShowsNothing() throws Exception {
        // The server is stopped before either check, so both requests fail, and neither may show a
        // dialog.
        server.stop();
        server.latestCode = 2;
        AppUpdateChecker.checkForNewVersion(activity);
        AppNewsChecker.checkForNews(activity);
        assertNull(dialog());
    }

    @Test
    public void activityLeftBeforeTheAnswerGetsNoDialog() throws Exception {
        server.latestCode = 2;
        server.newsTitle = "News";
        AppUpdateChecker.checkForNewVersion(activity);
        AppNewsChecker.checkForNews(activity);
        // The activity finishes before any answer is handled, and neither check may show a dialog
        // on it.
        activity.finish();
        assertNull(dialog());
    }

    @Test
    public void newsShowsTheNewsDialog() throws Exception {
        server.newsTitle = "News";
        server.newsContent = "Casting is faster now.";
        AppNewsChecker.checkForNews(activity);
        MaterialDialog dialog = dialog();
        assertEquals("News", dialog.getTitleView().getText().toString());
        assertEquals("Casting is faster now.", dialog.getContentView().getText().toString());
    }

    @Test
    public void moreAppsDialogShowsTheOtherApps() {
        MoreAppsFragment fragment = new MoreAppsFragment();
        // Shown through the activity's fragment manager; idle runs the transaction that creates
        // its dialog and view.
        fragment.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getDialog().isShowing());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_castify).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_podcasty).getVisibility());
    }

    @Test
    public void moreAppsHidesOnlyCastifyWhenBothAreExcluded() {
        // exclude is a static string; with both names in it only the first row is expected hidden.
        MoreAppsFragment.exclude = "Castify Podcasty";
        MoreAppsFragment fragment = new MoreAppsFragment();
        fragment.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.layout_castify).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_podcasty).getVisibility());
    }
}

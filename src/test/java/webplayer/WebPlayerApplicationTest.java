/*
 * Tests the app's launch and its preferences. The first test starts the launcher activity from the
 * manifest and checks the main screen: toolbar, drawer and start fragment. A click on the start
 * image then swaps in the browser fragment, and the activity is torn down afterwards. The second
 * test checks that initPrefs seeds default values once and keeps values set since.
 */
package webplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.mellania.QKSMS.feature.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import webplayer.fragments.CustomBrowserFragment;
import webplayer.fragments.StartFragment;
import www.webplayer.R;

@RunWith(RobolectricTestRunner.class)
public class WebPlayerApplicationTest {
    @Test
    public void startsToTheMainScreenWhoseStartImageOpensTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's Application class before the test runs.
        assertTrue(app instanceof WebPlayerApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Activity activity = controller.get();
        // Idling the main looper runs work that setup posted, such as fragment transactions,
        // before the screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity instanceof MainActivity);
        assertTrue(((AppCompatActivity) activity).getSupportActionBar() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarSearch).getVisibility());
        assertTrue(activity.findViewById(R.id.drawerLayout) instanceof DrawerLayout);
        Fragment shown = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(shown instanceof StartFragment);

        // The fragment is looked up again after the click because the click replaces it in
        // R.id.fragment.
        shown.getView().findViewById(R.id.image_thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals("https://www.google.com", ((CustomBrowserFragment) shown).getUrlToLoad());
        // a live browser would keep its found-media subscription into later test classes
        controller.pause().stop().destroy();
    }

    @Test
    public void firstLaunchSeedsThePrefsAndLaterLaunchesKeepThem() {
        // Only night is set here; preference 0 still holds its first-launch default, the
        // holo_green_light colour.
        App.INSTANCE.getPrefs().getNight().set(true);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.holo_green_light),
                (int) App.INSTANCE.getPrefs().get(0).get());
        App.INSTANCE.getPrefs().get(0).set(7);
        // A second initPrefs stands for a later launch: it keeps 7 and night, and brings the open
        // count to 2, one for the application's own start and one for this call.
        App.INSTANCE.initPrefs();
        assertEquals(7, (int) App.INSTANCE.getPrefs().get(0).get());
        assertTrue(App.INSTANCE.getPrefs().getNight().get());
        assertEquals(2, (int) App.INSTANCE.getPrefs().getAppOpenCount().get());
    }
}

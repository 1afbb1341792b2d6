/*
 * Launches the app's launcher activity as Android would and writes a PNG of its screen. The
 * activity class is read from the manifest's launch intent rather than named here, so it follows
 * whatever the manifest declares. The screenshot.name system property sets the file name.
 */
package webplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (the manifest's Application, then the launcher activity) and saves
 * a PNG of its screen. Not a unit test (no Surefire name pattern matches it):
 * mvn -B test -Dtest=ScreenshotLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotLauncher {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is the one the manifest's launcher filter declares for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the activity is fully shown before it is
        // drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        File png = Screens.save(activity, System.getProperty("screenshot.name", "app.png"));
        System.out.println("Screenshot written: " + png.getAbsolutePath());
    }
}

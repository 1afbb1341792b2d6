/*
 * Starts AboutActivity before each case, clicks one of its buttons and checks the intent it
 * starts; for privacy and licences it then starts the target screen with that intent and reads its
 * text. click returns the next intent from the activity's shadow, so each case sees what its own
 * click started.
 */
package lib.app_common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webplayer.activities.AboutActivity;
import webplayer.core.Config;

/** The about screen's privacy, licences and feedback buttons. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {
    private AboutActivity about;

    @Before
    public void startAbout() {
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private Intent click(int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void privacyShowsThePolicyFilledIn() {
        // The intent from the privacy button starts PrivacyActivity, as a tap would.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, click(R.id.button_privacy)).setup().get();
        String text = ((TextView) privacy.findViewById(R.id.text_privacy)).getText().toString();
        assertTrue(text, text.contains(about.getString(R.string.app_name) + " is a player for the web."));
        assertTrue(text, text.contains(Config.INSTANCE.getFEEDBACK_EMAIL()));
        // No "@{" marker may be left anywhere in the shown policy.
        assertFalse(text, text.contains("@{"));
    }

    @Test
    public void licencesShowTheCustomTextAndTheList() {
        LicensesActivity licences = Robolectric.buildActivity(LicensesActivity.class, click(R.id.button_licenses)).setup().get();
        assertEquals(LicensesActivity.Companion.getCustomText(), ((TextView) licences.findViewById(R.id.text)).getText().toString());
        // The list is the first child of layout_license; five licence entries are expected.
        ListView list = (ListView) ((ViewGroup) licences.findViewById(R.id.layout_license)).getChildAt(0);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void licencesListShowsOnceAfterRecreation() {
        // recreate destroys and rebuilds the activity; layout_license must then hold one child,
        // not a list added once per creation.
        LicensesActivity licences = Robolectric.buildActivity(LicensesActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) licences.findViewById(R.id.layout_license)).getChildCount());
    }

    @Test
    public void feedbackMailsTheFeedbackAddress() {
        // The contact button starts a chooser; the mail intent is wrapped in its EXTRA_INTENT.
        Intent mail = click(R.id.button_contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{Config.INSTANCE.getFEEDBACK_EMAIL()}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is built from the app name as "Feedback From <name> App".
        assertEquals("Feedback From " + about.getString(R.string.app_name) + " App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

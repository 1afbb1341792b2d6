/*
 * Tests the About screen: its title carries the app name and version, and each of its three
 * buttons starts the expected activity or mail intent.
 */
package webplayer.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import lib.app_common.LicensesActivity;
import lib.app_common.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webplayer.core.Config;
import www.webplayer.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTitleWithVersionAndItsButtonsOpenPrivacyLicencesAndFeedback() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The title is the app name followed by " - 1.0".
        assertEquals(activity.getString(R.string.app_name) + " - 1.0",
                ((TextView) activity.findViewById(R.id.text_title)).getText().toString());

        activity.findViewById(R.id.button_privacy).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.button_licenses).performClick();
        assertEquals(LicensesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_contact).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // send intent is read from there.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{Config.INSTANCE.getFEEDBACK_EMAIL()}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}

/*
 * Opens the current media's link in an outside app through a view intent when no cast device is
 * connected, and otherwise hands it to CastingEngine's openLink.
 */
package lib.player;

import android.content.Intent;
import android.net.Uri;

import lib.player.casting.CastConnector;
import lib.player.casting.CastingEngine;

public class LinkOpener extends CastingEngine

{
    @Override
    public void openLink() {

        if (!CastConnector.isAnyDeviceConnected()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.link()));
            // The activity is started from the application context rather than from an Activity,
            // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PlayerManager.appContext2.startActivity(intent);
        }
        else {
            super.openLink();
        }
    }
}

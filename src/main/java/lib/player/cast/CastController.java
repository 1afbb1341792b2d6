/*
 * Lets the user pick a cast receiver and then plays a media item on it, falling back to local
 * playback. The entry point is cast, which either plays directly through canCast and castItem when
 * the current device is the local one, or opens the device picker through pickDevice and casts
 * once a receiver is chosen. castItem starts playback through PlayerManager and then checks with
 * showUnsupportedIfNeeded whether every service of the connected device supports the item's kind.
 * If one does not, a dialog lists the services that do and offers a Play Locally button, which
 * swaps in a LocalConnectableDevice. The shared state is CastConnector.connectedDevice, which
 * these steps read and replace.
 */
package lib.player.cast;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.AirPlayService;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DIALService;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.NetcastTVService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.WebOSTVService;

import java.util.ArrayList;
import java.util.List;

import lib.media.MediaItem;
import lib.player.LocalConnectableDevice;
import lib.player.PlayerManager;
import lib.player.casting.CastConnector;
import lib.player.casting.CastEvents;
import lib.player.casting.FireTVService;
import lib.player.casting.ServiceFeatures;
import lib.player.fragments.PlayPickerFragment;
import lib.resources.ResourceIds;
import lib.util.AndroidUtils;
import lib.util.MimeChecks;

public class CastController {

    /**
     * Turns the picker fragment's callback into a Bolts task: the task completes with whatever
     * device the picker hands to onDeviceSelected. If the activity is not a FragmentActivity or
     * AppCompatActivity, no picker is shown and the returned task stays pending.
     */
    public static Task<ConnectableDevice> pickDevice(Activity app, MediaItem mediaItem) {

        TaskCompletionSource<ConnectableDevice> tcs = new TaskCompletionSource<>();

        PlayPickerFragment picker = new PlayPickerFragment();
        picker.onDeviceSelected = device -> {
            setDevice(tcs, device);
        };
        FragmentManager manager;

        if (app instanceof FragmentActivity) {
            manager = ((FragmentActivity) app).getSupportFragmentManager();
            picker.show(manager, "CustomPlayerPickerFragment");
        } else if (app instanceof AppCompatActivity) {
            manager = ((AppCompatActivity) app).getSupportFragmentManager();
            picker.show(manager, "CustomPlayerPickerFragment");
        }

        return tcs.getTask();
    }

    private static void setDevice(TaskCompletionSource<ConnectableDevice> tcs, ConnectableDevice d) {
        tcs.setResult(d);
    }

    /**
     * Builds the body from the services that support the missing feature, one name per line. For
     * example, two matching services CastService and RokuService give "Chromecast\nRoku\n", shown
     * after "Only works with:".
     */
    private static void showUnsupportedDialog(String missingFeature, Activity app, MediaItem mediaItem) {

        String services = "";

        List<Class<? extends DeviceService>> list = ServiceFeatures.getServicesSupporting(missingFeature);

        for (Class<? extends DeviceService> serviceClass : list) {
            services += getServiceName(serviceClass) + "\n";
        }

        new MaterialDialog.Builder(app)
                .iconRes(ResourceIds.DrawableIds.ic_info_outline_black_24dp)
                .title("Invalid Format")
                .content(String.format("Sorry, the ability to: %s\nOnly works with:\n%s", missingFeature, services))
                .positiveText("Play Locally")
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    playLocally(mediaItem, dialog, which);
                }).show();
    }

    /**
     * Existing connections are closed before the local device becomes current, so that playAsync
     * sends the item to the phone rather than to a receiver.
     */
    private static void playLocally(MediaItem mediaItem, MaterialDialog dialog, DialogAction which) {
        CastConnector.disconnectAll();
        CastConnector.connectedDevice = new LocalConnectableDevice();
        PlayerManager.playAsync(mediaItem);
    }

    /**
     * A null track does nothing. The result of checkAvailable is not read; only the type of the
     * current device decides whether to play at once or to ask for a receiver first.
     */
    public static void cast(Activity app, MediaItem track, boolean dialog) {

        if (track == null)
            return;

        checkAvailable(app, track).continueWith(t -> {

            if (CastConnector.connectedDevice instanceof LocalConnectableDevice) {
                canCast(app, track);
            } else {
                // The picker's continuation runs on the background executor, so castItem is
                // reached off the UI thread on this path.
                pickDevice(app, track).continueWith(t2 -> {

                    if (t2.getResult() != null) {
                        castItem(app, track);
                        return true;
                    }

                    // A null result from the picker is reported on the status stream instead of
                    // casting.
                    CastEvents.statusMessages.onNext("could not connect to receiver");
                    return null;

                }, Task.BACKGROUND_EXECUTOR);
            }
            return null;
        });
    }

    /**
     * Resolves immediately with false.
     */
    static Task<Boolean> checkAvailable(Activity app, MediaItem track)
    {
        return Task.forResult(false);
    }

    /**
     * Maps a Connect SDK service class to a display label; any class not listed gives an empty
     * string, which shows up as a blank line in the unsupported-feature dialog.
     */
    static String getServiceName(Class c) {

        if (c.equals(CastService.class))
            return "Chromecast";
        if (c.equals(FireTVService.class))
            return "Amazon FireTV";
        if (c.equals(RokuService.class))
            return "Roku";
        if (c.equals(AirPlayService.class))
            return "Apple TV AirPlay";
        if (c.equals(DLNAService.class))
            return "DLNA";
        if (c.equals(DIALService.class))
            return "Dial";
        if (c.equals(WebOSTVService.class))
            return "WebOS";
        if (c.equals(NetcastTVService.class))
            return "Netcast";

        return "";
    }

    /**
     * Images with no device or with the local device are handed to another app through openFile
     * and are not played. Every other item goes through playback below.
     */
    static void castItem(Activity app, MediaItem mediaItem) {

        if (!mediaItem.isImage())
        {
            // looks the item up in the playlist; the match is not used further
            for (MediaItem item : PlayerManager.playlist.getItems()) {
                    if (item.id().equals(mediaItem.id()))
                        break;
            }
        }
        else if (CastConnector.connectedDevice == null || CastConnector.connectedDevice instanceof LocalConnectableDevice)
        {
            AndroidUtils.openFile(app, mediaItem.id(), mediaItem.type());
            return;
        }

        // A finished item is rewound to position 0 so that playing it again starts from the
        // beginning instead of the end.
        if (PlayerManager.isMediaComplete(mediaItem))
            mediaItem.position(0);

        PlayerManager.playAsync(mediaItem);

        // Apple TV and Fire TV receivers get progress polled every 10000 ms; for other devices the
        // current interval is kept.
        if (CastConnector.isAppleTV(CastConnector.connectedDevice) || CastConnector.isFireTV(CastConnector.connectedDevice))
            PlayerManager.progressIntervalMs = 10000;

        showUnsupportedIfNeeded(app, mediaItem);
    }

    /**
     * Resolves false only for a null track; otherwise casts synchronously on the calling thread
     * and resolves true.
     */
    static Task<Boolean> canCast(Activity app, MediaItem track) {

        if (track == null)
            return Task.forResult(false);

        TaskCompletionSource<Boolean> tcs = new TaskCompletionSource<>();
        castItem(app, track);
        tcs.setResult(true);
        return tcs.getTask();
    }

    /**
     * Collects the features the item needs ("Play Audio" for an audio MIME type, "Cast Photo" for
     * an image) and checks them against each service of the connected device. For example, an
     * audio item on a device whose second service lacks "Play Audio" shows one dialog and returns
     * true at that first miss; an item needing no feature returns false.
     */
    public static boolean showUnsupportedIfNeeded(Activity app, MediaItem mediaItem) {

        if (CastConnector.connectedDevice == null) return false;

        List<String> features = new ArrayList<>();

        if (MimeChecks.isAudioMimeType(mediaItem.type()))
            features.add("Play Audio");
        if (mediaItem.isImage())
            features.add("Cast Photo");

        for (String feature : features) {
            for (DeviceService service : CastConnector.connectedDevice.getServices()) {
                if (!ServiceFeatures.hasFeature(service, feature)) {
                    // The dialog is posted to the UI thread because this check can run from the
                    // background continuation in cast.
                    app.runOnUiThread(() -> showUnsupportedDialog(feature, app, mediaItem));
                    return true;
                }
            }
        }

        return false;
    }

    static {
        PlayerManager.errorEvents.subscribe(e -> {
        });
    }

}

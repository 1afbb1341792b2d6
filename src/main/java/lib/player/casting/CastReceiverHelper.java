/*
 * Singleton that owns one OkHttpClient for reboot requests and shows a confirmation dialog whose
 * Reboot button hands the device to RebootClickListener.
 */
package lib.player.casting;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public final class CastReceiverHelper {

    /**
     * The private constructor makes this the sole instance; getHttpClient is reached through it
     * even though the client itself is static.
     */
    public static final CastReceiverHelper instance = new CastReceiverHelper();

    @NotNull
    private static final OkHttpClient httpClient = new OkHttpClient();

    private CastReceiverHelper() {
    }

    @NotNull
    public final OkHttpClient getHttpClient() {
        return httpClient;
    }

    public final void showRebootDialog(@NotNull final Activity activity,
                                       @NotNull final ConnectableDevice device) {
        new MaterialDialog.Builder(activity)
                .title("Reboot Casting Receiver?")
                .negativeText("cancel")
                .positiveText("Reboot")
                .onPositive(new RebootClickListener(device))
                .show();
    }
}

/*
 * Authenticates with an AirPlay receiver, pairing with a PIN when the given token is refused.
 * connect works on a background thread. It first tries the supplied or a new token. If that fails,
 * it starts pairing with a fresh token and asks on the UI thread for the PIN shown on the TV. The
 * PIN is then checked on another background thread. The token that succeeds is written to the
 * static AirPlayHttpConnection.authToken and is also the task's result.
 */
package lib.player.casting.airplay;

import android.app.Activity;
import android.text.InputType;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.airplay.AirPlayHttpConnection;
import com.connectsdk.service.airplay.auth.AirPlayAuth;

import java.net.InetSocketAddress;

public class AirPlayPairing {

    /**
     * The returned task gives the token that authenticated, fails with the pairing error, or is
     * cancelled when the PIN dialog is dismissed. A null authToken means a new one is generated
     * before the first attempt.
     */
    public static Task<String> connect(Activity app, ConnectableDevice connectableDevice, String authToken)
    {
        TaskCompletionSource<String> tcs = new TaskCompletionSource<>();

        showWaitDialog(app);

        Task.callInBackground(() -> {

            // The token is stored in a static field shared with AirPlayHttpConnection, so the
            // value from this attempt is the one later HTTP connections use.
            AirPlayHttpConnection.authToken = authToken;

            if (AirPlayHttpConnection.authToken == null)
                AirPlayHttpConnection.authToken = AirPlayAuth.generateNewAuthToken();

            // Connects to the device address on port 7000.
            AirPlayAuth auth = new AirPlayAuth(new InetSocketAddress(connectableDevice.getIpAddress(), 7000), AirPlayHttpConnection.authToken);

            try {

                // A successful authenticate means the token is already paired; its closed result
                // is not needed.
                auth.authenticate().close();
                tcs.setResult(AirPlayHttpConnection.authToken);

            } catch (Exception e) {

                // the stored token was rejected, so pair again with a fresh one
                String newAuthToken = AirPlayAuth.generateNewAuthToken();

                auth = new AirPlayAuth(new InetSocketAddress(connectableDevice.getIpAddress(), 7000), newAuthToken);
                try {
                    auth.startPairing();
                } catch (Exception e2) {
                    // an unreachable device fails pairing too; the task ends with that error
                    tcs.setError(e2);
                    return null;
                }

                AirPlayAuth finalAuth = auth;

                // The PIN dialog must be built on the UI thread, while this code is on a
                // background thread.
                Task.call(() -> {

                    new MaterialDialog.Builder(app)
                            .title("Enter Pin shown on Apple TV:")
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .input(null, "", (MaterialDialog d, CharSequence sequence) -> {
                                // The PIN check talks to the device over the network, so it runs
                                // in the background rather than in the dialog callback.
                                Task.callInBackground(() -> {
                                    try {

                                        finalAuth.doPairing(sequence + "");
                                        finalAuth.authenticate().close();

                                        // The shared token is replaced only after the new token
                                        // has authenticated.
                                        AirPlayHttpConnection.authToken = newAuthToken;
                                        tcs.setResult(newAuthToken);

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        tcs.setError(e1);
                                    }
                                    return null;
                                });
                            })
                            // a PIN dialog dismissed without a PIN ends the task as cancelled
                            .cancelListener(d -> tcs.trySetCancelled())
                            .show();

                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            }

            return null;
        });

        return tcs.getTask();
    }

    /**
     * Shows an indeterminate progress dialog that closes after 2000 ms on the UI thread, whether
     * or not pairing has finished by then.
     */
    static void showWaitDialog(Activity app) {
        MaterialDialog dialog = new MaterialDialog.Builder(app)
                .content("please wait...")
                .progress(true, 0)
                .show();

        Task.delay(2000).continueWith(d -> {
            dialog.dismiss();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

}

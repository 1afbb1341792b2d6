/*
 * Positive-button callback that, off the clicking thread, disconnects the stored device and POSTs
 * a JSON reboot request to port 8008 of the device's IP through CastReceiverHelper's shared
 * client.
 */
package lib.player.casting;

import bolts.Task;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

final class RebootClickListener implements MaterialDialog.SingleButtonCallback {

    final ConnectableDevice device;

    RebootClickListener(ConnectableDevice device) {
        this.device = device;
    }

    @Override
    public final void onClick(@NotNull MaterialDialog dialog, @NotNull DialogAction action) {
        // Task.callInBackground keeps the blocking network call off the thread that delivered the
        // click; an IOException from call fails the returned Task, which is not kept here.
        Task.callInBackground(new Callable() {
            public final Response sendReboot() throws IOException {
                // disconnect the Android from the cast device before sending the reboot signal.
                RebootClickListener.this.device.disconnect();
                // getIpAddress is read after disconnect, so the address must still be available on
                // a disconnected device.
                String url = "http://" + RebootClickListener.this.device.getIpAddress() + ":8008/setup/reboot";
                MediaType mediaType = MediaType.parse("application/json");
                String body = "{\"params\":\"now\"}";
                byte[] bytes = body.getBytes(kotlin.text.Charsets.UTF_8);
                RequestBody requestBody = RequestBody.create(mediaType, bytes);

                Request request = (new Request.Builder())
                        .url(url)
                        .post(requestBody)
                        .addHeader("Content-Type", "application/json")
                        .build();
                Response response = CastReceiverHelper.instance.getHttpClient().newCall(request).execute();
                // The answer is not read; closing it hands the connection back to the shared pool.
                response.close();
                // The returned Response is already closed, so its body can no longer be read by
                // whoever receives the Task result.
                return response;
            }

            @Override
            public Object call() throws IOException {
                return this.sendReboot();
            }
        });
    }
}

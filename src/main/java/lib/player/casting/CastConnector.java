/*
 * Works out what kind of cast receiver a device is from its model name, friendly name or services,
 * and tracks the current playback target in the shared static connectedDevice. connectAsync hands
 * the work to ThreadUtils and returns a Task that the continuation of CastingEngine.connect
 * completes, setting connectedDevice only on success. isAnyDeviceConnected rescans the
 * DiscoveryManager devices and rewrites connectedDevice, while disconnectAll clears it and emits
 * on CastEvents.disconnectEvents. setContext must run before resetWifiAsync, which reads
 * appContext.
 */
package lib.player.casting;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.AirPlayService;
import com.connectsdk.service.DeviceService;

import java.util.Iterator;
import java.util.Map;

import lib.player.LocalConnectableDevice;
import lib.util.AndroidUtils;
import lib.util.ThreadUtils;

public class CastConnector
{
    static final String LOG_TAG = "b";
    /**
     * The current playback target; null or a LocalConnectableDevice both mean local playback. It
     * is written by isAnyDeviceConnected, disconnectAll and the connect continuation.
     */
    public static ConnectableDevice connectedDevice;
    static Context appContext;

    /**
     * The model name is tested first for "chrome" or "eureka", case-insensitively; only if that
     * fails does the friendly name decide, and there only "chrome" counts. A model of "Eureka
     * Dongle" gives true; a null model with friendly name "Living Room" gives false.
     */
    public static boolean isChromeDevice(ConnectableDevice device)
    {
        if (device == null)
            return false;
        String modelName = device.getModelName();
        if (modelName != null && (modelName.toLowerCase().contains("chrome") || modelName.toLowerCase().contains("eureka")))
            return true;
        String friendlyName = device.getFriendlyName();
        if (friendlyName != null)
            return friendlyName.toLowerCase().contains("chrome");
        return false;
    }

    /**
     * Uses the same two-step test as isChromeDevice with "fire", so a model name without it still
     * passes if the friendly name holds it, for example "Bedroom Fire Stick".
     */
    public static boolean isFireTV(ConnectableDevice device)
    {
        if (device == null)
            return false;
        String modelName = device.getModelName();
        if (modelName != null && modelName.toLowerCase().contains("fire"))
            return true;
        String friendlyName = device.getFriendlyName();
        if (friendlyName != null)
            return friendlyName.toLowerCase().contains("fire");
        return false;
    }

    public static boolean isRoku(ConnectableDevice device)
    {
        if (device == null)
            return false;
        String modelName = device.getModelName();
        if (modelName != null && modelName.toLowerCase().contains("roku"))
            return true;
        String friendlyName = device.getFriendlyName();
        if (friendlyName != null)
            return friendlyName.toLowerCase().contains("roku");
        return false;
    }

    public static boolean isAppleTV(ConnectableDevice device)
    {
        if (device == null)
            return false;
        String friendlyName = device.getFriendlyName();
        if (friendlyName != null && friendlyName.toLowerCase().contains("apple tv"))
            return true;
        // otherwise it counts only if it has services and all of them are AirPlay
        boolean isAirPlayDevice = false;
        // With no services the loop never runs and false is returned; services [AirPlay, DLNA]
        // also give false, since the first non-AirPlay service resets the flag and stops the loop.
        for (DeviceService service : device.getServices()) {
            if (service instanceof AirPlayService) {
                isAirPlayDevice = true;
            } else {
                isAirPlayDevice = false;
                break;
            }
        }
        return isAirPlayDevice;
    }

    public static boolean isAnyDeviceConnected()
    {
        boolean connected = false;
        {
            Map<String, ConnectableDevice> devices = DiscoveryManager.getInstance().getAllDevices();
            Iterator<Map.Entry<String, ConnectableDevice>> i = devices.entrySet().iterator();
            // The first connected device in the map's iteration order wins and becomes
            // connectedDevice.
            while (i.hasNext()) {
                Map.Entry<String, ConnectableDevice> next = i.next();
                ConnectableDevice value = next.getValue();
                if (value.isConnected()) {
                    // we found our match!
                    connected = true;
                    connectedDevice = value;
                    break;
                }
            }
            // With nothing connected, a local device is kept as the target, while a stale remote
            // one is dropped to null.
            if (!connected && !(connectedDevice instanceof LocalConnectableDevice))
                connectedDevice = null;
            Log.i(LOG_TAG, "isConnected: ConnectableDevice " + connected);
        }
        return connected;
    }

    public static boolean isLocalPlayback()
    {
        return connectedDevice == null || connectedDevice instanceof LocalConnectableDevice;
    }

    public static void disconnectAll()
    {
        {
            Map<String, ConnectableDevice> devices = DiscoveryManager.getInstance().getAllDevices();
            Iterator<Map.Entry<String, ConnectableDevice>> i = devices.entrySet().iterator();
            // Every discovered device is told to disconnect, whether or not it was connected.
            while (i.hasNext())
            {
                Map.Entry<String, ConnectableDevice> next = i.next();
                ConnectableDevice value = next.getValue();
                value.disconnect();
            }
        }
        connectedDevice = null;
        Log.i(LOG_TAG, "disconnect");

        // Subscribers receive a null item, so disconnectEvents handlers must not expect a payload.
        CastEvents.disconnectEvents.onNext(null);

    }

    public static void setContext(Context context)
    {
        CastConnector.appContext = context;
    }

    public static void resetWifiAsync()
    {
        Task.callInBackground(CastConnector::resetWifi);
    }

    /**
     * Runs on a bolts background thread; any exception, including one caused by a null appContext
     * when setContext was never called, is caught and only logged. The null return only satisfies
     * the Callable shape.
     */
    private static Object resetWifi()
    {
        try {
            AndroidUtils.showToast(appContext, "restarting wifi...");
            WifiManager wifi = (WifiManager) appContext
                .getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(false);
            wifi.setWifiEnabled(true);
        }
        catch (Exception ex) {
            Log.i(LOG_TAG, "resetWifi() " + ex.getMessage());
        }
        return null;
    }

    private static void connectDevice(ConnectableDevice device, TaskCompletionSource<Boolean> tcs)
    {

        CastEvents.statusMessages.onNext("connecting...");
        CastingEngine.connect(device).continueWith(r -> {
            // connectedDevice is assigned inside the continuation of CastingEngine.connect rather
            // than before the call, and only when the device connected.
            if (r.getResult())
                CastConnector.connectedDevice = device;
            tcs.setResult(r.getResult());
            return null;
        });
    }

    public static Task<Boolean> connectAsync(ConnectableDevice device)
    {
        TaskCompletionSource<Boolean> tcs = new TaskCompletionSource<>();
        ThreadUtils.execute(() -> CastConnector.connectDevice(device, tcs));
        return tcs.getTask();
    }

}

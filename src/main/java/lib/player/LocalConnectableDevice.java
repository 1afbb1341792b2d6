/*
 * Reports the fixed name "LocalDevice" as both the friendly name and the model name of a
 * ConnectSDK device.
 */
package lib.player;

import com.connectsdk.device.ConnectableDevice;

public class LocalConnectableDevice extends ConnectableDevice {
    @Override
    public String getFriendlyName() {
        return "LocalDevice";
    }

    @Override
    public String getModelName() {
        return "LocalDevice";
    }
}

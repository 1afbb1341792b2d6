package com.connectsdk.discovery;

import com.connectsdk.device.ConnectableDevice;

/**
 * Stand-in for Connect SDK's discovery callback (Connect SDK is not served).
 */
public interface DiscoveryManagerListener {
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);
}

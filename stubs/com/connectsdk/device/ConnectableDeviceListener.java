package com.connectsdk.device;

/**
 * Stand-in for Connect SDK's device callback (Connect SDK is not served).
 */
public interface ConnectableDeviceListener {
    /**
     * Connect SDK's listener also has disconnect and pairing callbacks.
     */
    void onDeviceReady(ConnectableDevice device);

    void onConnectionFailed(ConnectableDevice device, Exception error);
}

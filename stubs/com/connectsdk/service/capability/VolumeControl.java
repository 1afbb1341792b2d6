package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * Stand-in for Connect SDK's volume capability (Connect SDK is not served).
 */
public interface VolumeControl {
    /**
     * Connect SDK's VolumeControl also sets, reads and mutes.
     */
    void volumeUp(ResponseListener<Object> listener);

    void volumeDown(ResponseListener<Object> listener);
}

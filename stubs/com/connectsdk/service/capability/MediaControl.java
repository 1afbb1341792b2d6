package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * Stand-in for Connect SDK's media control capability (Connect SDK is not served).
 */
public interface MediaControl {
    /**
     * Keeps only some of Connect SDK's methods.
     */
    void play(ResponseListener<Object> listener);

    void pause(ResponseListener<Object> listener);

    void stop(ResponseListener<Object> listener);

    void seek(long position, ResponseListener<Object> listener);

    void getPosition(ResponseListener<Long> listener);
}

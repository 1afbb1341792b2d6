package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * Stand-in for Connect SDK's media player capability (Connect SDK is not served).
 */
public interface MediaPlayer {
    /**
     * Connect SDK's MediaPlayer has more methods.
     */
    void playMedia(MediaInfo media, ResponseListener<Object> listener);
}

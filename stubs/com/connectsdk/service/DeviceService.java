package com.connectsdk.service;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Connect SDK's device service (Connect SDK is not served): the protocol a device is
 * reached by, with the capabilities it offers. Its subclasses name the protocols.
 */
public class DeviceService {
    /**
     * Same fixed list for every protocol here.
     */
    public List<String> getCapabilities() {
        return Arrays.asList("MediaPlayer.Play.Video", "MediaPlayer.Play.Audio", "MediaControl.Any", "VolumeControl.Any");
    }
}

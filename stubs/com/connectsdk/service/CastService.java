package com.connectsdk.service;

import com.connectsdk.discovery.provider.CastDiscoveryProvider;

/**
 * Stand-in for Connect SDK's Chromecast service (Connect SDK is not served). The receiver
 * application id is the one discovery scans for.
 */
public class CastService extends DeviceService {
    public static String applicationID;

    public static void setApplicationID(String id) {
        applicationID = CastDiscoveryProvider.appIdSwitcher = id;
    }
}

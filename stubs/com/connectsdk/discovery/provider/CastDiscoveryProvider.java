package com.connectsdk.discovery.provider;

/**
 * Stand-in for Connect SDK's Chromecast discovery (Connect SDK is not served): the receiver
 * application id it scans for.
 */
public class CastDiscoveryProvider {
    public static String appIdSwitcher = "";
}

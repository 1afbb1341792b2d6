package com.connectsdk.service;

/**
 * Stand-in for Connect SDK's NetcastTVService (Connect SDK is not served): names the protocol of a device.
 */
public class NetcastTVService extends DeviceService {
}

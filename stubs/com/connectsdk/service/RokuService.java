package com.connectsdk.service;

/**
 * Stand-in for Connect SDK's RokuService (Connect SDK is not served): names the protocol of a device.
 */
public class RokuService extends DeviceService {
}

package com.connectsdk.service;

/**
 * Stand-in for Connect SDK's DIALService (Connect SDK is not served): names the protocol of a device.
 */
public class DIALService extends DeviceService {
}

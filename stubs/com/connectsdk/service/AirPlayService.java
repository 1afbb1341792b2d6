package com.connectsdk.service;

/**
 * Stand-in for Connect SDK's AirPlayService (Connect SDK is not served): names the protocol of a device.
 */
public class AirPlayService extends DeviceService {
}

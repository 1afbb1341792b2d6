package com.connectsdk.service;

/**
 * Stand-in for Connect SDK's WebOSTVService (Connect SDK is not served): names the protocol of a device.
 */
public class WebOSTVService extends DeviceService {
}

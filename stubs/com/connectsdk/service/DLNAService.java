package com.connectsdk.service;

/**
 * Stand-in for Connect SDK's DLNAService (Connect SDK is not served): names the protocol of a device.
 */
public class DLNAService extends DeviceService {
}

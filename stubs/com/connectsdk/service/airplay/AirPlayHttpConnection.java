package com.connectsdk.service.airplay;

/**
 * Stand-in for Connect SDK's AirPlay connection (Connect SDK is not served): the auth token that
 * AirPlay requests carry.
 */
public class AirPlayHttpConnection {
    public static String authToken;
}

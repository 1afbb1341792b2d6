package com.connectsdk.service.airplay.auth;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for AirPlay PIN pairing (not served; an Apple TV is not rebuilt). Per device address it
 * keeps the PIN the device shows while pairing runs and the auth tokens it has paired;
 * authenticate() accepts only a paired token.
 */
public class AirPlayAuth {
    public static final Map<String, String> shownPins = new ConcurrentHashMap<>();
    static final Set<String> pairedTokens = ConcurrentHashMap.newKeySet();
    static final SecureRandom random = new SecureRandom();
    final String address;
    final String authToken;

    public AirPlayAuth(InetSocketAddress address, String authToken) {
        this.address = address.getHostString() + ":" + address.getPort();
        this.authToken = authToken;
    }

    public static String generateNewAuthToken() {
        return String.format("%016X", random.nextLong());
    }

    /**
     * The PIN goes into shownPins, not onto an Apple TV's screen.
     */
    public void startPairing() {
        shownPins.put(address, String.format("%04d", random.nextInt(10000)));
    }

    /**
     * Only compares the PIN and records the token; no device takes part.
     */
    public void doPairing(String pin) throws IOException {
        if (!pin.equals(shownPins.remove(address)))
            throw new IOException("wrong PIN");
        pairedTokens.add(address + " " + authToken);
    }

    public Closeable authenticate() throws IOException {
        if (!pairedTokens.contains(address + " " + authToken))
            throw new IOException("not paired");
        return () -> { };
    }
}

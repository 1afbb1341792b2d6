package com.connectsdk.device;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Connect SDK's device (Connect SDK is not served; a TV or streaming box is not
 * rebuilt): an address, names and services. Told to connect, play, pause, seek, stop or set its
 * volume, it records that and reports back; an offline one does not connect.
 */
public class ConnectableDevice implements MediaPlayer, MediaControl, VolumeControl {
    final String id = UUID.randomUUID().toString();
    String ipAddress;
    String friendlyName;
    String modelName;
    final List<DeviceService> services = new ArrayList<>();
    final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    boolean connected;
    public boolean online = true;
    public MediaInfo media;
    public boolean playing;
    public float volume = 1;
    long position;
    long playingSince;

    public ConnectableDevice() {
    }

    public ConnectableDevice(String ipAddress, String friendlyName, String modelName, DeviceService... services) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.services.addAll(Arrays.asList(services));
    }

    public String getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public List<DeviceService> getServices() {
        return services;
    }

    public boolean hasCapabilities(List<String> capabilities) {
        for (String capability : capabilities) {
            if (!hasCapability(capability))
                return false;
        }
        return true;
    }

    /**
     * "X.Any" matches any capability of X.
     */
    public boolean hasCapability(String capability) {
        String prefix = capability.endsWith(".Any") ? capability.substring(0, capability.length() - 3) : capability;
        for (DeviceService service : services) {
            for (String c : service.getCapabilities()) {
                if (c.equals(capability) || c.startsWith(prefix))
                    return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addListener(ConnectableDeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Answers at once, on the calling thread, from the online flag alone, whereas Connect SDK
     * connects each service over the network and reports later.
     */
    public void connect() {
        connected = online;
        for (ConnectableDeviceListener listener : listeners) {
            if (connected)
                listener.onDeviceReady(this);
            else
                listener.onConnectionFailed(this, new IOException(friendlyName + " does not answer"));
        }
    }

    /**
     * Only clears the flag and tells no listener, unlike Connect SDK, which reports the disconnect
     * to listeners.
     */
    public void disconnect() {
        connected = false;
    }

    /**
     * Returns the device itself when any service offers the capability, rather than a service
     * object as in Connect SDK.
     */
    public MediaPlayer getMediaPlayer() {
        return hasCapability("MediaPlayer.Any") ? this : null;
    }

    public MediaControl getMediaControl() {
        return hasCapability("MediaControl.Any") ? this : null;
    }

    public VolumeControl getVolumeControl() {
        return hasCapability("VolumeControl.Any") ? this : null;
    }

    @Override
    public void playMedia(MediaInfo media, ResponseListener<Object> listener) {
        if (connected) {
            this.media = media;
            position = 0;
            playing = false;
        }
        play(listener);
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        if (connected && !playing) {
            playingSince = System.currentTimeMillis();
            playing = true;
        }
        report(listener);
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        if (connected) {
            position = currentPosition();
            playing = false;
        }
        report(listener);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        if (connected) {
            position = 0;
            playing = false;
        }
        report(listener);
    }

    @Override
    public void seek(long position, ResponseListener<Object> listener) {
        if (connected) {
            this.position = position;
            playingSince = System.currentTimeMillis();
        }
        report(listener);
    }

    @Override
    public void getPosition(ResponseListener<Long> listener) {
        if (connected)
            listener.onSuccess(currentPosition());
        else
            listener.onError(new IOException("not connected"));
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        if (connected)
            volume = Math.min(1, volume + 0.1f);
        report(listener);
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        if (connected)
            volume = Math.max(0, volume - 0.1f);
        report(listener);
    }

    /**
     * The stored offset plus wall-clock time since the last play or seek; no device reports it.
     */
    long currentPosition() {
        return position + (playing ? System.currentTimeMillis() - playingSince : 0);
    }

    /**
     * Answers a command: success while connected, an error otherwise.
     */
    void report(ResponseListener<Object> listener) {
        if (connected)
            listener.onSuccess(null);
        else
            listener.onError(new IOException("not connected"));
    }
}

package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Connect SDK's discovery (Connect SDK is not served; no TV or streaming box is
 * rebuilt). The devices on the network are a list that a run adds to (addDevice); while started,
 * discovery finds each of them that has a registered service and tells its listeners.
 */
public class DiscoveryManager {
    static DiscoveryManager instance;
    public static final List<ConnectableDevice> network = new CopyOnWriteArrayList<>();
    final Map<String, ConnectableDevice> found = new ConcurrentHashMap<>();
    final List<Class<? extends DeviceService>> services = new CopyOnWriteArrayList<>();
    final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    boolean started;

    /**
     * A fresh discovery: nothing found yet, no listeners.
     */
    public static synchronized void init(Context context) {
        instance = new DiscoveryManager();
    }

    /**
     * Builds a manager when init was never called, unlike Connect SDK, which throws until init
     * runs.
     */
    public static synchronized DiscoveryManager getInstance() {
        if (instance == null)
            instance = new DiscoveryManager();
        return instance;
    }

    public static void addDevice(ConnectableDevice device) {
        network.add(device);
        if (getInstance().started)
            getInstance().discover(device);
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return found;
    }

    /**
     * Takes only the service class; Connect SDK's also takes the discovery provider that finds
     * such devices.
     */
    public void registerDeviceService(Class<? extends DeviceService> service) {
        services.add(service);
        if (started)
            start();
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        for (ConnectableDevice device : network)
            discover(device);
    }

    public void stop() {
        started = false;
        found.clear();
    }

    void discover(ConnectableDevice device) {
        for (DeviceService service : device.getServices()) {
            if (services.contains(service.getClass())) {
                found.put(device.getId(), device);
                for (DiscoveryManagerListener listener : listeners)
                    listener.onDeviceAdded(this, device);
                return;
            }
        }
    }
}

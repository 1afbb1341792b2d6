/*
 * Starts Connect SDK discovery and republishes each reported device on DeviceEvents.deviceUpdates.
 * init creates the DiscoveryManager singleton, and setServices reads that singleton, so init must
 * run first.
 */
package lib.player.casting;

import android.content.Context;

import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;

import java.util.List;

/**
 * Starts device discovery; each device found goes out on DeviceEvents.deviceUpdates.
 */
public class CastDiscovery
{
    public static void init(Context context, List<Class<? extends DeviceService>> services)
    {
        DiscoveryManager.init(context);
        DiscoveryManager manager = DiscoveryManager.getInstance();
        // deviceUpdates is a publish processor, so subscribers only get devices reported after
        // they subscribe.
        manager.addListener((m, device) -> DeviceEvents.deviceUpdates.onNext(device));
        manager.start();
    }

    /**
     * Only devices with one of these services are found.
     */
    public static void setServices(List<Class<? extends DeviceService>> services)
    {
        // Each service class is registered on the same shared manager.
        for (Class<? extends DeviceService> service : services)
            DiscoveryManager.getInstance().registerDeviceService(service);
    }
}

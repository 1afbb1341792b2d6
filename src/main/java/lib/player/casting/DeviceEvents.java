/*
 * Holds discovery's static streams: an RxJava 2 processor for devices and an RxJava 1 subject for
 * rescans. Both deliver only to current subscribers.
 */
package lib.player.casting;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.provider.CastDiscoveryProvider;

import io.reactivex.processors.PublishProcessor;

import rx.subjects.PublishSubject;

/**
 * Discovery's events: each device found, and each new scan.
 */
public class DeviceEvents
{
    public static final PublishProcessor<ConnectableDevice> deviceUpdates = PublishProcessor.create();

    public static final PublishSubject<String> scanEvents = PublishSubject.create();

    /**
     * Forgets the devices found so far and scans again.
     */
    public static void resetDiscovery()
    {
        // Stops before emitting and starts afterwards, so scanEvents subscribers hear of the new
        // scan before any device from it arrives.
        DiscoveryManager manager = DiscoveryManager.getInstance();
        manager.stop();
        scanEvents.onNext(CastDiscoveryProvider.appIdSwitcher);
        manager.start();
    }
}

/*
 * A static stream of connected devices; only subscribers present at connection time receive each
 * device.
 */
package lib.player.casting;

import com.connectsdk.device.ConnectableDevice;

import rx.subjects.PublishSubject;

/**
 * Emits the device that the picker has connected.
 */
public class ConnectionEvents
{
    public static final PublishSubject<ConnectableDevice> connected = PublishSubject.create();
}

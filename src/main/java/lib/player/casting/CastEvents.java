/*
 * Static event streams that casting code publishes to and other code can subscribe to, plus
 * CastState, which pairs a media item with its device and an active flag. The untyped subjects are
 * RxJava 1 PublishSubjects, while statusMessages is an RxJava 2 PublishProcessor; subscribers only
 * get items sent after they subscribe.
 */
package lib.player.casting;

import com.connectsdk.device.ConnectableDevice;

import io.reactivex.processors.PublishProcessor;

import lib.media.MediaItem;

import rx.subjects.PublishSubject;

public class CastEvents
{
    public static final PublishSubject reconnectEvents =
        PublishSubject.create();

    public static final PublishSubject connectEvents =
        PublishSubject.create();

    public static final PublishSubject disconnectEvents =
        PublishSubject.create();

    public static final PublishProcessor<String> statusMessages = PublishProcessor.create();

    public static final PublishSubject<CastState> deviceStateEvents =
        PublishSubject.create();

    public static class CastState
    {
        public MediaItem source;
        public ConnectableDevice device;
        public boolean isActive;

        public CastState(MediaItem source, ConnectableDevice device, boolean active)
        {
            this.source = source;
            this.device = device;
            isActive = active;
        }
    }
}

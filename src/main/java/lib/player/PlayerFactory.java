package lib.player;

import android.os.Build;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;

import java.util.Map;

import lib.media.MediaItem;
import lib.player.casting.CastingEngine;
import lib.player.engine.HeaderPlaybackEngine;
import lib.util.MimeChecks;

public class PlayerFactory {

    public static MediaPlayerInterface create(MediaItem nextToPlay, PlayerSettings playerSettings) {
        MediaPlayerInterface ret = null;

        if (nextToPlay.link() != null && nextToPlay.link().contains("youtube.com")) {

            ret = new LinkOpener();
        } else {
            if (nextToPlay.id().startsWith("http://gutenberg")) {
                ret = new TtsPlayer();
            } else {

                    if (isCastingConnected()){
                        ret = new CastingEngine();
                    } else if (!MimeChecks.isVideoMimeType(nextToPlay.type())) {
                        // True for an item with no duration and no position, or with more than
                        // speed + 1 seconds left. At speed 1.5 with duration 60000, position 50000
                        // leaves 10 > 2.5 and qualifies, while position 59000 leaves 1 and does
                        // not.
                        boolean shouldPlayIntent = (nextToPlay.duration() == 0 && nextToPlay.position() == 0)
                                || (nextToPlay.duration() - nextToPlay.position()) / 1000 > playerSettings.speed + 1;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && playerSettings.speed != 1.0 && shouldPlayIntent) {
                            ret = new HeaderPlaybackEngine();
                        }
                    }

                // The fallback for video items when no cast device is connected, and for audio
                // that did not qualify above.
                if (ret == null) {
                    ret = new ExoMediaPlayer();
                }


            }
        }
        return ret;
    }

    /**
     * True if any discovered device reports it is connected. Failures while reading the device
     * list count as not connected.
     */
    static boolean isCastingConnected() {
        try {
            for (Map.Entry<String, ConnectableDevice> kv : DiscoveryManager.getInstance().getAllDevices().entrySet()) {
                if (kv.getValue().isConnected()) {
                    return true;
                }
            }
        } catch (Exception ex) {

        }

        return false;
    }
}

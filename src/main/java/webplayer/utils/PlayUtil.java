/*
 * Starts playback of files or Media records, either on a cast device or in the local player.
 * Casting a local item first marks it for the local stream server and restarts that server with
 * it. Playing locally disconnects every cast connection, starts playback, then saves the record.
 * getLocalServerPath builds the server's base URL from the device's Wi-Fi address and the
 * configured port.
 */
package webplayer.utils;

import android.app.Activity;
import android.util.Log;
import android.webkit.MimeTypeMap;

import bolts.Task;

import java.io.File;

import kotlin.io.FilesKt;

import lib.server.StreamServer;
import lib.player.PlayerManager;
import lib.player.cast.CastController;
import lib.player.casting.CastConnector;
import lib.util.AndroidUtils;
import lib.util.WifiUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webplayer.App;
import webplayer.core.Config;
import webplayer.db.Media;

public final class PlayUtil {

    public static final PlayUtil INSTANCE = new PlayUtil();

    private PlayUtil() {
    }

    public final void cast(@NotNull Activity activity, @NotNull File file) {
        cast(activity, createMedia(file));
    }

    public final void cast(@NotNull Activity activity, @NotNull Media media) {
        if (media.isLocal()) {
            // The flag and the server restart come before the cast call, so the server already
            // holds this item when casting begins.
            media.setUseLocalServer(true);
            startLocalServer(media);
        }
        CastController.cast(activity, media, false);
    }

    @NotNull
    public final Media createMedia(@NotNull File file) {
        Media media = new Media();
        media.setUri(file.getAbsolutePath());
        media.setTitle(file.getName());
        // The type comes from the file extension alone, and an unknown extension gives a null
        // type.
        media.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(file)));
        return media;
    }

    @NotNull
    public final String getLocalServerPath() {
        String format;
        try {
            format = String.format("http://%s:%s", WifiUtils.getIpAddress(App.INSTANCE.getContext()), Config.INSTANCE.getLOCALSERVER_PORT());
        } catch (Exception e) {
            Log.e("PlayUtil", "getHostingUrl: " + e.getMessage());
            // Any failure, such as reading the Wi-Fi address, gives an empty string instead of an
            // exception.
            format = "";
        }
        return format;
    }

    public final void play(@NotNull File file) {
        play(createMedia(file));
    }

    public final void play(@NotNull Media media) {
        CastConnector.disconnectAll();
        PlayerManager.playAsync(media);
        media.save();
    }

    public final void startLocalServer(@Nullable Media media) {
        if (media == null) {
            return;
        }

        // Local files get a larger buffer than remote streams
        StreamServer.bufferSize = media.isLocal() ? 512 * 1024 : 64 * 1024;
        // A failing restart is caught below and shown as a toast, so callers never see the
        // exception.
        try {
            StreamServer.restart(media);
            // Only non-image items schedule the 5-second delayed continuation after the restart.
            if (!media.isImage()) {
                Task.delay(5000L).continueWith(StartLocalServerCallback.INSTANCE);
            }
        } catch (Exception e) {
            AndroidUtils.showToast(App.INSTANCE.getContext(), "could not start httpserver: " + e.getMessage());
        }
    }
}

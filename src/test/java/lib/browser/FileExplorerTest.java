/*
 * Runs one pass over the local file explorer opened from MainActivity's drawer, against real files
 * written to Robolectric's external storage. Wi-Fi gets a loopback address, mp4 is mapped to
 * video/mp4 and storage permissions are granted before the activity is built. names lays out the
 * RecyclerView and reads each row's label, marking rows that carry a second button; row reuses it
 * to reach a laid-out child. The test checks listing order, opening a folder and going back, local
 * playback with its retried error, and casting through the local file server.
 */
package lib.browser;

import static lib.player.TestMedia.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.CastService;
import com.mellania.QKSMS.feature.main.MainActivity;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.player.PlayerBase;
import lib.player.PlayerManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import webplayer.core.Config;
import www.webplayer.R;

/** Drawer -> local files; folders then media listed, folders open, back goes up, play, cast. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

    private static List<String> names(RecyclerView list) {
        // Rows exist only after measure and layout; measure(0, 0) leaves both sizes unspecified,
        // and 1000x2000 is tall enough for every row here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Folder rows carry text_folder and file rows text_title.
            TextView name = row.findViewById(R.id.text_folder) != null ? row.findViewById(R.id.text_folder) : row.findViewById(R.id.text_title);
            // " [play cast]" marks rows that have button_2, so the expected lists show which files
            // can be played and cast.
            names.add(name.getText() + (row.findViewById(R.id.button_2) != null ? " [play cast]" : ""));
        }
        return names;
    }

    private static View row(RecyclerView list, int index) {
        names(list);
        return list.getChildAt(index);
    }

    @Test
    public void localFilesAreListedOpenedPlayedAndCast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The loopback address becomes the host of the local server URL checked at the end.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Robolectric's MimeTypeMap starts empty, so mp4 needs a mapping to be seen as video.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        music.mkdirs();
        new File(root, "Album").mkdirs();
        // 5000 bytes of 3, compared at the end with what the local server returns.
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 3);
        File clip = new File(root, "clip.mp4");
        Files.write(clip.toPath(), data);
        Files.write(new File(root, "a.PNG").toPath(), data);
        Files.write(new File(root, "notes.txt").toPath(), data);
        Files.write(new File(music, "song.mp3").toPath(), data);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_local_files).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FileExplorerFragment, 5);
        View explorer = activity.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView();
        RecyclerView list = explorer.findViewById(R.id.recycler_view);
        TextView path = explorer.findViewById(R.id.text_path);
        // Folders come first, then files by name; the image and the video get play and cast
        // buttons, notes.txt does not.
        List<String> top = Arrays.asList("Album", "Music", "a.PNG [play cast]", "clip.mp4 [play cast]", "notes.txt");
        assertEquals(top, names(list));

        // Row 1 is Music; opening it shows its path and its one file.
        row(list, 1).performClick();
        assertEquals(music.getPath(), path.getText().toString());
        assertEquals(Arrays.asList("song.mp3 [play cast]"), names(list));
        explorer.findViewById(R.id.button_back).performClick();
        assertEquals(top, names(list));

        List<PlayerBase.PlayerError> errors = new ArrayList<>();
        PlayerManager.errorEvents.subscribe(errors::add);
        // Row 3 is clip.mp4; button_1 plays it on the phone.
        row(list, 3).findViewById(R.id.button_1).performClick();
        waitFor(() -> PlayerManager.currentMedia != null && clip.getPath().equals(PlayerManager.currentMedia.id()), 5);
        // the clip is no video: its error is retried through the local server 2 s later; let that run out here, not in a later test
        waitFor(() -> errors.size() == 2, 5);

        // Registering a device makes the picker list exactly one entry.
        ConnectableDevice tv = new ConnectableDevice("127.0.0.1", "TV", "Chromecast", new CastService());
        DiscoveryManager.addDevice(tv);
        row(list, 3).findViewById(R.id.button_2).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomPlayerPickerFragment") != null, 5);
        ListView devices = activity.getSupportFragmentManager().findFragmentByTag("CustomPlayerPickerFragment").requireView().findViewById(R.id.listView);
        waitFor(() -> devices.getAdapter().getCount() == 1, 5);
        // Creates the ListView's children so row 0 can be clicked.
        shadowOf(devices).populateItems();
        devices.getChildAt(0).performClick();
        waitFor(() -> tv.playing, 5);
        // The device gets a local server URL with the file path URI-encoded; fetching it must
        // return the exact bytes written above.
        String url = "http://127.0.0.1:" + Config.INSTANCE.getLOCALSERVER_PORT() + "/file?path=" + Uri.encode(clip.getPath());
        assertEquals(url, tv.media.getUrl());
        assertArrayEquals(data, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }
}

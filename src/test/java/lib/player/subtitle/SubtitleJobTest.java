/*
 * Exercises the subtitle dialog while a video is cast to a fake device. Setup writes subtitle
 * files to external storage, fakes a loopback Wi-Fi address, queues one video and picks the device
 * from the cast picker, so each test starts with the device playing. openSubtitles() walks from
 * the floating button through PlayingFragment to SubtitleFragment. listed(), set() and
 * highlighted() read and drive its list, and served() builds the stream-server url the device is
 * expected to receive. The tests cover listing and search, setting and removing a subtitle on the
 * device's MediaInfo, and resyncing the file on disk.
 */
package lib.player.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.CastService;
import com.mellania.QKSMS.feature.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.player.PlayerManager;
import lib.player.R;
import lib.player.TestMedia;
import lib.player.TrackList;
import lib.player.casting.CastConnector;
import lib.server.StreamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import webplayer.db.Media;
import webplayer.utils.PlayUtil;

/** The now-playing subtitle button lists subtitle files; one is set on the cast media through the stream server, removed and resynced. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleJobTest {
    /**
     * Two cues, 1000-2500 ms and 3000-4000 ms, the first on two lines; the resync results below
     * are worked out from these times.
     */
    static final String SRT = "1\n00:00:01,000 --> 00:00:02,500\nHello\nthere\n\n2\n00:00:03,000 --> 00:00:04,000\nBye\n";
    MainActivity activity;
    ConnectableDevice chromecast = new ConnectableDevice("127.0.0.1", "Living room", "Chromecast", new CastService());
    File storage = Environment.getExternalStorageDirectory();
    File film = new File(storage, "Movies/Film.srt"), show = new File(storage, "Download/show.srt");

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Before
    public void castAndOpenSubtitles() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        write(film, SRT);
        write(show, SRT);
        // The .vtt file must appear in the list and the .txt file must be left out of it.
        write(new File(storage, "Movies/film.vtt"), "WEBVTT\n");
        write(new File(storage, "Movies/film.txt"), "");
        // Devices left from an earlier test are cleared and none is connected, so the picker shows
        // exactly the one added below.
        DiscoveryManager.network.clear();
        DiscoveryManager.getInstance().getAllDevices().clear();
        CastConnector.connectedDevice = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Media video = new Media();
        video.setUri("http://media.test/clip.mp4");
        video.setType("video/mp4");
        video.setTitle("clip");
        ((TrackList) PlayerManager.playlist).items = Arrays.asList(video);
        DiscoveryManager.addDevice(chromecast);
        PlayUtil.INSTANCE.cast(activity, video);
        TestMedia.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomPlayerPickerFragment") != null, 10);
        ListView devices = activity.getSupportFragmentManager().findFragmentByTag("CustomPlayerPickerFragment").getView().findViewById(R.id.listView);
        TestMedia.waitFor(() -> devices.getAdapter().getCount() == 1, 10);
        // populateItems makes Robolectric create the row views, which a ListView lacks without a
        // layout pass; the single row is the fake device.
        shadowOf(devices).populateItems();
        devices.getChildAt(0).performClick();
        // Setup returns only once the device reports playing, so every test starts mid-cast.
        TestMedia.waitFor(() -> chromecast.playing, 10);
    }

    @After
    public void stop() throws Exception {
        // Waits for the stop to finish, so playback does not carry into the next test.
        PlayerManager.stopAsync().waitForCompletion();
    }

    View openSubtitles() throws Exception {
        View fab = activity.findViewById(www.webplayer.R.id.button_fab);
        TestMedia.waitFor(() -> fab.getVisibility() == View.VISIBLE, 10);
        fab.performClick();
        TestMedia.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PlayingFragment") != null, 5);
        View button = activity.getSupportFragmentManager().findFragmentByTag("PlayingFragment").getView().findViewById(R.id.button_subtitle);
        // The subtitle button must be visible for this cast video before it is clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestMedia.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SubtitleFragment") != null, 5);
        View view = activity.getSupportFragmentManager().findFragmentByTag("SubtitleFragment").getView();
        assertEquals("clip", ((TextView) view.findViewById(R.id.text_title)).getText().toString());
        return view;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.text_title)).getText().toString();
    }

    static List<String> listed(View view) throws Exception {
        // The spinner turns invisible when loading is done; reading the rows earlier could give a
        // partial list.
        TestMedia.waitFor(() -> view.findViewById(R.id.spin_kit_view).getVisibility() == View.INVISIBLE, 10);
        ListView list = view.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(title(list.getChildAt(i)));
        // Natural order puts upper case first, so "Film.srt" sorts before "film.vtt".
        names.sort(null);
        return names;
    }

    static String served(File file) {
        // Uri.encode also encodes the slashes in the path, so this must match, character for
        // character, the url the app gives the device.
        return "http://127.0.0.1:" + StreamServer.port + "/file?path=" + Uri.encode(file.getAbsolutePath());
    }

    static int highlighted(ListView list) {
        shadowOf(list).populateItems();
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((ColorDrawable) list.getChildAt(i).getBackground()).getColor() != 0)
                count++;
        return count;
    }

    static void set(View view, String name) throws Exception {
        listed(view);
        ListView list = view.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++)
            if (title(list.getChildAt(i)).equals(name))
                list.getChildAt(i).findViewById(R.id.button_set_subtitle).performClick();
    }

    @Test
    public void filesOnStorageAreListedNarrowedBySearchAndTheChosenOneIsServedToTheCastDeviceAndRemoved() throws Exception {
        View view = openSubtitles();
        assertEquals(Arrays.asList("Film.srt", "film.vtt", "show.srt"), listed(view));
        ((EditText) view.findViewById(R.id.text_search)).setText("film");
        view.findViewById(R.id.button_search).performClick();
        // The search ignores case: "film" keeps Film.srt and film.vtt and drops show.srt.
        assertEquals(Arrays.asList("Film.srt", "film.vtt"), listed(view));

        set(view, "Film.srt");
        TestMedia.waitFor(() -> chromecast.media.getSubtitleInfo() != null, 10);
        String url = chromecast.media.getSubtitleInfo().getUrl();
        assertEquals(served(film), url);
        // Fetching the url returns the file's text unchanged, showing that the stream server
        // serves the file itself.
        assertEquals(SRT, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
        // Setting a subtitle must not stop the cast.
        assertTrue(chromecast.playing);

        ListView list = view.findViewById(R.id.list_view);
        // Exactly the row that was set is highlighted, and after removal none is.
        assertEquals(1, highlighted(list));
        view.findViewById(R.id.button_remove).performClick();
        TestMedia.waitFor(() -> chromecast.media.getSubtitleInfo() == null, 10);
        assertTrue(chromecast.playing);
        assertEquals(0, highlighted(list));
    }

    @Test
    public void resyncShiftsTheFileEarlierAndLaterAndSetsItAgainButLeavesAMalformedOneAsItIs() throws Exception {
        View view = openSubtitles();
        set(view, "show.srt");
        TestMedia.waitFor(() -> chromecast.media.getSubtitleInfo() != null, 10);
        view.findViewById(R.id.button_sync).performClick();
        TestMedia.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SubtitleResyncFragment") != null, 5);
        View resync = activity.getSupportFragmentManager().findFragmentByTag("SubtitleResyncFragment").getView();

        MediaInfo before = chromecast.media;
        resync.findViewById(R.id.button_subtract1).performClick();
        // An enabled add2 button is taken as the end of the shift; a new MediaInfo object on the
        // device shows the subtitle was set again.
        TestMedia.waitFor(() -> resync.findViewById(R.id.button_add2).isEnabled() && chromecast.media != before, 10);
        // One subtract1 click moved both cues 500 ms earlier, 1000-2500 to 500-2000 and 3000-4000
        // to 2500-3500, and the file was rewritten in place.
        assertEquals("1\n00:00:00,500 --> 00:00:02,000\nHello\nthere\n\n2\n00:00:02,500 --> 00:00:03,500\nBye\n\n", read(show));
        assertEquals(served(show), chromecast.media.getSubtitleInfo().getUrl());

        resync.findViewById(R.id.button_add2).performClick();
        TestMedia.waitFor(() -> resync.findViewById(R.id.button_add2).isEnabled(), 10);
        // add2 then moves the cues 2000 ms later: 500 becomes 2500 and 2000 becomes 4000.
        assertTrue(read(show).startsWith("1\n00:00:02,500 --> 00:00:04,000\n"));

        // The file is overwritten with a malformed time line, to check that a failed parse leaves
        // it untouched.
        write(show, "1\n00:00:01 -> 2\nBroken\n");
        resync.findViewById(R.id.button_subtract2).performClick();
        TestMedia.waitFor(() -> resync.findViewById(R.id.button_add2).isEnabled(), 10);
        assertEquals("1\n00:00:01 -> 2\nBroken\n", read(show));
        assertTrue(ShadowLog.getLogsForTag("SubtitleResyncFragment").get(0).msg.startsWith("resync: line 2"));
    }
}

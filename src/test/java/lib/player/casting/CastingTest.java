/*
 * Drives casting end to end from MainActivity. Devices are added to DiscoveryManager,
 * PlayUtil.cast opens the CustomPlayerPickerFragment, and rows and buttons of its list are clicked
 * as a user would. The ConnectableDevice objects here answer in-process, and their playing, media,
 * volume and online fields show what reached them. CastConnector.connectedDevice and
 * DiscoveryManager's device sets are static and survive between tests. Both are cleared before the
 * activity is built and again after playback is stopped.
 */
package lib.player.casting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.core.SubtitleInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.AirPlayService;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.airplay.AirPlayHttpConnection;
import com.connectsdk.service.airplay.auth.AirPlayAuth;
import com.mellania.QKSMS.feature.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import lib.player.LocalConnectableDevice;
import lib.player.PlayerManager;
import lib.player.TestMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webplayer.db.Media;
import webplayer.utils.PlayUtil;
import www.webplayer.R;

/** An item cast through PlayUtil.cast to stand-in devices that discovery finds. */
@RunWith(RobolectricTestRunner.class)
public class CastingTest {
    MainActivity activity;
    /**
     * JUnit builds the test class anew for each test, so flags set on this device in one test do
     * not carry over.
     */
    ConnectableDevice chromecast = new ConnectableDevice("127.0.0.1", "Living room", "Chromecast", new CastService());
    Media video = media("http://media.test/clip.mp4", "video/mp4");

    static Media media(String url, String type) {
        Media media = new Media();
        media.setUri(url);
        media.setType(type);
        media.setTitle("clip");
        return media;
    }

    @Before
    public void start() {
        forgetDevices();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        PlayerManager.stopAsync().waitForCompletion();
        forgetDevices();
    }

    static void forgetDevices() {
        CastConnector.disconnectAll();
        // network holds what a rescan can find, as the rescan test uses it; the next call empties
        // the devices already found.
        DiscoveryManager.network.clear();
        DiscoveryManager.getInstance().getAllDevices().clear();
    }

    View cast(Media media, ConnectableDevice... devices) throws Exception {
        for (ConnectableDevice device : devices)
            DiscoveryManager.addDevice(device);
        // The picker is added by a fragment transaction, so it is found by its tag only after
        // waitFor has run the main looper.
        PlayUtil.INSTANCE.cast(activity, media);
        TestMedia.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomPlayerPickerFragment") != null, 10);
        return activity.getSupportFragmentManager().findFragmentByTag("CustomPlayerPickerFragment").getView();
    }

    static View row(View picker, int count, String name) throws Exception {
        ListView list = picker.findViewById(R.id.listView);
        // The adapter fills as discovery reports devices, so its count is awaited before any rows
        // exist.
        TestMedia.waitFor(() -> list.getAdapter().getCount() == count, 10);
        // Robolectric does not lay out the ListView, so its child views are made here before
        // getChildAt can return them.
        shadowOf(list).populateItems();
        for (int i = 0; i < count; i++) {
            // Rows are matched by title prefix; an empty name matches the first row, which the
            // one-device tests rely on.
            if (((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString().startsWith(name))
                return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    static int icon(View row) {
        // The resource id the thumbnail drawable was created from, compared with the R.drawable
        // icon for each device kind.
        return shadowOf(((ImageView) row.findViewById(R.id.image_thumbnail)).getDrawable()).getCreatedFromResId();
    }

    static MaterialDialog dialog() throws Exception {
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static long position(ConnectableDevice device) {
        // -1 stays if the listener is not called before getPosition returns, so only a device that
        // answers within the call gives a position; an error also leaves -1.
        long[] position = {-1};
        device.getPosition(new com.connectsdk.service.capability.listeners.ResponseListener<Long>() {
            public void onSuccess(Long result) {
                position[0] = result;
            }

            public void onError(Exception error) {
            }
        });
        return position[0];
    }

    @Test
    public void pickedDevicePlaysTheItemAndTakesPauseSeekAndVolume() throws Exception {
        PlayUtil.INSTANCE.play(video);
        TestMedia.waitFor(PlayerManager::isPlaying, 10);
        View picker = cast(video, chromecast, new ConnectableDevice("127.0.0.2", "Bedroom", "Roku Express", new RokuService()));
        // Each row shows the icon of its device kind, so the RokuService device and the
        // CastService one differ.
        assertEquals(R.drawable.ic_roku, icon(row(picker, 2, "Bedroom")));
        View row = row(picker, 2, "Living room");
        assertEquals(R.drawable.ic_chromecast, icon(row));
        row.performClick();
        TestMedia.waitFor(() -> chromecast.playing, 10);
        // The device receives the item's URL, title and MIME type from the Media.
        assertEquals("http://media.test/clip.mp4", chromecast.media.getUrl());
        assertEquals("clip", chromecast.media.getTitle());
        assertEquals("video/mp4", chromecast.media.getMimeType());
        assertEquals(chromecast, CastConnector.connectedDevice);

        // Once connected, PlayerManager's pause, seek and volume calls go to the device instead of
        // the phone.
        PlayerManager.requestPause();
        TestMedia.waitFor(() -> !chromecast.playing, 10);
        PlayerManager.seek(5000);
        // The seek is exact: the device reports 5000 ms once it has applied it.
        TestMedia.waitFor(() -> position(chromecast) == 5000, 10);
        PlayerManager.changeVolume(false);
        TestMedia.waitFor(() -> chromecast.volume < 1, 10);
    }

    @Test
    public void deviceThatDoesNotAnswerShowsCouldNotConnect() throws Exception {
        // An offline device fails to connect; the picker reports this with a toast, and nothing is
        // left connected.
        chromecast.online = false;
        row(cast(video, chromecast), 1, "").performClick();
        TestMedia.waitFor(() -> activity.getString(R.string.toast_could_not_connect).equals(ShadowToast.getTextOfLatestToast()), 10);
        assertNull(CastConnector.connectedDevice);
    }

    @Test
    public void playLocalSwitchesToThePhoneAndLaterCastsStayThere() throws Exception {
        cast(video, chromecast).findViewById(R.id.button_play_local).performClick();
        // Play local puts the item on a phone engine and records a LocalConnectableDevice as the
        // connection.
        TestMedia.waitFor(() -> PlayerManager.currentMedia == video && !(PlayerManager.engine instanceof CastingEngine), 10);
        assertTrue(CastConnector.connectedDevice instanceof LocalConnectableDevice);

        Media next = media("http://media.test/next.mp4", "video/mp4");
        // With the local device connected, a later cast plays on the phone straight away, and the
        // device in the chromecast field never gets an item.
        PlayUtil.INSTANCE.cast(activity, next);
        TestMedia.waitFor(() -> PlayerManager.currentMedia == next, 10);
        assertNull(chromecast.media);
    }

    @Test
    public void disconnectDropsTheDevice() throws Exception {
        // The device is connected and made current first, so that disconnecting has a connection
        // to drop.
        chromecast.connect();
        CastConnector.connectedDevice = chromecast;
        cast(video, chromecast).findViewById(R.id.button_disconnect).performClick();
        assertFalse(chromecast.isConnected());
        assertNull(CastConnector.connectedDevice);
    }

    @Test
    public void rescanFindsDevicesAgain() throws Exception {
        View picker = cast(video, chromecast);
        row(picker, 1, "Living room");
        // Added to the network only after the first listing, so it can appear only through the
        // rescan.
        DiscoveryManager.network.add(new ConnectableDevice("127.0.0.2", "Kitchen", "Fire TV Stick", new FireTVService()));
        picker.findViewById(R.id.button_rescan).performClick();
        assertEquals(R.drawable.ic_firetv, icon(row(picker, 2, "Kitchen")));
        // The toast text is compared exactly as the picker shows it.
        assertEquals("scanning CC1AD845", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiResetDisconnectsAndRestartsWifi() throws Exception {
        chromecast.connect();
        // The reset both shows its toast and drops the connected device.
        cast(video, chromecast).findViewById(R.id.button_reset_wifi).performClick();
        TestMedia.waitFor(() -> "restarting wifi...".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertFalse(chromecast.isConnected());
    }

    @Test
    public void appleTvAsksForItsPinAndPairs() throws Exception {
        ConnectableDevice appleTv = new ConnectableDevice("127.0.0.1", "Apple TV", "AppleTV3,2", new AirPlayService());
        row(cast(video, appleTv), 1, "").performClick();
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null, 10);
        MaterialDialog pin = dialog();
        // shownPins holds the pin the device showed, keyed by host and port; typing it into the
        // dialog's field completes pairing.
        pin.getInputEditText().setText(AirPlayAuth.shownPins.get("127.0.0.1:7000"));
        pin.getActionButton(DialogAction.POSITIVE).performClick();
        TestMedia.waitFor(() -> appleTv.playing, 10);
        // Pairing leaves an auth token on AirPlayHttpConnection, and the device then plays.
        assertNotNull(AirPlayHttpConnection.authToken);
    }

    @Test
    public void chromecastRebootIsPostedToTheDevice() throws Exception {
        HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 8008), 0);
        String[] request = new String[2];
        receiver.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0; )
                body.write(b);
            request[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            request[1] = body.toString("UTF-8");
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        try {
            chromecast.connect();
            row(cast(video, chromecast), 1, "").findViewById(R.id.button_reboot).performClick();
            // The reboot asks for confirmation first; the positive button sends the request.
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
            // The body is stored last, so once it is set the method and path are set too.
            TestMedia.waitFor(() -> request[1] != null, 10);
            assertEquals("POST /setup/reboot", request[0]);
            assertEquals("{\"params\":\"now\"}", request[1]);
            assertFalse(chromecast.isConnected());
        } finally {
            receiver.stop(0);
        }
    }

    @Test
    public void unsupportedFormatOffersToPlayLocally() throws Exception {
        // A device with AirPlay and DLNA services cannot take a JPEG, so the click opens a dialog
        // instead of casting.
        ConnectableDevice tv = new ConnectableDevice("127.0.0.2", "TV", "UE40", new AirPlayService(), new DLNAService());
        Media photo = media("http://media.test/photo.jpg", "image/jpeg");
        row(cast(photo, tv), 1, "").performClick();
        MaterialDialog unsupported = dialog();
        assertTrue(unsupported.getContentView().getText().toString().contains("Cast Photo"));
        unsupported.getActionButton(DialogAction.POSITIVE).performClick();
        TestMedia.waitFor(() -> PlayerManager.currentMedia == photo && !(PlayerManager.engine instanceof CastingEngine), 10);
        assertTrue(CastConnector.connectedDevice instanceof LocalConnectableDevice);
    }

    @Test
    public void subtitleReloadsTheMediaWhereItWasOnDevicesThatShowSubtitles() throws Exception {
        row(cast(video, chromecast), 1, "").performClick();
        TestMedia.waitFor(() -> chromecast.playing, 10);
        PlayerManager.seek(4000);
        TestMedia.waitFor(() -> position(chromecast) >= 4000, 10);
        // Setting a subtitle reloads the item on the device with the subtitle attached and the
        // position kept at least where it was.
        PlayerManager.setSubtitle(new SubtitleInfo.Builder("http://media.test/clip.vtt").build());
        TestMedia.waitFor(() -> "subtitle on".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals("http://media.test/clip.vtt", chromecast.media.getSubtitleInfo().getUrl());
        assertTrue(position(chromecast) >= 4000);

        ConnectableDevice roku = new ConnectableDevice("127.0.0.2", "Bedroom", "Roku Express", new RokuService());
        roku.connect();
        // A RokuService device is made current directly, without the picker; it cannot show
        // subtitles, so setting one ends in a failure toast.
        CastConnector.connectedDevice = roku;
        PlayerManager.setSubtitle(new SubtitleInfo.Builder("http://media.test/clip.vtt").build());
        TestMedia.waitFor(() -> "subtitle could not be set".equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    @Test
    public void receiverKindsAndFeaturesFollowNamesAndServices() {
        // Device kind follows model and services: isChromeDevice accepts this model with a
        // CastService, and isAppleTV holds for an AirPlayService device but not once a DLNAService
        // is added.
        assertTrue(CastConnector.isChromeDevice(new ConnectableDevice("127.0.0.2", "Den", "Eureka Dongle", new CastService())));
        assertTrue(CastConnector.isAppleTV(new ConnectableDevice("127.0.0.2", "Den", null, new AirPlayService())));
        assertFalse(CastConnector.isAppleTV(new ConnectableDevice("127.0.0.2", "Den", null, new AirPlayService(), new DLNAService())));
        // Volume control follows the service: the CastService device has it, and the RokuService
        // one does not.
        assertTrue(ServiceFeatures.supportsVolumeControl(chromecast));
        assertFalse(ServiceFeatures.supportsVolumeControl(new ConnectableDevice("127.0.0.2", "Den", null, new RokuService())));

        CastConnector.connectedDevice = new LocalConnectableDevice();
        DiscoveryManager.addDevice(chromecast);
        // A LocalConnectableDevice does not count as connected, and a discovered device that is
        // not connected does not replace it.
        assertFalse(CastConnector.isAnyDeviceConnected());
        assertTrue(CastConnector.connectedDevice instanceof LocalConnectableDevice);
        chromecast.connect();
        // Once the discovered device is connected, the check finds it and makes it the current
        // device.
        assertTrue(CastConnector.isAnyDeviceConnected());
        assertEquals(chromecast, CastConnector.connectedDevice);
    }
}

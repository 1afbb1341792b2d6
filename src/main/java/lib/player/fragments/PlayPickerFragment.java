/*
 * Shows the discovered devices that can play media and lets the user connect to one, switch to
 * playback on the phone itself, or disconnect. onCreateView calls setUpAndScan, which binds the
 * list adapter and the buttons and returns a Bolts task. That task is completed with the chosen
 * device, a LocalConnectableDevice, or null, and notifySelection forwards the result to
 * onDeviceSelected. While the dialog is shown, device updates from DeviceEvents reload the list on
 * the main thread. The static CastConnector.connectedDevice is the shared connection state: every
 * choice writes it, and the local-play button reads it.
 */
package lib.player.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.CapabilityFilter;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.provider.CastDiscoveryProvider;
import com.github.ybq.android.spinkit.SpinKitView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.player.R;
import lib.player.casting.CastConnector;
import lib.player.casting.CastReceiverHelper;
import lib.player.casting.ConnectionEvents;
import lib.player.casting.DeviceEvents;
import lib.player.casting.airplay.AirPlayPairing;
import lib.player.LocalConnectableDevice;
import lib.player.PlayerManager;
import lib.util.AndroidUtils;
import lib.util.PermissionChecker;
import lib.util.WifiUtils;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PlayPickerFragment extends BaseDialogFragment {

    /**
     * Passed unchanged to AirPlayPairing.connect when an Apple TV row is clicked.
     */
    public static String source;
    static final String TAG = "b";

    /**
     * Backing list of the adapter. loadDevices clears and refills this same instance, so
     * notifyDataSetChanged shows the new contents without a new adapter.
     */
    List<ConnectableDevice> devices = new ArrayList<>();
    protected View rootView;
    protected Button customButton;
    protected Button reportButton;
    protected ListView deviceList;
    /**
     * Receives the selection task's result from notifySelection: a connected device, a
     * LocalConnectableDevice, or null after Disconnect. When connecting fails the task is never
     * completed, so this is not called in that case.
     */
    public Action1<ConnectableDevice> onDeviceSelected;
    ArrayAdapter adapter;
    /**
     * The RxJava 1 subscriptions and the RxJava 2 disposables are held in separate containers
     * because the two event streams use different Rx versions; both are released in onDestroyView.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    CompositeDisposable disposables = new CompositeDisposable();

    private static ConnectableDevice handleDeviceError(Throwable throwable) {
        return null;
    }

    /**
     * Runs on the UI thread once the scan delay has elapsed. It re-enables both buttons and hides
     * the indicators; the spinner becomes INVISIBLE, so it keeps its layout space, while the bar
     * is removed with GONE.
     */
    private static Object onScanFinished(Button rescanButton, Button resetWifiButton, SmoothProgressBar smoothProgressBar, SpinKitView spinKitView, Task task) {
        rescanButton.setEnabled(true);
        resetWifiButton.setEnabled(true);
        smoothProgressBar.setVisibility(View.GONE);
        spinKitView.setVisibility(View.INVISIBLE);
        return null;
    }

    /**
     * Bolts gives a null result for a faulted task, so the callback receives null in that case as
     * well.
     */
    private Object notifySelection(Task task) {
        Action1 action1 = this.onDeviceSelected;
        if (action1 != null) {
            action1.call(task.getResult());
        }
        return null;
    }

    private Object onConnectResult(TaskCompletionSource taskCompletionSource, Activity activity, Task task) {
        // A faulted task or a false result counts as failure. The fragment closes either way, but
        // only success completes the selection task and emits ConnectionEvents.connected.
        if (task.isFaulted() || !((Boolean) task.getResult()).booleanValue()) {
            AndroidUtils.showToast(activity, getString(R.string.toast_could_not_connect));
            closeFragment();
        } else {
            taskCompletionSource.setResult(CastConnector.connectedDevice);
            closeFragment();
            ConnectionEvents.connected.onNext(CastConnector.connectedDevice);
        }
        return null;
    }


    private void connectDevice(final Activity activity, final ConnectableDevice connectableDevice, final TaskCompletionSource<ConnectableDevice> taskCompletionSource) {
        // Completion is handled in onConnectResult, which either shows the error toast or sets the
        // shared connected device as the result.
        CastConnector.connectAsync(connectableDevice).continueWith(task -> onConnectResult(taskCompletionSource, activity, task));
    }

    private void openWifiSettings(View view) {
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    /**
     * Empty hook that receives the pairing task's result after an Apple TV connect; subclasses can
     * override it.
     */
    protected void onAppIdSelected(String appId) {
    }

    private void startLocalPlayback(final TaskCompletionSource taskCompletionSource, View view) {
        // Playback is stopped first, and only then does the continuation disconnect every cast
        // device and install the local device. The fragment closes at once without waiting for
        // that. trySetResult returns false instead of throwing when the task is already complete.
        PlayerManager.stopAsync().continueWith(task -> {
            CastConnector.disconnectAll();
            CastConnector.connectedDevice = new LocalConnectableDevice();
            taskCompletionSource.trySetResult(CastConnector.connectedDevice);
            return null;
        });
        closeFragment();
    }

    private void showScanningToast(Object obj) {
        AndroidUtils.showToast(getContext(), "scanning " + CastDiscoveryProvider.appIdSwitcher);
    }

    /**
     * Shows the indicators for 15000 ms, the longest of the three scan paths, while resetWifiAsync
     * is started.
     */
    private void resetWifi(View view) {
        scanForDevices(15000);
        CastConnector.disconnectAll();
        CastConnector.resetWifiAsync();
        refreshUi();
    }

    /**
     * Clears the shared connected device and completes the selection with null, so
     * onDeviceSelected must accept a null device.
     */
    private void disconnect(final TaskCompletionSource taskCompletionSource, View view) {
        CastConnector.disconnectAll();
        CastConnector.connectedDevice = null;
        taskCompletionSource.trySetResult(null);
        closeFragment();
    }

    /**
     * Runs on the main thread because the update stream is observed there, and the adapter and
     * view calls below need that. updateEmptyState runs last so the info text matches the reloaded
     * count.
     */
    private void onDeviceUpdate(ConnectableDevice connectableDevice) {
        scanForDevices(5000);
        loadDevices();
        refreshUi();
        ArrayAdapter arrayAdapter = this.adapter;
        if (arrayAdapter != null) {
            arrayAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * Unlike resetWifi, this also resets discovery through DeviceEvents, after every device has
     * been disconnected.
     */
    private void rescan(View view) {
        scanForDevices(10000);
        CastConnector.disconnectAll();
        DeviceEvents.resetDiscovery();
        refreshUi();
    }

    /**
     * Loads all devices, updates the UI and binds the device list and buttons.
     * On an item click, connects the device and closes the fragment.
     *
     * @return a task that completes with the chosen device, or null on disconnect
     */
    private Task<ConnectableDevice> setUpAndScan() {
        // One source shared by every path that ends the dialog with a choice: a row connect, local
        // playback, or disconnect.
        final TaskCompletionSource<ConnectableDevice> taskCompletionSource = new TaskCompletionSource<>();
        Activity activity = getActivity();

        // devices is filled before the adapter is built, so the first layout already shows the
        // known devices.
        scanForDevices(5000);
        loadDevices();
        refreshUi();

        adapter = new ArrayAdapter<ConnectableDevice>(activity, R.layout.item_cast_device, devices) {

            // Runs after AirPlay pairing finishes. It connects the device and hands the pairing
            // task's result, cast to String, to onAppIdSelected.
            private Object onPairingResult(Activity activity, ConnectableDevice connectableDevice, TaskCompletionSource taskCompletionSource, Task task) {
                connectDevice(activity, connectableDevice, taskCompletionSource);
                onAppIdSelected((String) task.getResult());
                return null;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // A new row is inflated on every call instead of reusing the passed view, so each
                // row gets fresh listeners bound to its own device.
                View inflatedView = activity.getLayoutInflater().inflate(R.layout.item_cast_device, null);
                final ConnectableDevice connectableDevice = devices.get(position);
                TextView textView = inflatedView.findViewById(R.id.text_title);
                // Example: a device named Living Room with a null model name shows Living Room,
                // then an empty second line.
                textView.setText(connectableDevice.getFriendlyName() + "\n" + (connectableDevice.getModelName() == null ? "" : connectableDevice.getModelName()));

                inflatedView.setOnClickListener(view1 -> onItemClicked(connectableDevice, activity, taskCompletionSource, view1));

                ImageView imageView = inflatedView.findViewById(R.id.image_thumbnail);
                // The checks run in the order Chrome, Fire TV, Roku, so a device that matches
                // several gets the first icon; any other device gets the generic cast icon.
                if (CastConnector.isChromeDevice(connectableDevice)) {
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_chromecast));
                } else if (CastConnector.isFireTV(connectableDevice)) {
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_firetv));
                } else if (CastConnector.isRoku(connectableDevice)) {
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_roku));
                } else {
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mr_button_connected_22_light));
                }

                inflatedView.setBackground(getContext().getResources().getDrawable(R.drawable.button));
                textView.setTextColor(getResources().getColor(R.color.black));

                // The reboot button starts hidden and is shown, with its listener, only for Chrome
                // devices.
                ImageButton imageButton = inflatedView.findViewById(R.id.button_reboot);
                imageButton.setVisibility(View.GONE);
                if (CastConnector.isChromeDevice(connectableDevice)) {
                    imageButton.setVisibility(View.VISIBLE);
                    imageButton.setOnClickListener(view1 -> onRebootClicked(activity, connectableDevice, view1));
                }

                return inflatedView;
            }

            private void onItemClicked(final ConnectableDevice connectableDevice, final Activity activity, final TaskCompletionSource taskCompletionSource, View view) {
                Log.i(TAG, "view.setOnClickListener: " + connectableDevice);
                Task stopped = Task.forResult(null);
                if (PlayerManager.isPlaying()) {
                    stopped = PlayerManager.stopAsync();
                }
                // The connect waits for the stop, so the stop cannot land on the cast item.
                stopped.continueWith(t -> {
                    // Apple TV devices are paired first, and the connect then runs from
                    // onPairingResult instead of directly.
                    if (CastConnector.isAppleTV(connectableDevice)) {
                        AirPlayPairing.connect(getActivity(), connectableDevice, source)
                                .continueWith(task -> onPairingResult(activity, connectableDevice, taskCompletionSource, task));
                    } else {
                        connectDevice(activity, connectableDevice, taskCompletionSource);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            }

            private void onRebootClicked(Activity activity, ConnectableDevice connectableDevice, View view) {
                CastReceiverHelper.instance.showRebootDialog(activity, connectableDevice);
            }
        };
        deviceList.setAdapter(adapter);
        final PlayPickerFragment playPickerFragment = this;
        rootView.findViewById(R.id.button_rescan).setOnClickListener(view -> playPickerFragment.rescan(view));
        rootView.findViewById(R.id.button_reset_wifi).setOnClickListener(view -> playPickerFragment.resetWifi(view));
        rootView.findViewById(R.id.button_open_wifi).setOnClickListener(view -> playPickerFragment.openWifiSettings(view));
        // Disconnect and local play complete the same taskCompletionSource that the rows use.
        rootView.findViewById(R.id.button_disconnect).setOnClickListener(view -> playPickerFragment.disconnect(taskCompletionSource, view));
        Button button = rootView.findViewById(R.id.button_play_local);
        // Local playback is offered only above KITKAT; on older versions the button is hidden.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            button.setOnClickListener(view -> playPickerFragment.startLocalPlayback(taskCompletionSource, view));
        } else {
            button.setVisibility(View.GONE);
        }
        // Highlights the local-play button with the theme's primary colour when the phone is
        // already the connected device.
        if (CastConnector.connectedDevice instanceof LocalConnectableDevice) {
            button.setBackgroundColor(AndroidUtils.getThemeColor(activity, R.attr.colorPrimary));
            button.setTextColor(getResources().getColor(R.color.white));
        } else {
            button.setTextColor(getResources().getColor(R.color.black));
        }
        updateEmptyState();
        // Returned before any choice is made; a click handler completes it later.
        return taskCompletionSource.getTask();
    }

    private void updateEmptyState() {
        // Exactly one of the two info texts is visible: text_info2 when no playable device is
        // listed, text_info1 otherwise.
        rootView.findViewById(R.id.text_info2).setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.text_info1).setVisibility(devices.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateWifiInfo() {
        WifiInfo wifiInfo = WifiUtils.getWifiInfo(getContext());
        if (wifiInfo != null) {
            TextView textView = rootView.findViewById(R.id.text_title);
            TextView textView2 = rootView.findViewById(R.id.text_info1);
            // There are three cases. A zero IP address, with no permission needed, shows Wi-Fi as
            // off. A needed location permission removes ': {0}' from the message, leaving the
            // title unchanged. Otherwise the SSID fills both the title and the {0} placeholder.
            if (wifiInfo.getIpAddress() == 0 && !needsLocationPermission()) {
                textView.setText("WIFI is OFF");
            } else if (needsLocationPermission()) {
                textView2.setText(getString(R.string.text_play_picker_msg_1).replace(": {0}", ""));
            } else {
                textView.setText(wifiInfo.getSSID());
                textView2.setText(getString(R.string.text_play_picker_msg_1).replace("{0}", "" + wifiInfo.getSSID()));
            }
            ((TextView) rootView.findViewById(R.id.text_info2)).setText(getString(R.string.text_play_picker_msg_2).replace("{0}", "" + wifiInfo.getSSID()));
        }
    }

    boolean isPlayable(ConnectableDevice device) {
        // A device needs some MediaPlayer capability and must not carry either of the two excluded
        // friendly names.
        return device.hasCapabilities(new CapabilityFilter("MediaPlayer.Any").capabilities)
                && !"Nearby device".equals(device.getFriendlyName())
                && !"Nearby device*".equals(device.getFriendlyName());
    }

    void loadDevices() {
        // The list is rebuilt from scratch on each call, so devices that discovery no longer
        // reports disappear. The log line records every device, including rejected ones.
        devices.clear();
        for (Map.Entry<String, ConnectableDevice> entry : DiscoveryManager.getInstance().getAllDevices().entrySet()) {
            ConnectableDevice connectableDevice = entry.getValue();
            String name = connectableDevice.getFriendlyName();
            Log.i(TAG, "PlayPickerFragment: " + name);
            if (isPlayable(connectableDevice)) {
                devices.add(connectableDevice);
            }
        }
    }

    void refreshUi() {
        final Activity activity = getActivity();
        // Skips the refresh when the fragment has no activity. Otherwise updateWifiInfo is posted
        // to the UI thread, and runOnUiThread runs it at once if already on that thread.
        if (activity == null) {
            return;
        }
        final PlayPickerFragment fragment = this;
        activity.runOnUiThread(() -> fragment.updateWifiInfo());
    }

    boolean needsLocationPermission() {
        // True only from O_MR1 on and only while coarse location is not granted.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1 && !PermissionChecker.INSTANCE.hasPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION");
    }

    void closeFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * On each device update, restart the scan indicator, reload all devices and refresh the UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView and deviceList must be assigned before setUpAndScan, which uses both.
        rootView = inflater.inflate(R.layout.fragment_play_picker, container,
                false);
        deviceList = rootView.findViewById(R.id.listView);
        customButton = rootView.findViewById(R.id.button_custom);
        customButton.setVisibility(View.GONE);

        final PlayPickerFragment playPickerFragment = this;
        // The continuation receives the finished selection task and passes its result on to
        // onDeviceSelected.
        setUpAndScan().continueWith(task -> playPickerFragment.notifySelection(task));

        reportButton = rootView.findViewById(R.id.button_report);

        // onBackpressureDrop discards updates that arrive while downstream has not requested more.
        disposables.add(DeviceEvents.deviceUpdates.onBackpressureDrop()
                .onErrorReturn(throwable -> handleDeviceError(throwable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectableDevice -> onDeviceUpdate(connectableDevice)));
        // Each scan event shows a toast with the current CastDiscoveryProvider.appIdSwitcher
        // value.
        subscriptions.add(DeviceEvents.scanEvents
                .subscribe(obj -> showScanningToast(obj)));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both containers are released here so that no event reaches the views after they are
        // gone.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        disposables.clear();
    }

    void scanForDevices(int delayMillis) {
        // Each call schedules its own timer. When scans overlap, the first timer to fire
        // re-enables the buttons and hides the indicators, even if a longer scan started later.
        final Button rescanButton = rootView.findViewById(R.id.button_rescan);
        rescanButton.setEnabled(false);
        final Button resetWifiButton = rootView.findViewById(R.id.button_reset_wifi);
        resetWifiButton.setEnabled(false);
        final SpinKitView spinKitView = rootView.findViewById(R.id.spin_kit_view);
        spinKitView.setVisibility(View.VISIBLE);
        final SmoothProgressBar smoothProgressBar = rootView.findViewById(R.id.progress_bar);
        smoothProgressBar.setVisibility(View.VISIBLE);

        // The delay only times the indicators and does not wait for discovery. UI_THREAD_EXECUTOR
        // is needed because the continuation touches views.
        Task.delay(delayMillis).continueWith(task -> onScanFinished(rescanButton, resetWifiButton, smoothProgressBar, spinKitView, task), Task.UI_THREAD_EXECUTOR);
    }

}

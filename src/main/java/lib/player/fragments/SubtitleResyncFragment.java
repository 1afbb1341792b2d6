/*
 * Dialog with four buttons that move every cue of a local SRT file earlier or later. Each button
 * calls shiftSubtitles with a fixed offset in milliseconds. shiftSubtitles disables the buttons
 * and rewrites the file on a background thread. When the rewrite ends, the spinner is hidden and
 * the buttons are enabled again on the UI thread. The file path comes from the "file" argument,
 * and the shifted document is also handed to PlayerManager as the active subtitle.
 */
package lib.player.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import lib.player.PlayerManager;
import lib.player.R;
import lib.player.subtitle.SubtitleParser;
import lib.player.subtitle.SubtitleShifter;
import lib.player.subtitle.format.SrtReader;
import lib.player.subtitle.format.SrtWriter;
import lib.player.subtitle.format.SubtitleDocument;
import lib.util.AndroidUtils;

public class SubtitleResyncFragment extends DialogFragment {

    @BindView(R.id.button_subtract1)
    protected ImageButton button_subtract1;

    @BindView(R.id.button_add1)
    protected ImageButton button_add1;

    @BindView(R.id.button_subtract2)
    protected ImageButton button_subtract2;

    @BindView(R.id.button_add2)
    protected ImageButton button_add2;

    @BindView(R.id.spin_kit_view)
    protected SpinKitView spinKitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subtitle_reync, container, false);
        ButterKnife.bind(this, view);
        button_subtract1.setOnClickListener(this::onSubtractSmall);
        button_add1.setOnClickListener(this::onAddSmall);
        button_subtract2.setOnClickListener(this::onSubtractLarge);
        button_add2.setOnClickListener(this::onAddLarge);
        return view;
    }

    /**
     * Each button passes a fixed offset to shiftSubtitles: 500 or 2000 ms, or the same amounts
     * negated.
     */
    private void onSubtractSmall(View view) {
        shiftSubtitles(500);
    }

    private void onAddSmall(View view) {
        shiftSubtitles(-500);
    }

    private void onSubtractLarge(View view) {
        shiftSubtitles(2000);
    }

    private void onAddLarge(View view) {
        shiftSubtitles(-2000);
    }

    /**
     * The buttons stay disabled while a shift runs, so two rewrites of the same file cannot
     * overlap.
     */
    void shiftSubtitles(long ms) {

        Log.i("resync", ms + "");

        spinKitView.setVisibility(View.VISIBLE);
        setButtonsEnabled(false);

        // The completion runs on the UI thread whether resyncFile succeeded or not, because
        // resyncFile catches its own exceptions and returns normally.
        Task.callInBackground(() -> resyncFile(ms)).continueWith(t -> onResyncComplete(t), Task.UI_THREAD_EXECUTOR);
    }

    private Object onResyncComplete(Task t) {
        spinKitView.setVisibility(View.INVISIBLE);
        setButtonsEnabled(true);
        return null;
    }

    void setButtonsEnabled(boolean enabled) {
        button_subtract1.setEnabled(enabled);
        button_subtract2.setEnabled(enabled);
        button_add1.setEnabled(enabled);
        button_add2.setEnabled(enabled);
    }

    /**
     * Reads the file named by the "file" argument as UTF-8 SRT, shifts every cue by shiftBy
     * milliseconds, and writes it back over the same path. Any failure is logged and shown as a
     * toast, and the file is left as it was read or partly written.
     */
    private Object resyncFile(long shiftBy) {
        try
        {
            SrtReader reader = new SrtReader("utf-8");
            String file = getArguments().getString("file");

            SubtitleDocument doc = reader.read(new FileInputStream(file), false);

            SubtitleShifter.shift(doc, shiftBy);

            SrtWriter writer = new SrtWriter("utf-8");
            writer.write(doc, new FileOutputStream(file));

            // The parsed, shifted document becomes the active subtitle, so playback uses the new
            // timings without the file being read again.
            PlayerManager.setSubtitle(SubtitleParser.parse(file, doc));
            Log.i("resync", file);
        }
        catch (Exception ex)
        {
            Log.e("SubtitleResyncFragment", "resync: " + ex.getMessage(), ex);
            AndroidUtils.showToast(getContext(), "resync failed: " + ex.getMessage());
        }

        return null;
    }

}

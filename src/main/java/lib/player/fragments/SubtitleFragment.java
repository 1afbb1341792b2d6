/*
 * Dialog that finds .srt and .vtt files under external storage and lets the user attach, remove or
 * retime a subtitle for the current playlist item. onCreateView binds the views, finds the item by
 * the "id" argument, sets up the list adapter and starts a search with empty text, which lists
 * every subtitle file. Each search cancels the previous scan and empties the adapter before a new
 * FileFinder stream adds files one by one on the main thread. Choosing a row records its URL for
 * highlighting and passes it to PlayerManager.setSubtitle. The sync button opens
 * SubtitleResyncFragment for that URL.
 */
package lib.player.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.connectsdk.core.SubtitleInfo;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.regex.Pattern;

import lib.media.MediaItem;
import lib.player.PlayerManager;
import lib.player.R;
import lib.util.AndroidUtils;
import lib.util.FileFinder;
import lib.util.ProgressUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SubtitleFragment extends DialogFragment {

    @BindView(R.id.text_title)
    protected TextView text_title;

    @BindView(R.id.list_view)
    protected ListView list_view;

    @BindView(R.id.text_search)
    protected EditText text_search;

    @BindView(R.id.button_search)
    protected ImageButton button_search;

    @BindView(R.id.button_remove)
    protected ImageButton button_remove;

    @BindView(R.id.button_sync)
    protected ImageButton button_sync;

    @BindView(R.id.spinner_language)
    protected Spinner spinner_language;

    @BindView(R.id.spin_kit_view)
    protected SpinKitView spinKitView;

    /**
     * Holds the subtitle list rows; filled by search results and read by the row highlighting.
     */
    protected ArrayAdapter<SubtitleInfo> adapter;
    protected CompositeSubscription subscriptions;
    /**
     * Holds only the running file scan, so a new search can cancel it without touching other
     * subscriptions.
     */
    protected CompositeSubscription searchSubscriptions;
    protected MediaItem mediaItem;
    protected String[] languageCodes;
    /**
     * URL of the subtitle in use; null when none is set or after remove. Compared to each row's
     * URL to pick the highlight.
     */
    protected String selectedSubtitleUrl;

    private void onSearchClick(View view) {
        search(text_search.getText().toString());
    }

    /**
     * A null file is ignored. After a failed scan is shown by showError, fallbackFile returns null,
     * and onErrorReturn passes that null here.
     */
    private void addSubtitle(File file)
    {
        if (file == null)
            return;

        adapter.add(new SubtitleInfo.Builder(file.getAbsolutePath())
                .setLabel(file.getName())
                .build());
    }

    private void showError(Throwable e) {
        AndroidUtils.showToast(getContext(), e + "");
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(text_search.getText().toString());
            return true;
        }
        return false;
    }

    private static File fallbackFile(Throwable e) {
        return null;
    }

    private void hideProgress() {
        spinKitView.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs an "id" argument. When no playlist item matches, or the playlist is null, mediaItem
     * stays null and showTitle leaves the title untouched.
     */
    void loadCurrentItem()
    {
        if (PlayerManager.playlist == null)
            return;

        String id = getArguments().getString("id");

        for (MediaItem item : PlayerManager.playlist.getItems()) {
            if (item.id().equals(id)) {
                mediaItem = item;
                return;
            }
        }
    }

    protected void onSubtitleSelected(SubtitleInfo selectedSubtitle)
    {
        selectedSubtitleUrl = selectedSubtitle.getUrl();
        adapter.notifyDataSetChanged();
        PlayerManager.setSubtitle(selectedSubtitle);
    }

    private void onRemoveClick(View view) {
        selectedSubtitleUrl = null;
        adapter.notifyDataSetChanged();
        PlayerManager.setSubtitle(null);
    }

    /**
     * Passes the selected URL as the "file" argument; the resync screen rewrites that file in
     * place, so it must be a local path.
     */
    private void onSyncClick(View view) {
        SubtitleResyncFragment fragment = new SubtitleResyncFragment();
        Bundle args = new Bundle();
        args.putString("file", selectedSubtitleUrl);
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "SubtitleResyncFragment");
    }

    /**
     * The old scan is cleared before the adapter is emptied, so results from it cannot mix into
     * the new list.
     */
    protected void search(String text) {

        ProgressUtils.showProgress(getActivity());
        searchSubscriptions.clear();
        adapter.clear();

        startSearch(text);
    }

    void showTitle() {
        if (mediaItem != null)
            text_title.setText(mediaItem.title());
    }

    /**
     * Empty or blank text lists every .srt and .vtt file. Other text is quoted so regex characters
     * match literally; for example "a.b" yields ".*\Qa.b\E.*\.srt$|.*\Qa.b\E.*\.vtt$", and the
     * match ignores case.
     */
    protected void startSearch(String text) {

        spinKitView.setVisibility(View.VISIBLE);

        String pattern;

        if (text.trim().equals(""))
            pattern = "\\.srt$|\\.vtt$";
        else {
            // the search text is matched literally
            String quoted = Pattern.quote(text);
            pattern = String.format(".*%s.*\\.srt$|.*%s.*\\.vtt$", quoted, quoted);
        }

        // On an error, the error is shown as a toast and the stream then emits null and completes,
        // so hideProgress still runs and addSubtitle skips the null item.
        Subscription searchSubscription = FileFinder.findFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), Pattern.compile(pattern, Pattern.CASE_INSENSITIVE))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> showError(e))
                .onErrorReturn(e -> fallbackFile(e))
                .doOnCompleted(() -> hideProgress())
                .subscribe(file -> {
                    addSubtitle(file);
                });

        searchSubscriptions.add(searchSubscription);
    }

    protected void setupAdapter()
    {
        // Rows use item_subtitle, and each row's own button selects that row's subtitle.
        adapter = new ArrayAdapter<SubtitleInfo>(getActivity(), R.layout.item_subtitle, R.id.text_title)
        {
            private void onSetSubtitle(SubtitleInfo item, View view) {
                onSubtitleSelected(item);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                SubtitleInfo item = getItem(position);

                ((TextView) view.findViewById(R.id.text_title)).setText(item.getLabel());

                ((TextView) view.findViewById(R.id.text_language)).setText(item.getLanguage());

                ((TextView) view.findViewById(R.id.text_info)).setText(item.getUrl().startsWith("/") ? "Local Storage" : "Web");

                ((TextView) view.findViewById(R.id.text_type)).setText(FileFinder.getFileExtension(item.getUrl()));

                // Only the row whose URL equals the selected one is painted green; the other rows
                // get the view's drawing-cache background so reused views lose an old highlight.
                view.setBackgroundColor((selectedSubtitleUrl != null && selectedSubtitleUrl.equals(item.getUrl())) ? getResources().getColor(R.color.holo_green_dark) : view.getDrawingCacheBackgroundColor());

                view.findViewById(R.id.button_set_subtitle).setOnClickListener(v -> {
                    onSetSubtitle(item, v);
                });

                return view;
            }
        };

        list_view.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_subtitle, container, false);

        // Binding has to come before any of the view fields below are used.
        ButterKnife.bind(this, view);

        subscriptions = new CompositeSubscription();
        searchSubscriptions = new CompositeSubscription();

        loadCurrentItem();
        showTitle();

        button_search.setOnClickListener(this::onSearchClick);
        button_sync.setOnClickListener(this::onSyncClick);
        button_remove.setOnClickListener(this::onRemoveClick);
        text_search.setOnEditorActionListener(this::onEditorAction);

        spinner_language.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.subtitle_languages, android.R.layout.simple_spinner_dropdown_item));
        languageCodes = getResources().getStringArray(R.array.subtitle_languages_codes);

        setupAdapter();
        startSearch("");

        return view;
    }

    /**
     * Stopping both groups ends a running scan, so it cannot add rows or change views after the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.unsubscribe();
        searchSubscriptions.unsubscribe();
    }
}

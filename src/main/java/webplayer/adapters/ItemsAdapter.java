/*
 * Binds a list of Media rows into a RecyclerView, inflating item_media for each row. The
 * ViewHolder constructor applies theme colors once per created view: text is white or black by the
 * night pref, and icons are tinted with the palette accent. A theme change therefore reaches only
 * views created afterward. onBindViewHolder fills the thumbnail, type icon and text, title and
 * host, then attaches play, cast and row-click listeners. The optional onPlay and onItemClick
 * callbacks replace the default play and link-opening actions. setItems swaps the list without
 * calling any notify method, so the RecyclerView redraws only when the caller tells it to.
 */
package webplayer.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.common.util.extensions.ViewUtils;
import com.mellania.QKSMS.common.widget.QkTextView;
import com.mellania.QKSMS.feature.main.MainActivity;

import java.util.List;

import lib.browser.R;
import lib.util.UrlUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.functions.Action1;

import webplayer.App;
import webplayer.db.Media;
import webplayer.utils.AppUtil;
import webplayer.utils.PlayUtil;

public final class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and null-checked before use; while it is unset, the play button falls back to
     * PlayUtil.play.
     */
    @NotNull
    public Action1<Media> onPlay;
    /**
     * When this is null, a row click opens the media's link in the activity's Navigator, if the
     * media has a link.
     */
    @Nullable
    private Action1<Media> onItemClick;
    @NotNull
    private MainActivity activity;
    /**
     * Held by reference, not copied, so changes the caller makes to the list show up here on the
     * next bind.
     */
    @NotNull
    private List<Media> items;

    public ItemsAdapter(@NotNull MainActivity mainActivity, @NotNull List<Media> list) {
        super();
        this.activity = mainActivity;
        this.items = list;
    }

    @NotNull
    public final MainActivity getActivity() {
        return activity;
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @NotNull
    public final List<Media> getItems() {
        return items;
    }

    @Nullable
    public final Action1<Media> getOnItemClick() {
        return onItemClick;
    }

    @NotNull
    public final Action1<Media> getOnPlay() {
        return onPlay;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int index) {
        Integer count;
        if (items != null) {
            count = Integer.valueOf(items.size());
        } else {
            count = null;
        }
        // A position past the end of the list leaves the row's views as they were.
        if (index >= count) {
            return;
        }
        Media media = items.get(index);

        View view = ((ViewHolder) viewHolder).itemView;

        // The thumbnail is loaded before the row's other fields are filled.
        AppUtil.INSTANCE.loadItemThumbnail(media, (ImageView) view.findViewById(com.mellania.QKSMS.R.id.image_thumbnail));
        view = viewHolder.itemView;
        Context context = viewHolder.itemView.getContext();
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_round));
        ((ImageView) view.findViewById(com.mellania.QKSMS.R.id.image_type)).setImageResource((media.isVideo()) ? www.webplayer.R.drawable.ic_videocam_black_24dp : (media.isAudio()) ? www.webplayer.R.drawable.ic_audiotrack_black_24dp : R.drawable.ic_image_black_24dp);
        ((ImageView) view.findViewById(com.mellania.QKSMS.R.id.image_type)).setVisibility(media.isVideo() || media.isAudio() || media.isImage() ? View.VISIBLE : View.INVISIBLE);
        TextView textView = (TextView) view.findViewById(com.mellania.QKSMS.R.id.text_type);
        textView.setText(media.getType());
        QkTextView qkTextView = (QkTextView) view.findViewById(com.mellania.QKSMS.R.id.text_title);
        qkTextView.setText(media.getTitle());

        textView = (TextView) view.findViewById(com.mellania.QKSMS.R.id.text_host);
        // Local media show their full id, such as a file path. Remote media show only the host
        // part of their URL.
        textView.setText(media.isLocal() ? media.id() : UrlUtils.getHost(media.id()));
        ((ImageButton) view.findViewById(com.mellania.QKSMS.R.id.button_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Listeners are recreated on each bind and capture this row's media, so a recycled
                // view acts on its current item. A set onPlay replaces the default play.
                if (onPlay != null) onPlay.call(media);
                else PlayUtil.INSTANCE.play(media);
            }
        });
        ((ImageButton) view.findViewById(com.mellania.QKSMS.R.id.button_cast)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Casting needs the hosting activity, not just the row's context.
                PlayUtil.INSTANCE.cast(ItemsAdapter.this.getActivity(), media);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ItemsAdapter.this.getOnItemClick() != null) {
                    ItemsAdapter.this.getOnItemClick().call(media);
                }
                else {
                    // A media with no link does nothing on a row click unless onItemClick is set.
                    if (media.getLink() != null) {
                        Navigator navigator = ItemsAdapter.this.getActivity().getNavigator();
                        navigator.openUrl(media.getLink());
                    }
                }
            }
        });
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent so it gets the parent's layout params, but it is
        // not attached (false), because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(www.webplayer.R.layout.item_media, viewGroup, false);
        return new ViewHolder(view);
    }

    public final void setActivity(@NotNull MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void setItems(@NotNull List<Media> list) {
        items = list;
    }

    public final void setOnItemClick(@Nullable Action1<Media> action) {
        onItemClick = action;
    }

    public final void setOnPlay(@NotNull Action1<Media> action) {
        onPlay = action;
    }

    public static final class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public ViewHolder(@NotNull View view) {
            super(view);
            Resources resources = view.getResources();
            // The night pref is read once, when the holder is created; recycled views keep the
            // colors they got at creation.
            boolean night = App.INSTANCE.getPrefs().getNight().get();
            int color = resources.getColor(night ? www.webplayer.R.color.white : www.webplayer.R.color.black);
            // Uses the palette's default theme to get the accent that tints the type, extract,
            // play and cast icons and colors the host text.
            int accent = ColorPalette.get$default(App.INSTANCE.getColors(), 0L, 1, null).getAccent();
            ((QkTextView) view.findViewById(com.mellania.QKSMS.R.id.text_title)).setTextColor(color);
            ((TextView) view.findViewById(com.mellania.QKSMS.R.id.text_type)).setTextColor(color);
            ImageView imageView = (ImageView) view.findViewById(com.mellania.QKSMS.R.id.image_type);
            ViewUtils.tint(imageView, accent);
            imageView = (ImageView) view.findViewById(com.mellania.QKSMS.R.id.image_extract);
            ViewUtils.tint(imageView, accent);
            ImageButton imageButton = (ImageButton) view.findViewById(com.mellania.QKSMS.R.id.button_play);
            ViewUtils.tint(imageButton, accent);
            imageButton = (ImageButton) view.findViewById(com.mellania.QKSMS.R.id.button_cast);
            ViewUtils.tint(imageButton, accent);
            ((TextView) view.findViewById(com.mellania.QKSMS.R.id.text_host)).setTextColor(accent);
        }
    }
}

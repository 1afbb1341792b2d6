/*
 * Media record that is both a playable item for the player library and a row stored through the
 * Sugar ORM, keyed by a unique URI. Fields marked ignored, such as position, the online and
 * extract flags, the headers map and the local-server choice, live only in memory; the headers map
 * is serialized into headersJson on save. getPlayUri returns either the raw URI or a URL on the
 * app's local server, picking a file, live or url route from the URI's shape. The companion looks
 * rows up by URI, swaps list items for stored copies in the background, searches titles and
 * patches single columns with direct SQL.
 */
package webplayer.db;

import android.net.Uri;
import android.util.Log;

import bolts.Task;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;
import com.orm.query.Select;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.NotImplementedError;

import lib.media.MediaItem;
import lib.util.UrlUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webplayer.utils.PlayUtil;

@Table
public final class Media extends SugarRecord implements MediaItem {
    public static final Companion Companion = new Companion();
    /**
     * Serves as the item id through id() and is unique in the table; Gson reads and writes it
     * under the name _id.
     */
    @SerializedName("_id")
    @Unique
    @Nullable
    private String uri;
    @Nullable
    private String title;
    @Nullable
    private String subTitle;
    @Nullable
    private String description;
    @Nullable
    private String type;
    @Nullable
    private String thumbnail;
    @Nullable
    private String link;
    private long duration;
    /**
     * Playback position is in memory only and is not a column, so it is lost when a row is
     * reloaded.
     */
    @Ignore
    private long position;
    @Ignore
    private boolean isOnline;
    @Ignore
    private boolean _isExtract;
    /**
     * Persisted text form of the headers map, written by headersToJson during save; Gson uses the
     * name headers_json.
     */
    @SerializedName("headers_json")
    @Nullable
    private String headersJson;
    @Nullable
    private String user;
    /**
     * In memory only: ignored by the ORM and excluded from Gson in both directions, so it reaches
     * storage solely through headersJson.
     */
    @Ignore
    @Expose(
        deserialize = false,
        serialize = false
    )
    @SerializedName("_headers")
    @Nullable
    private Map<String, String> headers;
    @Ignore
    private boolean useLocalServer;
    @Nullable
    private String key;

    public final boolean isOnline() {
        return this.isOnline;
    }

    public final void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    @Nullable
    public final String getSubTitle() {
        return this.subTitle;
    }

    public final void setSubTitle(@Nullable String subTitle) {
        this.subTitle = subTitle;
    }

    @Nullable
    public final String getHeadersJson() {
        return this.headersJson;
    }

    public final void setHeadersJson(@Nullable String headersJson) {
        this.headersJson = headersJson;
    }

    @Nullable
    public final String getUser() {
        return this.user;
    }

    public final void setUser(@Nullable String user) {
        this.user = user;
    }

    @Nullable
    public final String getKey() {
        return this.key;
    }

    public final void setKey(@Nullable String key) {
        this.key = key;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }

    @Override
    @Nullable
    public String id() {
        return this.uri;
    }

    @Override
    public void id(@NotNull String id) {
        this.uri = id;
    }

    /**
     * Always null; this type carries no wrapped object.
     */
    @Override
    @Nullable
    public Object anyObject() {
        return null;
    }

    public void anyObject(@Nullable Object o) {
        String message = "An operation is not implemented: " + "not implemented";
        throw new NotImplementedError(message);
    }

    /**
     * Never null to callers: a missing title comes back as an empty string, while getTitle returns
     * the raw field.
     */
    @Override
    @NotNull
    public String title() {
        String title = this.title;
        return title != null ? title : "";
    }

    @Override
    public void title(@NotNull String title) {
        this.title = title;
    }

    /**
     * Records carry no date, so this always returns null.
     */
    @Override
    @Nullable
    public Date date() {
        return null;
    }

    @Override
    @Nullable
    public String description() {
        return this.description;
    }

    @Override
    public void description(@Nullable String description) {
        this.description = description;
    }

    @Override
    @Nullable
    public String type() {
        return this.type;
    }

    @Override
    public void type(@NotNull String type) {
        this.type = type;
    }

    @Override
    @Nullable
    public String thumbnail() {
        return this.thumbnail;
    }

    @Override
    public void thumbnail(@Nullable String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    @Nullable
    public String link() {
        return this.link;
    }

    @Override
    public void link(@Nullable String link) {
        this.link = link;
    }

    @Override
    @Nullable
    public String subTitle() {
        return this.subTitle;
    }

    public void subTitle(@NotNull String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public long duration() {
        return this.duration;
    }

    @Override
    public void duration(long duration) {
        this.duration = duration;
    }

    @Override
    public long position() {
        return this.position;
    }

    @Override
    public void position(long position) {
        this.position = position;
    }

    /**
     * Reads the in-memory extract flag; it is not persisted.
     */
    public boolean getExtract() {
        return this._isExtract;
    }

    @Override
    public void setExtract(boolean extract) {
        this._isExtract = extract;
    }

    @Override
    public boolean isImage() {
        String type = this.type;
        return type != null && type.startsWith("image");
    }

    /**
     * Any application type counts as video, for example application/octet-stream; a null type is
     * neither image, video nor audio.
     */
    @Override
    public boolean isVideo() {
        String type = this.type;
        return type != null && (type.startsWith("video") || type.startsWith("application"));
    }

    @Override
    public boolean isAudio() {
        String type = this.type;
        return type != null && type.startsWith("audio");
    }

    /**
     * True when the URI's extension is m3u8 or the type contains mpegurl. The type test is
     * case-sensitive: audio/mpegurl matches, while application/x-mpegURL matches only if the
     * extension is m3u8.
     */
    @Override
    public boolean isHls() {
        boolean hls;
        if (!"m3u8".equals(UrlUtils.getFileExtensionSafe(this.uri)) && (this.type == null || !this.type.contains("mpegurl"))) {
            hls = false;
        } else {
            hls = true;
        }

        return hls;
    }

    @Override
    @Nullable
    public String getPlayUri() {
        String playUri;
        // Without the local server the raw URI is returned unchanged, and it may be null.
        if (this.useLocalServer) {
            String localPath;
            if (this.isLocal()) {
                localPath = this.getLocalServerFilePath();
            } else if (this.isLiveStream()) {
                localPath = this.getLocalServerLivePath();
            } else {
                localPath = this.getLocalServerUrlPath();
            }

            playUri = localPath;
        } else {
            playUri = this.uri;
        }

        return playUri;
    }

    @Override
    public boolean useLocalServer() {
        return this.useLocalServer;
    }

    @Override
    public void useLocalServer(boolean useLocalServer) {
        this.useLocalServer = useLocalServer;
    }

    @Override
    @Nullable
    public Map<String, String> headers() {
        return this.headers;
    }

    @Override
    public void headers(@Nullable Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Headers are serialized first so the stored JSON matches the current map, then the row is
     * written and the result of SugarRecord.save is returned.
     */
    @Override
    public long save() {
        Log.i("SAVING MEDIA", String.format("%s, %s, %s", this.type, this.uri, this.title));
        this.headersToJson();
        return super.save();
    }

    public final void headersToObject() {
    }

    /**
     * headersJson is left untouched when the map is null or Gson throws, so setting the map to
     * null does not clear the stored JSON.
     */
    public final void headersToJson() {
        if (this.headers != null) {
            try {
                this.headersJson = (new Gson()).toJson(this.headers);
            } catch (Exception e) {
                // the previous JSON is kept
            }
        }

    }

    @Nullable
    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final void setHeaders(@Nullable Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Called by Companion.get on each row it loads.
     */
    public final void initialize() {
        this.headersToObject();
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getLink() {
        return this.link;
    }

    public final void setLink(@Nullable String link) {
        this.link = link;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final long getPosition() {
        return this.position;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public final String getUri() {
        return this.uri;
    }

    public final void setUri(@Nullable String uri) {
        this.uri = uri;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

    @Nullable
    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(@Nullable String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @NotNull
    public final String getLocalServerUrlPath() {
        return String.format("%s/%s?path=%s", PlayUtil.INSTANCE.getLocalServerPath(), "url", Uri.encode(this.uri));
    }

    @NotNull
    public final String getLocalServerFilePath() {
        return String.format("%s/%s?path=%s", PlayUtil.INSTANCE.getLocalServerPath(), "file", Uri.encode(this.uri));
    }

    @NotNull
    public final String getLocalServerLivePath() {
        return String.format("%s/%s?path=%s", PlayUtil.INSTANCE.getLocalServerPath(), "live", Uri.encode(this.uri));
    }

    /**
     * A plain substring test, so .m3u8 anywhere in the URI, including a query string, counts;
     * isHls checks the extension or type instead.
     */
    public final boolean isLiveStream() {
        return this.uri != null && this.uri.contains(".m3u8");
    }

    public final boolean isLocal() {
        return this.uri != null && this.uri.startsWith("/");
    }

    public final boolean getUseLocalServer() {
        return this.useLocalServer;
    }

    public final void setUseLocalServer(boolean useLocalServer) {
        this.useLocalServer = useLocalServer;
    }

    public static final class Companion {
        /**
         * Returns null for a null key or when no row has that URI; because URI is unique, first()
         * sees at most one row.
         */
        @Nullable
        public final Media get(@Nullable String key) {
            if (key == null) {
                return null;
            } else {
                Media media = Select.from(Media.class).where("URI = ?", new String[]{key}).first();
                if (media != null) {
                    media.initialize();
                }

                return media;
            }
        }

        @NotNull
        public final Task<?> assign(@Nullable final List<Media> medias) {
            Task<?> task;
            if (medias == null) {
                task = Task.forResult(null);
            } else {
                // Each item is replaced by its stored copy, when there is one
                task = Task.callInBackground(new Callable<Void>() {
                    @Override
                    @Nullable
                    public final Void call() {
                        int i = 0;

                        // The size is read once; the loop only sets elements and never adds or
                        // removes them, so the bound stays valid.
                        for (int size = medias.size(); i < size; ++i) {
                            // A null URI makes get return null, so such items keep their original
                            // objects.
                            Media item = Media.Companion.get(medias.get(i).getUri());
                            if (item != null) {
                                medias.set(i, item);
                            }
                        }

                        return null;
                    }
                });
            }

            return task;
        }

        /**
         * Matches titles that contain the query anywhere, with the query bound as a parameter; a %
         * or _ in the query still acts as a LIKE wildcard.
         */
        @NotNull
        public final Task<List<Media>> search(@NotNull final String query) {
            return Task.callInBackground(new Callable<List<Media>>() {
                @Override
                public final List<Media> call() {
                    return Select.from(Media.class).where("TITLE LIKE ?", new String[]{"%" + query + "%"}).list();
                }
            });
        }

        public final void updateSubTitle(@NotNull String uri, @NotNull String subTitle) {
            Log.i("updateSubTitle", String.format("%s: %s", uri, subTitle));
            // Writes straight to the table without loading a record; an unknown URI changes no
            // rows.
            SugarRecord.executeQuery("UPDATE MEDIA SET SUB_TITLE = ? WHERE URI = ?", subTitle, uri);
        }

        public final void updateDuration(@NotNull String uri, long duration) {
            Log.i("updateDuration", String.format("%s: %s", duration, uri));
            // The duration is passed as decimal text, so 125000 becomes the string 125000, and
            // only rows with that exact URI are updated.
            SugarRecord.executeQuery("UPDATE MEDIA SET DURATION = ? WHERE URI = ?", "" + duration, uri);
        }

        private Companion() {
        }

    }
}

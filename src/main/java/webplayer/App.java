/*
 * Keeps process-wide state in static fields (the application Context, the Preferences wrapper and
 * the ColorPalette) and wires up the app's libraries at startup. initialize stores the context
 * first, because every later step reads it. It then runs initPrefs, initDataBases,
 * initContentManager and initPlayer in that order, and finishes with the browser Bootstrap.
 * initPlayer ends by calling setupCasting, which registers the cast service classes with
 * discovery. The getters and setters on INSTANCE read and write the same static fields that other
 * classes can also reach directly.
 */
package webplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatDelegate;

import com.connectsdk.service.AirPlayService;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.RokuService;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.orm.SchemaGenerator;
import com.orm.SugarContext;
import com.orm.SugarDb;
import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.feature.main.MainActivity;
import com.mellania.QKSMS.util.Preferences;

import kotlin.collections.SetsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import bolts.Task;

import lib.app_common.AppCommon;
import lib.app_common.MoreAppsFragment;
import lib.browser.Bootstrap;
import lib.browser.BrowserContentManager;
import lib.media.MediaItem;
import lib.player.PlayerManager;
import lib.player.PlayerService;
import lib.player.TrackList;
import lib.player.casting.CastConnector;
import lib.player.casting.CastDiscovery;
import lib.player.casting.FireTVService;
import lib.resolve.ContentTypeRequester;
import lib.resolve.ContextHolder;
import lib.server.StreamServer;
import lib.videoview.ExoPlayerViewActivity;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

import webplayer.core.Config;
import webplayer.db.History;
import webplayer.db.Media;

import www.webplayer.R;

/**
 * The static fields hold a Context, which lint flags as a possible leak, so that warning is
 * suppressed for the whole class.
 */
@SuppressLint("StaticFieldLeak")
public final class App {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final App INSTANCE = new App();
    /**
     * Outside setColors nothing in this class assigns colors, so it stays null until a caller sets
     * it.
     */
    @NotNull
    public static ColorPalette colors;
    @NotNull
    public static Context context;
    @NotNull
    public static Preferences prefs;

    private App() {
    }

    @NotNull
    public final ColorPalette getColors() {
        return colors;
    }

    @NotNull
    public final Context getContext() {
        return context;
    }

    @NotNull
    public final Preferences getPrefs() {
        return prefs;
    }

    /**
     * Media is registered as the browser's media class before ContentTypeRequester.initialize
     * reads it back, so both use the same entity class.
     */
    public final void initContentManager() {
        BrowserContentManager.INSTANCE.setMediaClass(Media.class);
        ContentTypeRequester.initialize(BrowserContentManager.INSTANCE.getMediaClass());
        ContentTypeRequester.excludedExtensions = SetsKt.setOf(new String[]{"svg"});
        // Case-insensitive, so a type such as "Video/MP4" also matches.
        ContentTypeRequester.audioVideoPattern = Pattern.compile("video|audio|mpeg", Pattern.CASE_INSENSITIVE);
    }

    /**
     * SugarContext.init must run before the schema generator creates tables on the Sugar database.
     */
    public final void initDataBases() {
        SugarContext.init(context);
        SchemaGenerator schemaGenerator = new SchemaGenerator(context);
        schemaGenerator.createDatabase(new SugarDb(context).getDB());
        ContextHolder.INSTANCE.setContext(context);
    }

    /**
     * Must run after initPrefs and initDataBases, since the position updates below write into the
     * History table.
     */
    public final void initPlayer() {
        PlayerManager.init(context);
        PlayerService.setAppContext(context);
        PlayerManager.playlist = new TrackList();
        // sample emits at most the latest position in each 15-second window, so a minute of
        // playback saves about four History rows instead of one per update.
        PlayerManager.positionUpdates.sample(15L, TimeUnit.SECONDS).subscribe((Action1<MediaItem>) item -> History.Companion.save(item.id(), item.position()));
        PlayerService.serviceClass = MainActivity.class;
        PlayerManager.engineClass = ExoPlayerViewActivity.class;
        StreamServer.port = Config.INSTANCE.getLOCALSERVER_PORT();
        setupCasting();
    }

    /**
     * On first launch the open count is 0, so the night flag is seeded from resources and the
     * theme color is set; on every launch the count goes up by one. A fresh install reads 0, seeds
     * both, and stores 1; the next launch reads 1, skips seeding, and stores 2.
     */
    public final void initPrefs() {
        prefs = new Preferences(RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context)));
        int openCount = prefs.getAppOpenCount().get();
        if (openCount == 0) {
            prefs.getNight().set(context.getResources().getBoolean(R.bool.night_mode));
            // flavor check without effect; the theme color below is always set
            if ("noAnalytics".hashCode() != -2097588725) {
            }
            Preferences.get$default(prefs, 0L, 1, null).set(context.getResources().getColor(R.color.holo_green_light));
        }
        prefs.getAppOpenCount().set(openCount + 1);
        // The app's DayNight theme follows the night pref, now and whenever it changes.
        prefs.getNight().asObservable().subscribe(night -> AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO));
    }

    /**
     * Order matters here: context must be stored before any init step, because each one reads the
     * static field.
     */
    public final void initialize(@NotNull Context appContext) {
        context = appContext;
        AppCommon.Context = appContext;
        MoreAppsFragment.exclude = appContext.getString(R.string.app_name);
        // Exceptions from Bolts tasks that nobody observes are printed instead of being dropped
        // silently.
        Task.setUnobservedExceptionHandler((task, exception) -> exception.printStackTrace());
        initPrefs();
        initDataBases();
        initContentManager();
        initPlayer();
        Bootstrap.INSTANCE.initialize(context);
    }

    public final void setColors(@NotNull ColorPalette colorPalette) {
        colors = colorPalette;
    }

    public final void setContext(@NotNull Context appContext) {
        context = appContext;
    }

    public final void setPrefs(@NotNull Preferences preferences) {
        prefs = preferences;
    }

    /**
     * Registers five ConnectSDK service types: Cast, Fire TV, Roku, DLNA and AirPlay.
     */
    public final void setupCasting() {
        CastConnector.setContext(context);
        // The same list of service classes is passed both to discovery init and to setServices.
        List services = new ArrayList();
        services.add(CastService.class);
        services.add(FireTVService.class);
        services.add(RokuService.class);
        services.add(DLNAService.class);
        services.add(AirPlayService.class);
        CastDiscovery.init(context, services);
        // Sets the Cast receiver application ID that CastService uses when it launches on a
        // device.
        CastService.setApplicationID("CC1AD845");
        CastDiscovery.setServices(services);
    }
}

/*
 * Switches the main activity's one content container between start, bookmarks, history, local
 * files and browser screens, and launches outside activities for sharing, settings, about and
 * rating. attach must be given the MainActivity before any fragment method runs, since those
 * methods reach it through _activity. detach releases what attach and openUrl set up. Each open
 * method replaces the container and moves currentScreen into previousScreen, and goBack uses
 * previousScreen for a single step back. RxJava 1 subscriptions and RxJava 2 disposables are kept
 * in separate containers.
 */
package com.mellania.QKSMS.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.common.widget.QkEditText;
import com.mellania.QKSMS.feature.main.MainActivity;
import com.mellania.QKSMS.feature.main.MainTab;
import com.mellania.QKSMS.feature.settings.SettingsActivity;
import com.mellania.QKSMS.manager.AnalyticsManager;
import com.mellania.QKSMS.manager.PermissionManager;
import com.progress.smooth.SmoothProgressManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import lib.browser.BookmarksFragment;
import lib.browser.FileExplorerFragment;
import lib.resolve.ContentTypeRequester;
import lib.util.ProgressUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import webplayer.App;
import webplayer.activities.AboutActivity;
import webplayer.core.Config;
import webplayer.core.FabManager;
import webplayer.fragments.CustomBrowserFragment;
import webplayer.fragments.HistoryFragment;
import webplayer.fragments.StartFragment;
import webplayer.utils.PlayUtil;

import www.webplayer.R;

public final class Navigator {
    private MainActivity _activity;
    private SmoothProgressManager _smoothProgressManager;
    private FabManager _fabManager;
    private final Context context;
    private final AnalyticsManager analytics;
    private final PermissionManager permissions;
    private final CompositeSubscription subscriptions;
    private final CompositeDisposable disposables;
    /**
     * Url-change subscription of the latest browser fragment; openUrl replaces it so that only one
     * is live at a time.
     */
    private Disposable urlChanges;
    /**
     * Both screen fields hold MainTab ordinals. -1 means no screen yet, or for previousScreen,
     * nothing to go back to.
     */
    private int previousScreen;
    private int currentScreen;

    public Navigator(@NotNull Context context, @NotNull AnalyticsManager analyticsManager, @NotNull PermissionManager permissionManager) {
        super();
        this.context = context;
        this.analytics = analyticsManager;
        this.permissions = permissionManager;
        this.subscriptions = new CompositeSubscription();
        this.disposables = new CompositeDisposable();
        this.previousScreen = -1;
        this.currentScreen = -1;
    }

    private final MainActivity getActivity() {
        return this._activity;
    }

    private final SmoothProgressManager getProgressManager() {
        return this._smoothProgressManager;
    }

    public final int getCurrentScreen() {
        return this.currentScreen;
    }

    public final void setPreviousScreen(int i) {
        this.previousScreen = i;
    }

    public final void setCurrentScreen(int i) {
        this.currentScreen = i;
    }

    /**
     * When bit 1 of mask is set the url argument was not supplied, and a fixed default page is
     * loaded instead.
     */
    public static /* synthetic */ void openUrl$default(Navigator navigator, String url, int mask, Object obj) {
        if ((mask & 1) != 0) {
            url = "https://www.google.com";
        }
        navigator.openUrl(url);
    }

    private final void startIntent(Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * If no app can handle the intent, it is wrapped in a system chooser instead of being started
     * directly. Starting it directly with no handler would throw ActivityNotFoundException.
     */
    private final void startChooser(Intent intent) {
        if (intent.resolveActivity(this.context.getPackageManager()) == null) {
            intent = Intent.createChooser(intent, null);
        }
        startIntent(intent);
    }

    /**
     * Opens the contact insert screen with the address prefilled in the phone field.
     */
    public final void addContact(@NotNull String address) {
        Intent intent = new Intent("android.intent.action.INSERT").setType("vnd.android.cursor.dir/contact");
        intent.putExtra("phone", address);
        startChooser(intent);
    }

    /**
     * The fragment is tagged with its simple class name so that getBrowserFragment and
     * getBookmarksFragment can find it by tag. replace removes whatever fragment the container
     * held. commit is not run at once, so a lookup made right after may not see the new fragment
     * yet.
     */
    public final void showFragment(@NotNull Fragment fragment) {
        String simpleName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace((int) R.id.fragment, fragment, simpleName);
        transaction.commit();
    }

    public final void openStart() {
        showFragment(new StartFragment());
        this.previousScreen = this.currentScreen;
        this.currentScreen = MainTab.START.ordinal();
    }

    public final void openBookmarks() {
        BookmarksFragment bookmarksFragment = new BookmarksFragment();
        // A tapped bookmark opens in a new browser fragment, and openUrl then records BOOKMARKS as
        // the previous screen.
        bookmarksFragment.setOnBookmarkClick(new Consumer<String>() {
            @Override
            public final void accept(String str) {
                Navigator navigator = Navigator.this;
                navigator.openUrl(str);
            }
        });
        showFragment(bookmarksFragment);
        this.previousScreen = this.currentScreen;
        this.currentScreen = MainTab.BOOKMARKS.ordinal();
    }

    @Nullable
    public final CustomBrowserFragment getBrowserFragment() {
        // Returns null when no fragment carries that tag.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(CustomBrowserFragment.class.getSimpleName());
        if (fragment == null) {
            return null;
        }
        return (CustomBrowserFragment) fragment;
    }

    @Nullable
    public final BookmarksFragment getBookmarksFragment() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(BookmarksFragment.class.getSimpleName());
        if (fragment == null) {
            return null;
        }
        return (BookmarksFragment) fragment;
    }

    public final void openHistory() {
        showFragment(new HistoryFragment());
        this.previousScreen = this.currentScreen;
        this.currentScreen = MainTab.HISTORY.ordinal();
    }

    public final void openLocalFiles() {
        // Both the permission request and the fragment swap are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                new RxPermissions(getActivity()).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean granted) {
                        // If permission is refused nothing changes: no fragment is shown and both
                        // screen fields keep their values.
                        if (granted.booleanValue()) {
                            FileExplorerFragment fileExplorerFragment = new FileExplorerFragment();
                            fileExplorerFragment.setFolderColor(ColorPalette.theme$default(App.INSTANCE.getColors(), 0L, 1, null).getColor());
                            // Play handles the chosen file directly, while cast also needs the
                            // activity.
                            fileExplorerFragment.setOnPlayClicked(new Consumer<File>() {
                                @Override
                                public final void accept(File file) {
                                    PlayUtil playUtil = PlayUtil.INSTANCE;
                                    playUtil.play(file);
                                }
                            });
                            fileExplorerFragment.setOnCastClicked(new Consumer<File>() {
                                @Override
                                public final void accept(File file) {
                                    PlayUtil playUtil = PlayUtil.INSTANCE;
                                    Activity activity = getActivity();
                                    playUtil.cast(activity, file);
                                }
                            });
                            Navigator.this.showFragment(fileExplorerFragment);
                            Navigator.this.setPreviousScreen(Navigator.this.getCurrentScreen());
                            Navigator.this.setCurrentScreen(MainTab.LOCAL_FILES.ordinal());
                        }
                    }
                });
            }
        });
    }

    public final void inviteFriends() {
        this.analytics.track("Clicked Invite");
        // The share intent is already wrapped in a chooser here, so the check in startChooser
        // finds a handler and starts it as it is.
        Intent intent = Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", "http://app-site.example/download"), null);
        startChooser(intent);
    }

    public final void openSettings() {
        startIntent(new Intent(this.context, SettingsActivity.class));
    }

    public final void rateApp() {
        startIntent(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=www.webplayer")));
    }

    public final void openUrl(@NotNull String url) {
        CustomBrowserFragment customBrowserFragment = new CustomBrowserFragment();
        customBrowserFragment.setUrlToLoad(url);
        CompositeDisposable compositeDisposable = this.disposables;
        // The subscription lives until the next openUrl replaces the browser, or until detach().
        if (this.urlChanges != null) {
            compositeDisposable.remove(this.urlChanges);
        }
        // Events are moved to the main thread because the callback writes to the toolbar view.
        Disposable subscribe = customBrowserFragment.getOnUrlChange().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public final void accept(String str) {
                // Only mirror the page url while the user isn't typing in the search bar
                QkEditText qkEditText = (QkEditText) getActivity()._$_findCachedViewById(com.mellania.QKSMS.R.id.toolbarSearch);
                if (!qkEditText.isFocused()) {
                    ((QkEditText) getActivity()._$_findCachedViewById(com.mellania.QKSMS.R.id.toolbarSearch)).setText(str);
                }
            }
        });
        compositeDisposable.add(subscribe);
        this.urlChanges = subscribe;
        showFragment(customBrowserFragment);
        // Recorded after the swap, as in the other open methods, so goBack can return to the
        // screen that was shown before.
        this.previousScreen = this.currentScreen;
        this.currentScreen = MainTab.BROWSER.ordinal();
    }

    public final void shareApp() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        // NEW_DOCUMENT is added here on top of the NEW_TASK flag that startIntent adds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra("android.intent.extra.SUBJECT", "Check out this app I'm using.");
        // The message body joins the app name from resources with the store link from Config.
        intent.putExtra("android.intent.extra.TEXT", String.format("I'm using %s to watch web videos! \n\n%s", App.INSTANCE.getContext().getResources().getString(R.string.app_name), Config.INSTANCE.getPLAYSTORE_URL()));
        startIntent(Intent.createChooser(intent, "Share..."));
    }

    public final void openAbout() {
        startIntent(new Intent(this.context, AboutActivity.class));
    }

    /**
     * Returns false only when there is no previous screen. Only start, bookmarks and history are
     * reopened; any other previous value opens nothing but still returns true and clears the
     * field. The reset allows just one step back. Example: going from bookmarks to history, goBack
     * reopens bookmarks, openBookmarks sets previousScreen to HISTORY, the reset turns that into
     * -1, and the next goBack returns false.
     */
    public final boolean goBack() {
        if (this.previousScreen < 0) {
            return false;
        }
        int ordinal = MainTab.START.ordinal();
        int i = this.previousScreen;
        if (i == ordinal) {
            openStart();
        } else if (i == MainTab.BOOKMARKS.ordinal()) {
            openBookmarks();
        } else if (i == MainTab.HISTORY.ordinal()) {
            openHistory();
        }
        this.previousScreen = -1;
        return true;
    }

    /**
     * Must run before any method that uses getActivity. Registers the fab manager and binds the
     * progress bar, then shows progress whenever ContentTypeRequester emits a requested url and
     * whenever the activity reports a search intent.
     */
    public final void attach(@NotNull MainActivity mainActivity) {
        this._activity = mainActivity;
        this._fabManager = new FabManager(mainActivity);
        this._fabManager.register();
        View findViewById = getActivity().findViewById(R.id.smooth_progress_bar);
        this._smoothProgressManager = new SmoothProgressManager((SmoothProgressBar) findViewById);
        CompositeSubscription compositeSubscription = this.subscriptions;
        // requestedUrls is an RxJava 1 stream, so its subscription goes into the
        // CompositeSubscription and not the CompositeDisposable.
        Subscription subscribe = ContentTypeRequester.requestedUrls.subscribe((Action1) new Action1<Object>() {
            @Override
            public final void call(Object obj) {
                SmoothProgressManager.show$default(getProgressManager(), 0, 1, null);
            }
        });
        compositeSubscription.add(subscribe);
        CompositeDisposable compositeDisposable = this.disposables;
        Disposable subscribe2 = getActivity().getOnSearchIntent().subscribe(new Consumer<String>() {
            @Override
            public final void accept(String str) {
                ProgressUtils.showProgress(getActivity());
            }
        });
        compositeDisposable.add(subscribe2);
    }

    /**
     * The null checks let detach run safely even if attach never ran. Clearing both containers
     * ends every subscription, including the browser url-change one, and leaves both containers
     * usable for a later attach.
     */
    public final void detach() {
        SmoothProgressManager smoothProgressManager = this._smoothProgressManager;
        if (smoothProgressManager != null) {
            smoothProgressManager.dispose();
        }
        FabManager fabManager = this._fabManager;
        if (fabManager != null) {
            fabManager.unregister();
        }
        this.subscriptions.clear();
        this.disposables.clear();
    }
}

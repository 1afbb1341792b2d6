/*
 * Runs the main screen's logic on top of BasePresenter's state stream. The constructor starts
 * preference migration and a rating subscription that live in the presenter's own disposables,
 * then asks for a rating check. attach turns each view intent into either a reducer passed to
 * applyState or a Navigator call, reading the latest MainViewState through withLatestFrom where
 * back handling depends on it. Every chain made in attach ends with the view's lifecycle, and the
 * search subscription is also kept in searchDisposable so a later attach can end it early.
 */
package com.mellania.QKSMS.feature.main;

import android.webkit.WebView;

import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.common.base.BasePresenter;
import com.mellania.QKSMS.manager.PermissionManager;
import com.mellania.QKSMS.manager.RatingManager;
import com.mellania.QKSMS.util.Preferences;
import com.mellania.QKSMS.interactor.MigratePreferences;
import com.mellania.QKSMS.interactor.UseCase;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import kotlin.Unit;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.rxkotlin.DisposableKt;

import lib.browser.BookmarksFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import webplayer.fragments.CustomBrowserFragment;

/**
 * Presenter for the main screen. Every state change goes through applyState with one of the
 * reducer objects in this package, and view events are wired up in attach.
 */
public final class MainPresenter extends BasePresenter<MainView, MainViewState> {

    /**
     * Used by the search, drawer, rate, share and back chains; every direct screen change goes
     * through it.
     */
    private final Navigator navigator;
    @NotNull
    private final PermissionManager permissionManager;
    private final Preferences prefs;
    /**
     * Read in the constructor for rating prompts and used by the rate chain to call markRated.
     */
    private final RatingManager ratingManager;

    public MainPresenter(@NotNull MigratePreferences migratePreferences, @NotNull Navigator navigator, @NotNull PermissionManager permissionManager, @NotNull Preferences prefs, @NotNull RatingManager ratingManager) {
        // The final 511 sets all nine default bits, so every MainViewState field starts at its
        // default and the explicit false and null arguments are ignored.
        super(new MainViewState(false, null, false, false, false, false, false, false, false, 511, null));

        // These checks run after the super call because Java requires super first, so the initial
        // state already exists when a null argument throws, but no field or subscription does yet.
        Intrinsics.checkParameterIsNotNull(migratePreferences, "migratePreferences");
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(permissionManager, "permissionManager");
        Intrinsics.checkParameterIsNotNull(prefs, "prefs");
        Intrinsics.checkParameterIsNotNull(ratingManager, "ratingManager");
        this.navigator = navigator;
        this.permissionManager = permissionManager;
        this.prefs = prefs;
        this.ratingManager = ratingManager;

        // Added to the presenter's own disposables, so the interactor is disposed with the
        // presenter and not with any view.
        DisposableKt.plusAssign(getDisposables(), (Disposable) migratePreferences);

        // Held in a local only so the rating subscription below can be added to the same
        // container.
        CompositeDisposable disposables = getDisposables();
        // This subscription lives in getDisposables(), not in a view lifecycle scope, so rating
        // updates keep arriving between attaches.
        Disposable ratingUpdates = ratingManager.shouldShowRating().subscribe(show -> {
            // Each emitted flag is wrapped in a ShowRatingUpdate and applied to whatever the
            // current state is, so it merges with changes made by attach.
            applyState(new ShowRatingUpdate(show));
        });

        // Throws if subscribe returned null; the quoted text is only the failure message.
        Intrinsics.checkExpressionValueIsNotNull(ratingUpdates, "ratingManager.shouldShow\u2026py(showRating = show) } }");
        DisposableKt.plusAssign(disposables, ratingUpdates);

        // Mask 2 leaves execute's second parameter at its default; migration starts with Unit as
        // its argument after its disposable was added above, so clearing the presenter can still
        // end it.
        UseCase.execute$default(migratePreferences, Unit.INSTANCE, null, 2, null);
        // The rating subscription is registered above, before the check is requested.
        ratingManager.requestRatingCheck();
    }

    @NotNull
    public final PermissionManager getPermissionManager() {
        return this.permissionManager;
    }

    /**
     * Null until the first attach; afterwards it holds the latest view's search subscription so
     * the next attach can end it.
     */
    @Nullable
    private Disposable searchDisposable;

    /**
     * Wires each view intent to a state change or a navigation call. Every chain except search is
     * scoped to the view's lifecycle through AutoDispose, so it ends with the view.
     */
    @Override
    public void attach(@NotNull MainView view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Subscribing the render chain first means the view draws the current state before the
        // intent chains below are wired.
        super.attach(view);

        // The storage permission is read again on every resume, because it can change while the
        // app is in the background.
        Observable observable = view.getResumeIntent().map((Function) (new Function() {
            // Ignores the resume value and asks the permission manager directly each time.
            public final boolean hasStorage(Object it) {
                return MainPresenter.this.getPermissionManager().hasStorage();
            }

            @Override
            public Object apply(Object it) {
                return hasStorage(it);
            }
        })).distinctUntilChanged((Function) (new Function() {
            public final void applyStorage(@NotNull Boolean hasStorage) {
                Intrinsics.checkParameterIsNotNull(hasStorage, "hasStorage");

                applyState(new StorageAccessUpdate(hasStorage));
            }

            @Override
            public Object apply(Object it) {
                applyStorage((Boolean) it);
                return Unit.INSTANCE;
            }
        }));

        Intrinsics.checkExpressionValueIsNotNull(observable, "view.activityResumedInte\u2026rage) }\n                }");

        // This cast requires the view to be a LifecycleOwner, the same requirement
        // BasePresenter.attach has.
        LifecycleOwner lifecycleOwner = (LifecycleOwner) view;
        AndroidLifecycleScopeProvider provider = AndroidLifecycleScopeProvider.from(lifecycleOwner);
        Intrinsics.checkExpressionValueIsNotNull(provider, "AndroidLifecycleScopeProvider.from(this)");
        // AutoDispose ends this chain at the lifecycle event matching the one it was subscribed
        // in, e.g. a subscription made in onCreate ends at onDestroy.
        Object scoped = observable.as((ObservableConverter)AutoDispose.autoDisposable((ScopeProvider)provider));
        Intrinsics.checkExpressionValueIsNotNull(scoped, "this.`as`(AutoDispose.autoDisposable(provider))");
        ((ObservableSubscribeProxy) scoped).subscribe();

        // Disposed first, so attaching again does not leave a second search subscription from the
        // previous view.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        Observable searchObservable = view.getOnSearchIntent();

        // A new provider is built for each chain, all from the same lifecycle owner, so every
        // chain ends at the same event.
        provider = AndroidLifecycleScopeProvider.from(lifecycleOwner);
        Intrinsics.checkExpressionValueIsNotNull(provider, "AndroidLifecycleScopeProvider.from(this)");
        scoped = searchObservable.as((ObservableConverter)AutoDispose.autoDisposable((ScopeProvider)provider));
        Intrinsics.checkExpressionValueIsNotNull(scoped, "this.`as`(AutoDispose.autoDisposable(provider))");

        // With no browser open, the query is opened as a URL. Otherwise the existing browser runs
        // it. The second null check covers the fragment going away between the two calls.
        searchDisposable = ((ObservableSubscribeProxy) scoped).subscribe((Consumer<String>) (url -> {
            // A null fragment means no browser is open; the query string is passed to openUrl
            // unchanged.
            if (navigator.getBrowserFragment() == null) {
                navigator.openUrl(url);
            } else {
                // Read again rather than reused, so the search goes to whichever fragment the
                // navigator holds at this moment.
                CustomBrowserFragment fragment = navigator.getBrowserFragment();
                if (fragment != null) {
                    fragment.search(url);
                }
            }
        }));

        // Navigation clicks either clear something on the view or request exit; none of them
        // navigates.
        Observable source = view.getNavigationClickIntent();
        // withLatestFrom drops back presses that arrive before getState() has emitted. An active
        // search is cleared first, then a non-empty selection, and only then is exit requested.
        observable = source.withLatestFrom((ObservableSource) this.getState(), (BiFunction) (new BiFunction() {
            @Override
            public final Object apply(Object t, Object u) {
                // u is the latest state from getState(); t, the click itself, is not read.
                MainViewState state = (MainViewState) u;
                if (state.search() instanceof Searching) {
                    view.clearSearch();
                } else if ((state.search() instanceof SelectionState && ((SelectionState) state.search()).count() > 0) || (state.search() instanceof ArchivedFromDrawer && ((ArchivedFromDrawer) state.search()).count() > 0)) {
                    // Example: Inbox with a count of 2 clears the selection and stops there; with
                    // a count of 0 it falls through to the exit request.
                    view.clearSelection();
                } else {
                    // Exit is requested by changing state, not by a call on the view.
                    applyState(ExitRequestUpdate.INSTANCE);
                }

                // The Unit result is discarded, since the subscription below passes no consumer.
                return Unit.INSTANCE;
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(observable, "withLatestFrom(other, Bi\u2026combiner.invoke(t, u)  })");

        provider = AndroidLifecycleScopeProvider.from(lifecycleOwner);
        Intrinsics.checkExpressionValueIsNotNull(provider, "AndroidLifecycleScopeProvider.from(this)");
        scoped = observable.as((ObservableConverter)AutoDispose.autoDisposable((ScopeProvider)provider));
        Intrinsics.checkExpressionValueIsNotNull(scoped, "this.`as`(AutoDispose.autoDisposable(provider))");
        ((ObservableSubscribeProxy) scoped).subscribe();

        // Each open or close reported by the view is written into state through DrawerOpenUpdate,
        // so the next render sees it.
        source = view.getDrawerOpenIntent();
        provider = AndroidLifecycleScopeProvider.from(lifecycleOwner);
        Intrinsics.checkExpressionValueIsNotNull(provider, "AndroidLifecycleScopeProvider.from(this)");
        scoped = source.as((ObservableConverter)AutoDispose.autoDisposable((ScopeProvider)provider));
        Intrinsics.checkExpressionValueIsNotNull(scoped, "this.`as`(AutoDispose.autoDisposable(provider))");
        ((ObservableSubscribeProxy) scoped).subscribe((Consumer<Boolean>) (open -> {
            applyState(new DrawerOpenUpdate(open));
        }));

        source = view.getDrawerItemIntent();
        // These steps run in order for every item. The drawer is closed first, then each step acts
        // only on its own tab.
        Observable drawerItems = source.doOnNext((Consumer) (new Consumer() {
            public final void accept(MainTab it) {
                // Runs for every tab, including those no later step handles, so any drawer pick
                // closes the drawer.
                applyState(CloseDrawerUpdate.INSTANCE);
            }

            @Override
            public void accept(Object item) {
                // The Object bridge casts to MainTab, so an item of another type would throw
                // ClassCastException here.
                accept((MainTab) item);
            }
        })).doOnNext((Consumer) (new Consumer() {
            public final void accept(MainTab it) {
                // Tabs compare by identity; a null tab fails this check and the two after it.
                if (it == MainTab.SETTINGS) {
                    navigator.openSettings();
                }

            }

            @Override
            public void accept(Object item) {
                accept((MainTab) item);
            }
        })).doOnNext((Consumer) (new Consumer() {
            public final void accept(MainTab it) {
                if (it == MainTab.INVITE) {
                    navigator.inviteFriends();
                }

            }

            @Override
            public void accept(Object item) {
                accept((MainTab) item);
            }
        })).doOnNext((Consumer) (new Consumer() {
            public final void accept(MainTab it) {
                if (it == MainTab.ABOUT) {
                    navigator.openAbout();
                }

            }

            @Override
            public void accept(Object item) {
                accept((MainTab) item);
            }
        })).doOnNext((Consumer) (new Consumer() {
            public final void accept(MainTab it) {
                // The null check keeps switch from throwing on a null tab. Tabs not listed here
                // only close the drawer.
                if (it != null) {
                    switch (it) {
                        case ARCHIVED:
                            // Only the archived page is reached through state; the other cases
                            // below navigate directly.
                            applyState(ArchivedSelectedUpdate.INSTANCE);
                            break;
                        case BROWSER:
                            // Mask 1 leaves the URL parameter at its default.
                            Navigator.openUrl$default(navigator, null, 1, null);
                            break;
                        case LOCAL_FILES:
                            navigator.openLocalFiles();
                            break;
                        case BOOKMARKS:
                            navigator.openBookmarks();
                            break;
                        case HISTORY:
                            navigator.openHistory();
                            break;
                    }
                }
            }

            @Override
            public void accept(Object item) {
                accept((MainTab) item);
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(drawerItems, "view.drawerItemIntent\n  \u2026      }\n                }");

        provider = AndroidLifecycleScopeProvider.from(lifecycleOwner);
        Intrinsics.checkExpressionValueIsNotNull(provider, "AndroidLifecycleScopeProvider.from(this)");
        scoped = drawerItems.as((ObservableConverter)AutoDispose.autoDisposable((ScopeProvider)provider));
        Intrinsics.checkExpressionValueIsNotNull(scoped, "this.`as`(AutoDispose.autoDisposable(provider))");
        ((ObservableSubscribeProxy) scoped).subscribe();

        // Each rate tap opens the rating screen and marks rated again; repeated taps are not
        // filtered.
        source = view.getRateIntent();
        provider = AndroidLifecycleScopeProvider.from(lifecycleOwner);
        Intrinsics.checkExpressionValueIsNotNull(provider, "AndroidLifecycleScopeProvider.from(this)");
        scoped = source.as((ObservableConverter)AutoDispose.autoDisposable((ScopeProvider)provider));
        Intrinsics.checkExpressionValueIsNotNull(scoped, "this.`as`(AutoDispose.autoDisposable(provider))");
        ((ObservableSubscribeProxy) scoped).subscribe((Consumer) (new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                // Marked as rated as soon as the rating screen is opened. Nothing here waits for a
                // result.
                navigator.rateApp();
                ratingManager.markRated();
            }
        }));

        // Share changes no state; every tap goes straight to the navigator.
        source = view.getShareIntent();
        provider = AndroidLifecycleScopeProvider.from(lifecycleOwner);
        Intrinsics.checkExpressionValueIsNotNull(provider, "AndroidLifecycleScopeProvider.from(this)");
        scoped = source.as((ObservableConverter)AutoDispose.autoDisposable((ScopeProvider)provider));
        Intrinsics.checkExpressionValueIsNotNull(scoped, "this.`as`(AutoDispose.autoDisposable(provider))");
        ((ObservableSubscribeProxy) scoped).subscribe((Consumer) (new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                navigator.shareApp();
            }
        }));

        source = view.getBackPressedIntent();
        // This also uses the latest state, so browser back presses that come before the first
        // state are dropped.
        observable = source.withLatestFrom((ObservableSource) this.getState(), (BiFunction) (new BiFunction() {
            @Override
            public final Object apply(Object t, Object u) {
                // t, the press itself, is not read; state is only needed once the web view,
                // bookmarks and navigator have all declined.
                MainViewState state = (MainViewState) u;
                // The web view, then the bookmarks page, then the navigator get to handle back first
                CustomBrowserFragment fragment = navigator.getBrowserFragment();
                // A missing fragment, or a fragment without a web view, skips straight to the
                // bookmarks check.
                WebView webView = fragment != null ? fragment.getWebView() : null;
                // Example: a page with history goes back one page and the press ends there, with
                // no state change.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    BookmarksFragment bookmarks;
                    // Bookmarks get a turn only while the current screen equals the ordinal of
                    // MainTab.BOOKMARKS, so reordering MainTab changes this match. bookmarks is
                    // assigned only when that check passes.
                    if ((navigator.getCurrentScreen() != MainTab.BOOKMARKS.ordinal() || (bookmarks = navigator.getBookmarksFragment()) == null || !bookmarks.goBack()) && !navigator.goBack()) {
                        // Reached only when the web view, bookmarks and navigator all decline the
                        // back press. An open exit dialog is hidden, a search is cleared, and
                        // otherwise the dialog is shown.
                        if (state.showExitDialog()) {
                            // Example: pressing back with the dialog showing hides it; the next
                            // declined press shows it again, unless a search is active.
                            applyState(HideExitDialogUpdate.INSTANCE);
                        } else if (state.search() instanceof Searching) {
                            // Reached only with no exit dialog showing, so the first press during
                            // a search clears it rather than asking to exit.
                            view.clearSearch();
                        } else {
                            applyState(ShowExitDialogUpdate.INSTANCE);
                        }
                    }
                }

                return Unit.INSTANCE;
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(observable, "withLatestFrom(other, Bi\u2026combiner.invoke(t, u)  })");

        // The back chain also ends with the view's lifecycle, and a fresh one is built on each
        // attach.
        provider = AndroidLifecycleScopeProvider.from(lifecycleOwner);
        Intrinsics.checkExpressionValueIsNotNull(provider, "AndroidLifecycleScopeProvider.from(this)");
        scoped = observable.as((ObservableConverter)AutoDispose.autoDisposable((ScopeProvider)provider));
        Intrinsics.checkExpressionValueIsNotNull(scoped, "this.`as`(AutoDispose.autoDisposable(provider))");
        ((ObservableSubscribeProxy) scoped).subscribe();
    }
}

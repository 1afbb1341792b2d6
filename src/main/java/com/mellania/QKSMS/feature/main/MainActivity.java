/*
 * Main screen activity that turns user input into RxJava streams for MainPresenter and draws each
 * MainViewState it is handed back through render. The inputs are search text, drawer open and
 * close, drawer entries, toolbar and menu items, banner, rate, share and undo clicks, back presses
 * and resumes. Streams and helpers that depend on views are built by Kotlin Lazy delegates on
 * first read, so they must not be read before onCreate has called setContentView. Every view
 * lookup goes through a per-activity cache keyed by view id. onCreate injects, inflates, attaches
 * the presenter and starts the navigator, and onDestroy detaches the navigator and unregisters the
 * menu.
 */
package com.mellania.QKSMS.feature.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.internal.VoidToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.common.androidxcompat.RxDrawerLayout;
import com.mellania.QKSMS.common.base.BaseActivity;
import com.mellania.QKSMS.common.util.extensions.ThemeUtils;
import com.mellania.QKSMS.common.util.extensions.ViewUtils;
import com.mellania.QKSMS.common.widget.QkEditText;
import com.mellania.QKSMS.common.widget.QkTextView;
import com.mellania.QKSMS.model.SearchResult;

import dagger.android.AndroidInjection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import lib.app_common.AppNewsChecker;
import lib.app_common.AppUpdateChecker;

import webplayer.App;
import webplayer.core.FoundManager;

import www.webplayer.R;

public final class MainActivity extends BaseActivity implements MainView {

    /**
     * Kotlin property metadata for the lazily delegated properties, in field declaration order.
     * Each getter reads the entry with its index (0 onSearchIntent, 1 drawerOpenIntent, 2
     * drawerItemIntent, 4 rateIntent, 5 shareIntent, 6 viewModel, 7 toggle), but the result comes
     * only from the matching Lazy.
     */
    static final KProperty[] properties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "onSearchIntent",
                    "getOnSearchIntent()Lio/reactivex/subjects/Subject;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "drawerOpenIntent",
                    "getDrawerOpenIntent()Lio/reactivex/Observable;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "drawerItemIntent",
                    "getDrawerItemIntent()Lio/reactivex/Observable;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "plusBannerIntent",
                    "getPlusBannerIntent()Lio/reactivex/Observable;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "rateIntent",
                    "getRateIntent()Lio/reactivex/Observable;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "shareIntent",
                    "getShareIntent()Lio/reactivex/Observable;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "viewModel",
                    "getViewModel()Lcom/mellania/QKSMS/feature/main/MainPresenter;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "toggle",
                    "getToggle()Landroidx/appcompat/app/ActionBarDrawerToggle;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "progressAnimator",
                    "getProgressAnimator()Landroid/animation/ObjectAnimator;")),

            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(MainActivity.class), "archiveSnackbar",
                    "getArchiveSnackbar()Lcom/google/android/material/snackbar/Snackbar;"))
    };

    /**
     * Set by AndroidInjection.inject at the start of onCreate. Every accessor in this class that
     * reads it throws an uninitialized-property exception if injection has not run.
     */
    @NotNull
    public Navigator navigator;

    /**
     * Injected field; the presenter this activity attaches itself to is the one from getViewModel,
     * not this field.
     */
    @NotNull
    public MainPresenter presenter;

    /**
     * Receives search results in render while the page is Searching; render throws if injection
     * left it unset.
     */
    @NotNull
    public SearchResultAdapter searchAdapter;

    /**
     * Passed to ViewModelProviders by ViewModelInitializer to build MainPresenter.
     */
    @NotNull
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Maps a view id to its View; created on the first lookup and emptied by
     * _$_clearFindViewByIdCache.
     */
    @Nullable
    private HashMap _$_findViewCache;

    /**
     * Emits Unit after each onResume, once super.onResume has returned.
     */
    @NotNull
    private final Subject<Unit> resumeSubject = PublishSubject.create();

    /**
     * On first read, holds the search field's own subject of search strings.
     */
    @NotNull
    private final Lazy onSearchIntent$delegate = LazyKt.lazy(new OnSearchIntentInitializer());

    @NotNull
    private final Lazy drawerOpenIntent$delegate = LazyKt.lazy(new DrawerOpenIntentInitializer());

    /**
     * Emits when the toolbar's navigation icon is tapped, after the keyboard has been hidden.
     */
    @NotNull
    private final Subject<Unit> navigationClickSubject = PublishSubject.create();

    @NotNull
    private final Lazy drawerItemIntent$delegate = LazyKt.lazy(new DrawerItemIntentInitializer());

    /**
     * Emits the id of each selected options-menu item.
     */
    @NotNull
    private final Subject<Integer> optionsItemSubject = PublishSubject.create();

    @NotNull
    private final Lazy plusBannerIntent$delegate = LazyKt.lazy(new PlusBannerIntentInitializer());

    @NotNull
    private final Lazy rateIntent$delegate = LazyKt.lazy(new RateIntentInitializer());

    @NotNull
    private final Lazy shareIntent$delegate = LazyKt.lazy(new ShareIntentInitializer());

    @NotNull
    private final Subject<List<Long>> listSubject = PublishSubject.create();

    /**
     * Emits when the Undo action on the archive snackbar is pressed.
     */
    @NotNull
    private final Subject<Unit> undoSubject = PublishSubject.create();

    /**
     * onBackPressed emits here instead of running the default back handling.
     */
    @NotNull
    private final Subject<Unit> backPressedSubject = PublishSubject.create();

    @NotNull
    private final Lazy viewModel$delegate = LazyKt.lazy(new ViewModelInitializer());

    /**
     * Drawer toggle bound to drawerLayout and toolbar; first read in onCreate, after the layout is
     * set.
     */
    private final Lazy toggle$delegate = LazyKt.lazy(new ToggleInitializer());

    /**
     * Animates the syncingProgress bar's progress property; it is created with 0 to 0 as its
     * values.
     */
    private final Lazy progressAnimator$delegate = LazyKt.lazy(new ProgressAnimatorInitializer());

    /**
     * One Undo snackbar, built on first read and reused on every later read.
     */
    private final Lazy archiveSnackbar$delegate = LazyKt.lazy(new ArchiveSnackbarInitializer());

    /**
     * Returns the same ActionBarDrawerToggle on every call; the first call looks up views, so it
     * needs the inflated layout.
     */
    private final ActionBarDrawerToggle getToggle() {
        Lazy lazy = this.toggle$delegate;
        KProperty kProperty = properties[7];
        return (ActionBarDrawerToggle) lazy.getValue();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // The map is created lazily, so an activity that never looks up a view allocates none.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        // On a miss, findViewById runs and its result is stored. A stored null also counts as a
        // miss, so an id absent from the layout is looked up again on every call.
        View view = (View) _$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }

        return view;
    }

    @NotNull
    public final Navigator getNavigator() {
        Navigator navigator1 = this.navigator;
        if (navigator1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigator");
        }
        return navigator1;
    }

    /**
     * Redraws the screen from one state. A closing state finishes the activity and stops there.
     * Otherwise it sets toolbar search and title visibility, banner and rating visibility, then
     * the back arrow, title and empty text for the current page, and finally brings the drawer in
     * line with isDrawerOpen.
     */
    @Override
    public void render(@NotNull MainViewState state) {
        // A null state throws here, before any view is touched.
        Intrinsics.checkParameterIsNotNull(state, "state");
        // finish() returns at once, so no view of a closing screen is updated.
        if (state.shouldClose()) {
            finish();
            return;
        }

        if (state.getPage() instanceof Inbox) {
            ((Inbox) state.getPage()).onEnter();
        } else if (state.getPage() instanceof Archived) {
            ((Archived) state.getPage()).onEnter();
        }

        if (state.getPage() instanceof Inbox) {
            ((Inbox) state.getPage()).onExit();
        } else if (state.getPage() instanceof Archived) {
            ((Archived) state.getPage()).onExit();
        }

        if (state.getPage() instanceof Inbox) {
            ((Inbox) state.getPage()).getSelectedCount();
        } else if (state.getPage() instanceof Archived) {
            ((Archived) state.getPage()).getSelectedCount();
        }

        // The search field shows when the page is Inbox with no selection, or Searching. For
        // example, Inbox with 0 selected shows it, Inbox with 2 selected hides it, and Archived
        // always hides it.
        ViewUtils.setVisible$default(
                _$_findCachedViewById(R.id.toolbarSearch), state.getPage() instanceof Inbox &&
                ((Inbox) state.getPage()).getSelectedCount() == 0 || state.getPage() instanceof Searching, 0, 2, null
        );
        // The title takes the search field's place, so the title is visible
        // exactly when the search field is not.
        ViewUtils.setVisible$default(
                _$_findCachedViewById(R.id.toolbarTitle), _$_findCachedViewById(R.id.toolbarSearch).getVisibility() != View.VISIBLE, 0, 2, null
        );

        // A hidden banner is GONE, so it takes no layout space.
        ConstraintLayout plusBanner = (ConstraintLayout) _$_findCachedViewById(R.id.plusBanner);
        // A missing plusBanner view throws here instead of failing later on setVisibility.
        Intrinsics.checkExpressionValueIsNotNull(plusBanner, "plusBanner");
        plusBanner.setVisibility(!state.isPlusHidden() ? View.VISIBLE : View.GONE);

        ConstraintLayout rateLayout = (ConstraintLayout) _$_findCachedViewById(R.id.rateLayout);
        Intrinsics.checkExpressionValueIsNotNull(rateLayout, "rateLayout");
        // The rating prompt is shown exactly when the state's showRating flag is true.
        ViewUtils.setVisible$default(rateLayout, state.getShowRating(), 0, 2, null);

        QkTextView qkTextView;

        // Inbox shows the back arrow only while something is selected, and formats the title from
        // main_title_selected with the count. For example, 3 selected gives that string with 3.
        if (state.getPage() instanceof Inbox) {
            showBackButton(((Inbox) state.getPage()).getSelectedCount() > 0);
            setTitle(getString(R.string.main_title_selected, ((Inbox) state.getPage()).getSelectedCount()));
            qkTextView = (QkTextView) _$_findCachedViewById(R.id.empty);
            qkTextView.setText(R.string.inbox_empty_text);
        } else if (state.getPage() instanceof Searching) {
            // Searching always shows the back arrow. Null results become an empty list, so the
            // adapter never receives null, and the empty-state text is cleared.
            showBackButton(true);

            SearchResultAdapter searchResultAdapter = this.searchAdapter;
            if (searchResultAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("searchAdapter");
            }
            List<SearchResult> results = ((Searching) state.getPage()).getData();
            searchResultAdapter.setData(results == null ? CollectionsKt.<SearchResult>emptyList() : results);
            ((QkTextView) _$_findCachedViewById(R.id.empty)).setText("");
        } else if (state.getPage() instanceof Archived) {
            showBackButton(((Archived) state.getPage()).getSelectedCount() > 0);
            // Archived titles switch on the selection. For example, 0 selected gives
            // title_archived and 2 selected gives main_title_selected with 2.
            boolean anySelected = ((Archived) state.getPage()).getSelectedCount() != 0;
            setTitle(anySelected ? getString(R.string.main_title_selected, ((Archived) state.getPage()).getSelectedCount()) : getString(R.string.title_archived));
            qkTextView = (QkTextView) _$_findCachedViewById(R.id.empty);
            qkTextView.setText(R.string.archived_empty_text);
        }

        // The drawer is closed only when it is fully open and the state says closed. It is opened
        // only when no part of it is visible and the state says open, so a drawer that is partly
        // slid is left alone.
        DrawerLayout drawerLayout = (DrawerLayout) _$_findCachedViewById(R.id.drawerLayout);
        if (drawerLayout.isDrawerOpen(Gravity.START) && !state.isDrawerOpen()) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (!drawerLayout.isDrawerVisible(Gravity.START) && state.isDrawerOpen()) {
                drawerLayout.openDrawer(Gravity.START);
            }
        }

    }

    @NotNull
    public final ViewModelProvider.Factory getViewModelFactory() {
        // Throws an uninitialized-property exception if injection has not set the factory.
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        }
        return factory;
    }

    @Override
    @NotNull
    public Subject<Unit> getResumeIntent() {
        // Returns the same subject on every call, so each subscriber sees the same resume events.
        return resumeSubject;
    }

    @Override
    @NotNull
    public Subject<String> getOnSearchIntent() {
        // The first call finds the toolbar search field, so it needs the inflated layout.
        Lazy lazy = this.onSearchIntent$delegate;
        KProperty kProperty = properties[0];
        return (Subject) lazy.getValue();
    }

    @Override
    @NotNull
    public Observable<Boolean> getDrawerOpenIntent() {
        // The first call builds the drawer-state stream from drawerLayout; later calls return that
        // same Observable.
        Lazy lazy = this.drawerOpenIntent$delegate;
        KProperty kProperty = properties[1];
        return (Observable) lazy.getValue();
    }

    @Override
    @NotNull
    public Subject<Unit> getNavigationClickIntent() {
        return this.navigationClickSubject;
    }

    @Override
    @NotNull
    public Observable<MainTab> getDrawerItemIntent() {
        // The first call subscribes to nothing yet; it only builds the merged drawer-entry stream,
        // which later calls reuse.
        Lazy lazy = this.drawerItemIntent$delegate;
        KProperty kProperty = properties[2];
        return (Observable) lazy.getValue();
    }

    @NotNull
    public Subject<Integer> getOptionsItemIntent() {
        // Emits each item id that onOptionsItemSelected receives.
        return optionsItemSubject;
    }

    @Override
    @NotNull
    public Observable<Unit> getRateIntent() {
        Lazy lazy = this.rateIntent$delegate;
        KProperty kProperty = properties[4];
        return (Observable) lazy.getValue();
    }

    @Override
    @NotNull
    public Observable<Unit> getShareIntent() {
        Lazy lazy = this.shareIntent$delegate;
        KProperty kProperty = properties[5];
        return (Observable) lazy.getValue();
    }

    @NotNull
    public Subject<Unit> getUndoIntent() {
        return undoSubject;
    }

    @Override
    @NotNull
    public Subject<Unit> getBackPressedIntent() {
        return backPressedSubject;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity here. The screen
        // closes only when render receives a state whose shouldClose is true.
        getBackPressedIntent().onNext(Unit.INSTANCE);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Injection comes before super.onCreate, so navigator, viewModelFactory and the other
        // injected fields are set before any later step reads them.
        AndroidInjection.inject(this);
        super.onCreate(bundle);
        // This must come before the presenter attach and the toggle. The lazy intents and the
        // toggle find their views in this layout, and a lookup before inflation would return null.
        setContentView(www.webplayer.R.layout.main_activity);
        // ViewModelProviders scopes the presenter to this activity, so after a configuration
        // change the new activity attaches to the same presenter.
        getViewModel().attach(this);
        // Syncs the toggle icon with the drawer's current open or closed state.
        getToggle().syncState();

        ((Toolbar) _$_findCachedViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The keyboard is hidden first so it does not stay up over whatever the click
                // leads to; the subscriber decides what the click does.
                ThemeUtils.hideKeyboard(MainActivity.this);
                MainActivity.this.getNavigationClickIntent().onNext(Unit.INSTANCE);
            }
        });

        App.INSTANCE.setColors(getColors());

        Navigator navigator1 = this.navigator;
        if (navigator1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigator");
        }
        // The navigator is attached before openStart, which is called on the navigator it was just
        // attached to.
        navigator1.attach(this);
        Navigator navigator2 = this.navigator;
        if (navigator2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigator");
        }
        navigator2.openStart();
        // Update and news checks run on every onCreate, including those after a configuration
        // change.
        AppUpdateChecker.checkForNewVersion(this);
        AppNewsChecker.checkForNews(this);

        DrawerArrowDrawable drawerArrowDrawable = getToggle().getDrawerArrowDrawable();
        Intrinsics.checkExpressionValueIsNotNull(drawerArrowDrawable, "toggle.drawerArrowDrawable");
        // Tints the hamburger/arrow icon with the theme's textColorSecondary.
        drawerArrowDrawable.setColor(ThemeUtils.resolveThemeColor$default(this, android.R.attr.textColorSecondary, 0, 2, null));

    }

    @Override
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        // The registration made here is undone by FoundManager.unregister in onDestroy.
        FoundManager.INSTANCE.register(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The navigator is detached before super.onDestroy, then the menu registration is dropped.
        Navigator navigator1 = this.navigator;
        if (navigator1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigator");
        }
        if (navigator1 != null) {
            navigator1.detach();
        }
        FoundManager.INSTANCE.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The id is emitted first, then the default handling result is returned.
        getOptionsItemIntent().onNext(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // super runs first, so subscribers receive the resume event only once the activity has
        // resumed.
        super.onResume();
        getResumeIntent().onNext(Unit.INSTANCE);
    }

    @NotNull
    public final MainPresenter getViewModel() {
        // Returns the same MainPresenter on every call; the first call needs viewModelFactory to
        // be injected.
        Lazy lazy = this.viewModel$delegate;
        KProperty kProperty = properties[6];
        return (MainPresenter) lazy.getValue();
    }

    @Override
    public void clearSearch() {
        // Hides the keyboard, then empties the search field by setting null text.
        ThemeUtils.hideKeyboard(this);
        QkEditText qkEditText = (QkEditText) _$_findCachedViewById(R.id.toolbarSearch);
        Intrinsics.checkExpressionValueIsNotNull(qkEditText, "toolbarSearch");
        qkEditText.setText((CharSequence) null);
    }

    @Override
    public void clearSelection() {}

    @Override
    protected void showBackButton(boolean show) {
        // Sets the toggle's slide offset without moving the drawer: 1.0 draws the back arrow and
        // 0.0 the hamburger icon.
        getToggle().onDrawerSlide(_$_findCachedViewById(R.id.drawer), show ? 1.0f : 0.0f);
    }

    final class OnSearchIntentInitializer extends Lambda implements Function0 {

        OnSearchIntentInitializer() {
            super(0);
        }

        @NotNull
        public final Subject<String> create() {
            // Returns the search field's own subject, so emitting into it acts on the same stream
            // the field uses.
            return ((QkEditText) MainActivity.this._$_findCachedViewById(R.id.toolbarSearch)).getSearches();
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    final class DrawerOpenIntentInitializer extends Lambda implements Function0 {

        DrawerOpenIntentInitializer() {
            super(0);
        }

        /**
         * Wraps the start drawer's open state as an Observable of Boolean and hides the keyboard
         * on each emission, whether the drawer opened or closed.
         */
        public final Observable<Boolean> create() {
            DrawerLayout drawerLayout = (DrawerLayout) MainActivity.this._$_findCachedViewById(R.id.drawerLayout);
            Intrinsics.checkExpressionValueIsNotNull(drawerLayout, "drawerLayout");
            InitialValueObservable<Boolean> drawerOpen$default = RxDrawerLayout.drawerOpen(drawerLayout, Gravity.START);
            Intrinsics.checkExpressionValueIsNotNull(drawerOpen$default, "RxDrawerLayout.drawerOpen(this, gravity)");
            return drawerOpen$default.doOnNext((Consumer) new Consumer() {
                public final void onDrawerToggled(Boolean isOpen) {
                    ThemeUtils.hideKeyboard(MainActivity.this);
                }

                @Override
                public void accept(Object value) {
                    onDrawerToggled((Boolean) value);
                }
            });
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    final class DrawerItemIntentInitializer extends Lambda implements Function0 {

        DrawerItemIntentInitializer() {
            super(0);
        }

        /**
         * Builds one click stream per drawer entry (seven in all). Each stream maps the click to
         * Unit, then to its MainTab. Merging them emits tabs in the order the clicks happen, not
         * in array order.
         */
        public final Observable<MainTab> create() {
            Observable[] observableArr = new Observable[7];

            LinearLayout nav_browser = (LinearLayout) MainActivity.this._$_findCachedViewById(R.id.nav_browser);
            Intrinsics.checkExpressionValueIsNotNull(nav_browser, "nav_browser");
            Observable browser = RxView.clicks((View) nav_browser).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(browser, "RxView.clicks(this).map(VoidToUnit)");
            observableArr[0] = browser.map((Function) ToBrowserTab.INSTANCE);

            LinearLayout nav_bookmarks = (LinearLayout) MainActivity.this._$_findCachedViewById(R.id.nav_bookmarks);
            Intrinsics.checkExpressionValueIsNotNull(nav_bookmarks, "nav_bookmarks");
            Observable bookmarks = RxView.clicks((View) nav_bookmarks).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(bookmarks, "RxView.clicks(this).map(VoidToUnit)");
            observableArr[1] = bookmarks.map((Function) ToBookmarksTab.INSTANCE);

            LinearLayout nav_recent = (LinearLayout) MainActivity.this._$_findCachedViewById(R.id.nav_recent);
            Intrinsics.checkExpressionValueIsNotNull(nav_recent, "nav_recent");
            Observable history = RxView.clicks((View) nav_recent).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(history, "RxView.clicks(this).map(VoidToUnit)");
            observableArr[2] = history.map((Function) ToHistoryTab.INSTANCE);

            LinearLayout nav_local_files = (LinearLayout) MainActivity.this._$_findCachedViewById(R.id.nav_local_files);
            Intrinsics.checkExpressionValueIsNotNull(nav_local_files, "nav_local_files");
            Observable local_files = RxView.clicks((View) nav_local_files).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(local_files, "RxView.clicks(this).map(VoidToUnit)");
            observableArr[3] = local_files.map((Function) ToLocalFilesTab.INSTANCE);

            LinearLayout nav_themes = (LinearLayout) MainActivity.this._$_findCachedViewById(R.id.nav_themes);
            Intrinsics.checkExpressionValueIsNotNull(nav_themes, "nav_themes");
            Observable themes = RxView.clicks((View) nav_themes).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(themes, "RxView.clicks(this).map(VoidToUnit)");
            // Themes and settings both produce MainTab.SETTINGS, through ThemesToSettingsTab and
            // ToSettingsTab.
            observableArr[4] = themes.map((Function) ThemesToSettingsTab.INSTANCE);

            LinearLayout nav_about = (LinearLayout) MainActivity.this._$_findCachedViewById(R.id.nav_about);
            Intrinsics.checkExpressionValueIsNotNull(nav_about, "nav_about");
            Observable about = RxView.clicks((View) nav_about).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(about, "RxView.clicks(this).map(VoidToUnit)");
            observableArr[5] = about.map((Function) ToAboutTab.INSTANCE);

            LinearLayout nav_settings = (LinearLayout) MainActivity.this._$_findCachedViewById(R.id.nav_settings);
            Intrinsics.checkExpressionValueIsNotNull(nav_settings, "nav_settings");
            Observable settings = RxView.clicks((View) nav_settings).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(settings, "RxView.clicks(this).map(VoidToUnit)");
            observableArr[6] = settings.map((Function) ToSettingsTab.INSTANCE);

            // Stays open until every entry stream completes, so one entry's stream ending does not
            // stop the others.
            return Observable.merge((Iterable) CollectionsKt.listOf(observableArr));
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    final class PlusBannerIntentInitializer extends Lambda implements Function0 {

        PlusBannerIntentInitializer() {
            super(0);
        }

        @NotNull
        public final Observable<Unit> create() {
            ConstraintLayout plusBanner = (ConstraintLayout) MainActivity.this._$_findCachedViewById(R.id.plusBanner);
            Intrinsics.checkExpressionValueIsNotNull(plusBanner, "plusBanner");
            // Emits Unit for each tap on the plus banner.
            Observable mapped = RxView.clicks((View) plusBanner).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(mapped, "RxView.clicks(this).map(VoidToUnit)");
            return mapped;
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    final class RateIntentInitializer extends Lambda implements Function0 {

        RateIntentInitializer() {
            super(0);
        }

        @NotNull
        public final Observable<Unit> create() {
            QkTextView rateOkay = (QkTextView) MainActivity.this._$_findCachedViewById(R.id.rateOkay);
            Intrinsics.checkExpressionValueIsNotNull(rateOkay, "rateOkay");
            // Emits Unit for each tap on the rating prompt's okay button.
            Observable mapped = RxView.clicks((View) rateOkay).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(mapped, "RxView.clicks(this).map(VoidToUnit)");
            return mapped;
        }

        @Override
        public Object invoke() {
            return create();
        }

    }

    final class ShareIntentInitializer extends Lambda implements Function0 {

        ShareIntentInitializer() {
            super(0);
        }

        @NotNull
        public final Observable<Unit> create() {
            QkTextView share = (QkTextView) MainActivity.this._$_findCachedViewById(R.id.share);
            Intrinsics.checkExpressionValueIsNotNull(share, "share");
            // Emits Unit for each tap on the share button.
            Observable mapped = RxView.clicks((View) share).map((Function) VoidToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(mapped, "RxView.clicks(this).map(VoidToUnit)");
            return mapped;
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    /**
     * Scoped to this activity, so a configuration change returns the same MainPresenter.
     */
    final class ViewModelInitializer extends Lambda implements Function0 {

        ViewModelInitializer() {
            super(0);
        }

        @NotNull
        public final MainPresenter create() {
            MainActivity activity = MainActivity.this;
            // getViewModelFactory throws if injection has not run, so this must not run before
            // onCreate's inject call.
            return ViewModelProviders.of((FragmentActivity) activity, activity.getViewModelFactory()).get(MainPresenter.class);
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    final class ToggleInitializer extends Lambda implements Function0 {

        ToggleInitializer() {
            super(0);
        }

        @NotNull
        public final ActionBarDrawerToggle create() {
            Activity activity = (Activity) MainActivity.this;
            DrawerLayout drawerLayout = (DrawerLayout) MainActivity.this._$_findCachedViewById(R.id.drawerLayout);
            Toolbar toolbar = (Toolbar) MainActivity.this._$_findCachedViewById(R.id.toolbar);
            // The toggle uses main_drawer_open_cd as its open description and passes 0 as the
            // close description.
            return new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.main_drawer_open_cd, 0);
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    final class ProgressAnimatorInitializer extends Lambda implements Function0 {

        ProgressAnimatorInitializer() {
            super(0);
        }

        public final ObjectAnimator create() {
            ProgressBar syncingProgress = (ProgressBar) MainActivity.this._$_findCachedViewById(R.id.syncingProgress);
            // Both animation values start at 0, so the animator changes nothing until its values
            // are replaced.
            return ObjectAnimator.ofInt(syncingProgress, "progress", new int[]{0, 0});
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    final class ArchiveSnackbarInitializer extends Lambda implements Function0 {

        ArchiveSnackbarInitializer() {
            super(0);
        }

        @NotNull
        public final Snackbar create() {
            // The snackbar is anchored on drawerLayout and shown for Snackbar.LENGTH_LONG. Because
            // it is built once, the same instance and Undo listener serve every archive.
            Snackbar make = Snackbar.make(MainActivity.this._$_findCachedViewById(R.id.drawerLayout), R.string.toast_archived, Snackbar.LENGTH_LONG);
            make.setAction(R.string.button_undo, (View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    MainActivity.this.getUndoIntent().onNext(Unit.INSTANCE);
                }
            });
            return make;
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

}

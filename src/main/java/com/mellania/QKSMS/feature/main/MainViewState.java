/*
 * Immutable snapshot of the main screen that MainView renders. Every change builds a new instance.
 * copy$default takes each field from the old state when its mask bit is set and from the argument
 * otherwise. The getters only read fields, so equal inputs always give the same answers.
 */
package com.mellania.QKSMS.feature.main;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * The main screen's state. Reducers copy it with a bit mask in which bit n set keeps (or, in the
 * constructor, defaults) the (n+1)th value: 1 close, 2 page, 4 drawer open, 8 plus banner hidden,
 * 16 show rating, 256 storage access. Values 6 to 8 are flags nothing reads and are not kept.
 */
public final class MainViewState {
    private final boolean close;
    @NotNull
    private final MainPage page;
    private final boolean drawerOpen;
    private final boolean plusHidden;
    private final boolean showRating;
    private final boolean hasStorage;

    public MainViewState(boolean close, @NotNull MainPage page, boolean drawerOpen, boolean plusHidden, boolean showRating, boolean hasStorage) {
        this.close = close;
        this.page = page;
        this.drawerOpen = drawerOpen;
        this.plusHidden = plusHidden;
        this.showRating = showRating;
        this.hasStorage = hasStorage;
    }

    public MainViewState(boolean close, MainPage page, boolean drawerOpen, boolean plusHidden, boolean showRating, boolean b6, boolean b7, boolean b8, boolean hasStorage, int mask, DefaultConstructorMarker marker) {
        // With bit 2 set, the page argument is dropped and a new Inbox(0) is used instead. With a
        // boolean's bit set, that value becomes false whatever was passed. The marker is never
        // read; it only tells this overload apart from the six-argument constructor.
        this((mask & 1) == 0 && close, (mask & 2) != 0 ? new Inbox(0) : page, (mask & 4) == 0 && drawerOpen,
                (mask & 8) == 0 && plusHidden, (mask & 16) == 0 && showRating, (mask & 256) == 0 && hasStorage);
    }

    @NotNull
    public static MainViewState copy$default(MainViewState state, boolean close, MainPage page, boolean drawerOpen, boolean plusHidden, boolean showRating, boolean b6, boolean b7, boolean b8, boolean hasStorage, int mask, Object obj) {
        // Example: mask 283 (1+2+8+16+256) with drawerOpen true keeps close, page, plusHidden,
        // showRating and hasStorage from state and opens the drawer, which is how a reducer
        // changes a single field. The page object is reused, not copied.
        return new MainViewState((mask & 1) != 0 ? state.close : close, (mask & 2) != 0 ? state.page : page,
                (mask & 4) != 0 ? state.drawerOpen : drawerOpen, (mask & 8) != 0 ? state.plusHidden : plusHidden,
                (mask & 16) != 0 ? state.showRating : showRating, (mask & 256) != 0 ? state.hasStorage : hasStorage);
    }

    public final boolean shouldClose() {
        return this.close;
    }

    @NotNull
    public final MainPage getPage() {
        return this.page;
    }

    /**
     * Returns the same page object as getPage().
     */
    @NotNull
    public final MainPage search() {
        return this.page;
    }

    public final boolean isDrawerOpen() {
        return this.drawerOpen;
    }

    /**
     * The back press's last step before closing hides the drawer first: HideExitDialogUpdate
     * clears this flag.
     */
    public final boolean showExitDialog() {
        return this.drawerOpen;
    }

    public final boolean isPlusHidden() {
        return this.plusHidden;
    }

    public final boolean getShowRating() {
        return this.showRating;
    }

    public final boolean getHasStorage() {
        return this.hasStorage;
    }
}

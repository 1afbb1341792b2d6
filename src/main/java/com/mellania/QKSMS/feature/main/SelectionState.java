/*
 * Base for pages that carry a count of selected items. count() and getSelectedCount() return the
 * same value. onEnter and onExit do nothing unless a subclass overrides them.
 */
package com.mellania.QKSMS.feature.main;

/**
 * A page whose items can be selected; count is how many are.
 */
public abstract class SelectionState extends MainPage {
    private final int selected;

    protected SelectionState(int selected) {
        super(null);
        this.selected = selected;
    }

    public final int count() {
        return this.selected;
    }

    public final int getSelectedCount() {
        return this.selected;
    }

    public void onEnter() {
    }

    public void onExit() {
    }
}

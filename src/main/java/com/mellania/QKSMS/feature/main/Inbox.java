/*
 * Selection state for the main page, holding only its selected count.
 */
package com.mellania.QKSMS.feature.main;

/**
 * The main page, where the search field shows while nothing is selected.
 */
public class Inbox extends SelectionState {
    public Inbox(int selected) {
        super(selected);
    }
}

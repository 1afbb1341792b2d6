/*
 * Builds one MainViewState by hand and applies the reducers to it, checking that each sets its own
 * value and keeps the rest. Nested calls apply the innermost reducer first.
 */
package com.mellania.QKSMS.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The reducers change only the value their mask leaves open. */
public class MainViewStateTest {
    /**
     * The starting state every case reduces from; its page reads back as an Inbox with count 0.
     */
    private final MainViewState start = new MainViewState(false, null, false, false, false, false, false, false, false, 511, null);

    @Test
    public void defaultStateIsTheInboxWithEverythingOff() {
        assertTrue(start.getPage() instanceof Inbox);
        assertEquals(0, ((Inbox) start.getPage()).count());
        assertFalse(start.shouldClose() || start.isDrawerOpen() || start.isPlusHidden() || start.getShowRating() || start.getHasStorage());
    }

    @Test
    public void eachReducerSetsItsOwnValue() {
        // StorageAccessUpdate runs first, then ShowRatingUpdate on its result; both flags end up
        // true and the page is the very same object.
        MainViewState state = new ShowRatingUpdate(true).reduce(new StorageAccessUpdate(true).reduce(start));
        assertTrue(state.getShowRating() && state.getHasStorage());
        assertSame(start.getPage(), state.getPage());
        assertFalse(state.isDrawerOpen() || state.shouldClose());

        // Opening the drawer here also turns showExitDialog on while keeping showRating.
        state = new DrawerOpenUpdate(true).reduce(state);
        assertTrue(state.isDrawerOpen() && state.showExitDialog() && state.getShowRating());
        // These results are dropped, and state is still expected to be drawer-open below, so
        // reduce must leave its input unchanged.
        assertFalse(CloseDrawerUpdate.INSTANCE.reduce(state).isDrawerOpen());
        assertFalse(HideExitDialogUpdate.INSTANCE.reduce(state).showExitDialog());
        // ExitRequestUpdate applied to start opens the drawer.
        assertTrue(ExitRequestUpdate.INSTANCE.reduce(start).isDrawerOpen());

        state = ShowExitDialogUpdate.INSTANCE.reduce(state);
        assertTrue(state.shouldClose() && state.isDrawerOpen() && state.getHasStorage());

        // Reduced from start, not from state, so only the archived selection differs.
        state = ArchivedSelectedUpdate.INSTANCE.reduce(start);
        assertTrue(state.search() instanceof Archived);
        assertEquals(0, ((Archived) state.search()).getSelectedCount());
    }
}

/*
 * Keeps a menu badge in step with media found by the browser content manager. register subscribes
 * to its found and clear streams on the main thread: each found item makes the menu entry visible
 * and sets its badge to the filtered item count, and a clear hides the badge. All subscriptions go
 * into one static composite shared by every caller, so registering from two activities keeps both
 * active, and a single unregister drops all of them.
 */
package webplayer.core;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.mikepenz.actionitembadge.library.ActionItemBadge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

import lib.browser.BrowserContentManager;
import lib.media.MediaItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import www.webplayer.R;

public final class FoundManager {
    public static final FoundManager INSTANCE = new FoundManager();
    @NotNull
    private static CompositeDisposable compositeDisposable;

    @NotNull
    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public final void setCompositeDisposable(@NotNull CompositeDisposable compositeDisposable) {
        FoundManager.compositeDisposable = compositeDisposable;
    }

    /**
     * The menu may be null; every lookup below is guarded, so with no menu the badge calls receive
     * a null item.
     */
    public final void register(@NotNull final Activity activity, @Nullable final Menu menu) {
        // Each found media updates the badge with the number of filtered items
        compositeDisposable.add(BrowserContentManager.INSTANCE.getOnFound().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MediaItem>() {
            @Override
            public final void accept(MediaItem it) {
                if (menu != null) {
                    MenuItem item = menu.findItem(R.id.action_found);
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
                MenuItem foundItem = menu != null ? menu.findItem(R.id.action_found) : null;
                // The badge shows the size of the filtered list at the moment of the event, not a
                // count of events; for example, three found events with only two items passing the
                // filter show 2.
                ActionItemBadge.update(activity, foundItem,
                        activity.getResources().getDrawable(lib.browser.R.drawable.ic_play_circle_outline_black_24dp),
                        ActionItemBadge.BadgeStyles.GREEN, BrowserContentManager.INSTANCE.getFilterItems().size());
            }
        }));
        // Clearing the found media hides the badge
        compositeDisposable.add(BrowserContentManager.INSTANCE.getOnClear().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit it) {
                if (menu != null) {
                    MenuItem item = menu.findItem(R.id.action_found);
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
                // Only the badge is hidden; the menu entry itself stays visible.
                ActionItemBadge.hide(menu != null ? menu.findItem(R.id.action_found) : null);
            }
        }));
    }

    public final void unregister() {
        // clear disposes every subscription added so far but keeps the composite open for the next
        // register.
        compositeDisposable.clear();
    }

    private FoundManager() {
    }

    static {
        compositeDisposable = new CompositeDisposable();
    }
}

/*
 * Shared stateless continuation that PlayUtil chains after a 5-second delay for non-image items;
 * it completes with null.
 */
package webplayer.utils;

import bolts.Continuation;
import bolts.Task;

import org.jetbrains.annotations.Nullable;

final class StartLocalServerCallback implements Continuation<Void, Void> {

    public static final StartLocalServerCallback INSTANCE = new StartLocalServerCallback();

    @Nullable
    @Override
    public final Void then(Task<Void> task) {
        return null;
    }

}

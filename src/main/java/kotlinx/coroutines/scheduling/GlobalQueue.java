/*
 * Removes the task at the head of a lock-free queue only when that task's mode equals the
 * requested one. Otherwise it returns null and leaves the head in place. The outer loop reads the
 * current core from _cur$internal. The inner loop reads that core's packed state word, decodes
 * head and tail from it, and advances the head with a compare-and-set. When the state marks the
 * core frozen, the inner loop yields REMOVE_FROZEN, and the outer loop swings _cur$internal to
 * next() and retries on the new core.
 */
package kotlinx.coroutines.scheduling;

import kotlinx.coroutines.internal.LockFreeTaskQueue;
import kotlinx.coroutines.internal.LockFreeTaskQueueCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GlobalQueue extends LockFreeTaskQueue<Task> {
    public GlobalQueue() {
        super(false);
    }

    @Nullable
    public final Task removeFirstWithModeOrNull(@NotNull TaskMode taskMode) {
        while (true) {
            LockFreeTaskQueueCore lockFreeTaskQueueCore = (LockFreeTaskQueueCore) this._cur$internal;
            Object removed;
            while (true) {
                long state = lockFreeTaskQueueCore._state$internal;
                // A frozen core takes no removals, so REMOVE_FROZEN tells the outer loop to move
                // to the next core instead of returning.
                removed = (1152921504606846976L & state) != 0 ? LockFreeTaskQueueCore.REMOVE_FROZEN : null;
                if (removed == LockFreeTaskQueueCore.REMOVE_FROZEN) {
                    break;
                }
                boolean modeMatches = false;
                int head = (int) ((1073741823 & state) >> 0);
                // queue is empty when tail and head point at the same slot
                if ((((int) ((1152921503533105152L & state) >> 30)) & lockFreeTaskQueueCore.mask) == (head & lockFreeTaskQueueCore.mask)) {
                    break;
                }
                Object element = lockFreeTaskQueueCore.array$internal.get(lockFreeTaskQueueCore.mask & head);
                // A null slot at head means a producer has claimed it but not yet stored its
                // element. With several consumers the loop rereads the state and spins until the
                // element appears.
                if (element == null) {
                    if (!lockFreeTaskQueueCore.singleConsumer) {
                        continue;
                    }
                } else if (!(element instanceof LockFreeTaskQueueCore.Placeholder)) {
                    if (((Task) element).getMode() == taskMode) {
                        modeMatches = true;
                    }
                    // A task of another mode also ends the loop with removed still null, so it
                    // stays at the head for another caller.
                    if (modeMatches) {
                        // The increment is masked to the head field's bits, so a head at the
                        // field's top wraps to zero instead of spilling into the tail bits.
                        int newHead = (head + 1) & 1073741823;
                        // With multiple consumers, a lost compare-and-set means another thread
                        // changed the state, so the state is read again. With a single consumer,
                        // removeSlowPath is followed through each core it returns until it returns
                        // null.
                        if (!LockFreeTaskQueueCore._state$FU$internal.compareAndSet(lockFreeTaskQueueCore, state, LockFreeTaskQueueCore.Companion.updateHead(state, newHead))) {
                            if (!lockFreeTaskQueueCore.singleConsumer) {
                                continue;
                            }
                            LockFreeTaskQueueCore slowPathCore = lockFreeTaskQueueCore;
                            do {
                                slowPathCore = slowPathCore.removeSlowPath(head, newHead);
                            } while (slowPathCore != null);
                        } else {
                            // After the head has moved, the slot is nulled so the queue no longer
                            // holds the removed task and the slot is free for reuse.
                            lockFreeTaskQueueCore.array$internal.set(head & lockFreeTaskQueueCore.mask, null);
                        }
                        removed = element;
                    }
                }
                break;
            }
            if (removed != LockFreeTaskQueueCore.REMOVE_FROZEN) {
                return (Task) removed;
            }
            // If this compare-and-set fails, another thread has already advanced _cur$internal,
            // and the next pass reads the new value.
            LockFreeTaskQueue._cur$FU$internal.compareAndSet(this, lockFreeTaskQueueCore, lockFreeTaskQueueCore.next());
        }
    }
}

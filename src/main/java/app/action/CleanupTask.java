/*
 * Runs one deferred action on the target chosen by kind. Kinds 0 to 2 hand the target to a static
 * method. Kind 3 flushes a pending session value to storage, and any other kind closes a popup
 * through toggle(false).
 */
package app.action;

import com.inmobi.media.kb_2;
import com.inmobi.media.p2_2;

import metadata.SessionMetadata;

import ui.PopupHelper;

import work.PendingJob;

public final class CleanupTask implements Runnable {
    public final int kind;
    public final Object target;

    public CleanupTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                kb_2.a((kb_2) this.target);
                return;
            case 1:
                p2_2.a((p2_2) this.target);
                return;
            case 2:
                PendingJob.runPending((PendingJob) this.target);
                return;
            case 3: {
                SessionMetadata metadata = (SessionMetadata) this.target;
                int changed;
                String reference;
                // A marked pendingValue means there is an unsaved value. Under the lock the value
                // is taken and the mark is cleared, so a second run finds nothing to write.
                synchronized (metadata.pendingValue) {
                    boolean marked = metadata.pendingValue.isMarked();
                    changed = 0;
                    if (marked) {
                        reference = metadata.pendingValue.getReference();
                        metadata.pendingValue.set(reference, false);
                        changed = 1;
                    } else {
                        reference = null;
                    }
                }
                // changed is 1 only when a marked value was taken. The store write runs after the
                // pendingValue monitor is released, so the lock is not held during storage.
                if (changed != 0) {
                    metadata.store.writeValue(metadata.sessionId, reference);
                }
                return;
            }
            default:
                ((PopupHelper) this.target).toggle(false);
                return;
        }
    }
}

/*
 * Runs one queued job by kind. Some kinds are static calls, a plain Runnable, or an i_2 call with
 * false. Others flush session key-value entries to storage, deliver a finished Lottie animation
 * result to its listeners, or close a popup. Both the key flush and the listener delivery work on
 * a copy of a shared list or map taken while holding its lock.
 */
package app.action;

import anim.AnimationResult;
import anim.AnimationTask;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.utils.Logger;

import com.inmobi.media.Ej;

import io.flutter.plugin.platform.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import metadata.KeyValueMap;
import metadata.SessionMetadata;

import ui.PopupHelper;

public final class DispatchTask implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Ej.a((Ej) this.target);
                return;
            case 1: {
                SessionMetadata.KeysHolder keysHolder = (SessionMetadata.KeysHolder) this.target;
                // queuedWrite is reset at the very start, before either lock is taken.
                keysHolder.queuedWrite.set(null);
                Map map = null;
                synchronized (keysHolder) {
                    // Only marked entries hold unsaved changes. The values are copied into an
                    // unmodifiable map while the KeyValueMap is locked, and the mark is then
                    // cleared so the same entries are not written twice.
                    if (keysHolder.entries.isMarked()) {
                        KeyValueMap keyValueMap = keysHolder.entries.getReference();
                        synchronized (keyValueMap) {
                            map = Collections.unmodifiableMap(new HashMap<>(keyValueMap.values));
                        }
                        keysHolder.entries.set(keysHolder.entries.getReference(), false);
                    }
                }
                // The store write runs outside both locks and is skipped when nothing was marked.
                if (map != null) {
                    SessionMetadata sessionMetadata = keysHolder.owner;
                    sessionMetadata.store.writeKeys(sessionMetadata.sessionId, map, keysHolder.internal);
                    return;
                }
                return;
            }
            case 2:
                ((Runnable) this.target).run();
                return;
            case 3:
                ((i_2) this.target).a(false);
                return;
            case 4: {
                AnimationTask task = (AnimationTask) this.target;
                AnimationResult result = task.result;
                // With no result yet, the job does nothing and no listener is called.
                if (result != null) {
                    Object value = result.value;
                    // A non-null value counts as success. Otherwise the stored exception is
                    // delivered to the failure listeners, even if it is null.
                    if (value != null) {
                        synchronized (task) {
                            // Listeners are iterated over a copy, so a listener that adds or
                            // removes listeners inside onResult does not break the loop.
                            Iterator it = new ArrayList(task.successListeners).iterator();
                            while (it.hasNext()) {
                                ((LottieListener) it.next()).onResult(value);
                            }
                        }
                        return;
                    }
                    Throwable th = result.exception;
                    synchronized (task) {
                        ArrayList arrayList = new ArrayList(task.failureListeners);
                        // With no failure listener, the error is only logged as a warning and is
                        // not rethrown.
                        if (arrayList.isEmpty()) {
                            Logger.warning("Lottie encountered an error but no failure listener was added:", th);
                        } else {
                            Iterator it2 = arrayList.iterator();
                            while (it2.hasNext()) {
                                ((LottieListener) it2.next()).onResult(th);
                            }
                        }
                    }
                    return;
                }
                return;
            }
            default:
                ((PopupHelper) this.target).close();
                return;
        }
    }
}

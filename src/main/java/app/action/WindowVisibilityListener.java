/*
 * Forwards each window visibility change of the observed view tree to Sq.a together with the
 * ProducerScope given at construction, so one listener serves one coroutine producer.
 */
package app.action;

import android.view.ViewTreeObserver;

import com.inmobi.media.Sq;

import kotlinx.coroutines.channels.ProducerScope;

public final class WindowVisibilityListener implements ViewTreeObserver.OnWindowVisibilityChangeListener {
    public final ProducerScope scope;

    public WindowVisibilityListener(ProducerScope scope) {
        this.scope = scope;
    }

    @Override // android.view.ViewTreeObserver.OnWindowVisibilityChangeListener
    public final void onWindowVisibilityChanged(int visibility) {
        Sq.a(this.scope, visibility);
    }
}

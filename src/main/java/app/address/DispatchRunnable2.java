/*
 * Runs one of four deferred actions chosen by index, casting the stored target and argument to the
 * types that action needs. Index 0 moves a ZoomController's root view horizontally. Index 1
 * unregisters a listener from the owner of a task's binder. Index 2 hands its pair to Qm.a, and
 * every other index hands its pair to p2_2.a. A mismatched index and object pair fails with a
 * ClassCastException only when run executes.
 */
package app.address;

import android.content.Context;
import android.view.View;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.Qm;
import com.inmobi.media.o2_2;
import com.inmobi.media.p2_2;

import tasks.TaskBase;
import app.geotag.util.ListenerBase;
import app.geotag.util.ListenerRegistry;
import resources.ResourceIds;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class DispatchRunnable2 implements Runnable {

    public final int index;
    public final Object target;
    public final Object argument;

    public DispatchRunnable2(int index, Object target, Object argument) {
        this.index = index;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int index = this.index;
        Object argument = this.argument;
        Object target = this.target;
        switch (index) {
            case 0:
                ZoomController zoomController = (ZoomController) target;
                View view = zoomController.root;
                // x = width/2 - padding_small - height/2, with both halves using integer division;
                // for example, width 400, height 100 and padding 8 give 200 - 8 - 50 = 142.
                float dimension = ((view.getWidth() / 2) - ((Context) argument).getResources().getDimension(R.dimen.padding_small)) - (view.getHeight() / 2);
                View view2 = zoomController.root;
                view2.animate().x(dimension).setDuration(0L).start();
                return;
            case 1:
                TaskBase taskBase = (TaskBase) target;
                ListenerBase listenerBase = (ListenerBase) argument;
                synchronized (listenerBase) {
                }
                ListenerRegistry.ListenerBinder binder = taskBase.binder;
                int currentId = ResourceIds.currentId;
                binder.owner.listeners.unregister(listenerBase);
                return;
            case 2:
                Qm.a((Qm) target, (o2_2) argument);
                return;
            default:
                p2_2.a((p2_2) target, (AdMetaInfo) argument);
                return;
        }
    }
}

/*
 * Runs one of six deferred actions chosen by index, casting the stored target and argument to what
 * that action expects. The actions show a feedback bottom sheet, deliver a retrieved Typeface to a
 * font callback, pass a context to X1_2.a, dispatch a connection request with code 3, and run a
 * task while a lock holder is held. Index 5 and above run CheckShowLastImage for a home fragment
 * and a list.
 */
package app.address;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

import com.inmobi.media.X1_2;

import java.util.List;

import sheets.BottomSheetDialog;
import reply.ReplyHolder;
import androidx.core.content.res.ResourcesCompat;
import connection.ConnectionRequest;
import connection.ConnectionTarget;
import feedback.DismissBridge;
import executor.TaskQueue.LockHolder;
import app.discount.CheckShowLastImage;
import app.discount.HomeFragment;

public final class TaskRunnable2 implements Runnable {

    public final int index;
    public final Object target;
    public final Object argument;

    public TaskRunnable2(int index, Object target, Object argument) {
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
                FeedbackActivity feedbackActivity = (FeedbackActivity) argument;
                int themeId = BottomSheetDialog.themeId;
                BottomSheetDialog dialog = BottomSheetDialog.Factory.create(feedbackActivity);
                // The DismissBridge is set before show, so it is in place for every dismiss of
                // this sheet.
                dialog.setOnDismissListener(new DismissBridge(feedbackActivity));
                dialog.show();
                return;
            case 1:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
            case 2:
                X1_2.a((Context) target, (X1_2) argument);
                return;
            case 3:
                ((ConnectionTarget) ((ReplyHolder) target).connection).dispatch((ConnectionRequest) argument, 3);
                return;
            case 4:
                LockHolder lockHolder = (LockHolder) target;
                Runnable runnable = (Runnable) argument;
                // The finally block calls release whether the runnable returns or throws, so a
                // failing task cannot leave the holder unreleased. The exception still propagates
                // to the caller of run.
                try {
                    runnable.run();
                    return;
                } finally {
                    lockHolder.release();
                }
            default:
                int initialMode = HomeFragment.initialMode;
                HomeFragment homeFragment = (HomeFragment) target;
                new CheckShowLastImage(homeFragment, (List) argument).run();
                return;
        }
    }
}

/*
 * Dialog click listener that dismisses the dialog and then runs the optional callback, whichever
 * button was pressed. Any exception from dismiss is printed rather than propagated. The callback
 * still runs when the dialog is null or dismiss failed.
 */
package app.address;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class InvokeActionClickListener implements DialogInterface.OnClickListener {

    public final Function0 callback;

    public InvokeActionClickListener(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Function0 function0 = this.callback;
        if (function0 != null) {
            function0.invoke();
        }
    }
}

/*
 * Item click listener for a list popup that holds its context and popup through weak references.
 * On a click it passes the item position to the settings handler only while the context is still
 * reachable. It then dismisses the popup if the popup has not been collected. The two steps are
 * independent, so the popup is dismissed even when the handler is skipped.
 */
package app.address;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

import app.action.SettingsActionHandler;
import androidx.appcompat.widget.ListPopupWindow;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {

    public final WeakReference contextRef;

    public final SettingsActionHandler onItemSelected;

    public final WeakReference dialogRef;

    public ItemClickHandler(WeakReference contextRef, SettingsActionHandler settingsActionHandler, WeakReference dialogRef) {
        this.contextRef = contextRef;
        this.onItemSelected = settingsActionHandler;
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (((Context) this.contextRef.get()) != null) {
            this.onItemSelected.invoke(Integer.valueOf(position));
        }
        ListPopupWindow dialogBase = (ListPopupWindow) this.dialogRef.get();
        if (dialogBase != null) {
            dialogBase.dismiss();
        }
    }
}

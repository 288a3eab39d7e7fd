/*
 * Click listener whose handler only reads StampContentsViewHolder.TYPE_ITEM into a local variable.
 */
package app.address2;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int type = StampContentsViewHolder.TYPE_ITEM;
    }
}

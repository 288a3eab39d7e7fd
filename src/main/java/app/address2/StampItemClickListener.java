/*
 * Click handler for one row of the location list. It stores the row's address as the adapter's
 * selection, passes the row position and address type to the adapter's onSelect callback, and then
 * redraws the list.
 */
package app.address2;

import android.view.View;

import app.address.LocationAddressCache;

public final class StampItemClickListener implements View.OnClickListener {
    public final LocationAdapter adapter;
    public final LocationAddressCache.LocationAddressVo item;
    public final int position;

    public StampItemClickListener(LocationAdapter adapter, LocationAddressCache.LocationAddressVo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LocationAddressCache.LocationAddressVo item = this.item;
        adapter.selectedAddress = item.getAddress();
        adapter.onSelect.invoke(position, item.getType());
        // notifyDataSetChanged rebinds every row, so the previously selected row and the new one
        // both update.
        adapter.notifyDataSetChanged();
    }
}

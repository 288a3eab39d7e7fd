package app.address2;

import android.view.View;

import app.address.LocationAddressCache;

public final class StampItemClickListener implements View.OnClickListener {
    public final StampItemAdapter adapter;
    public final LocationAddressCache.LocationAddressVo item;
    public final int position;

    public StampItemClickListener(StampItemAdapter adapter, LocationAddressCache.LocationAddressVo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LocationAddressCache.LocationAddressVo item = this.item;
        adapter.selectedAddress = item.address;
        adapter.onSelect.invoke(position, item.type);
        adapter.notifyDataSetChanged();
    }
}

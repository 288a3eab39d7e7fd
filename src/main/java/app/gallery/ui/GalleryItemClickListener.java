/*
 * Click listener for one gallery row that sends its position, its GelleryItem and Boolean.FALSE to
 * the GalleryAdapter's host callback, following the same pattern as the camera result listeners.
 */
package app.gallery.ui;

import android.view.View;

import timestamp.geotag.camera.gpsmapcamera.page.gellery.GalleryAdapter;
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity;

public final class GalleryItemClickListener implements View.OnClickListener {

    public final GalleryAdapter callback;
    /**
     * Fixed at bind time; if the adapter's data shifts, the click still passes this old position.
     */
    public final int position;
    public final GelleryActivity.GelleryItem item;

    public GalleryItemClickListener(
            GalleryAdapter callback,
            int position,
            GelleryActivity.GelleryItem item
    ) {
        this.callback = callback;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        GalleryAdapter adapter = this.callback;
        Integer pos = this.position;
        GelleryActivity.GelleryItem gelleryItem = this.item;
        Boolean isToggle = Boolean.FALSE;
        adapter.host.invoke(pos, gelleryItem, isToggle);
    }
}

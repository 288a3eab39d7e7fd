package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** Vertical list layout of [LocationTouchRecyclerView]. */
class LocationLayoutManager(
    val recyclerView: LocationTouchRecyclerView,
    context: Context
) : LinearLayoutManager(context)

/*
 * Lists recently used addresses in a popup so one can be chosen for the stamp. refreshItems
 * rebuilds the adapter rows as a default entry followed by saved addresses, newest first. While no
 * saved address is available, it retries through DelayedRefreshHandler every second. A pick
 * updates currentText and goes to onConfirm; revert sends originalText back, apply saves
 * currentText to LocationAddressCache, and dismiss cancels any pending retry.
 */
package app.dialog

import app.address.LocationAddressCache
import app.adapters.BinaryImageAdapter
import app.address2.LocationAdapter
import app.callbacks2.ViewCallbackDispatcher
import app.action.StartupTask
import app.callback.LazyResourceFactory
import app.callback.LazyStyleFactory
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Collections

class RecentStampsPicker(
    layout: ConstraintLayout,
    val originalText: String,
    val onConfirm: ViewCallbackDispatcher
) : BasePopupPanel(layout, false, 0) {
    var currentText: String = originalText
    val onCancel = StartupTask(6)
    val handler = DelayedRefreshHandler(this, Looper.getMainLooper())
    /**
     * Both values are built lazily on the first .value read, and later code casts them to String
     * and LocationAdapter.
     */
    val defaultLabel = lazy(LazyResourceFactory(this, 12))
    val recentAdapter = lazy(LazyStyleFactory(this, 15))

    override fun getTitle(context: Context): String {
        return context.getString(R.string.app_recent_selected_stamp)
    }

    override fun createContent(parent: ViewGroup): View {
        val view = BinaryImageAdapter.inflateView(parent, R.layout.dialog_recent_stamps_picket, parent, false)
        val selectedState = view.findViewById<RecyclerView>(R.id.recent_stamps_list)
        // Rows are filled before the adapter is attached to the list.
        refreshItems()
        selectedState.layoutManager = LinearLayoutManager(context)
        selectedState.adapter = recentAdapter.value as LocationAdapter
        // The loop keeps the last row whose address equals the adapter's selectedAddress and falls
        // back to row 0 when nothing matches.
        var selectedPosition = 0
        for ((index, item) in (recentAdapter.value as LocationAdapter).items.withIndex()) {
            if (TextUtils.equals((item as LocationAddressCache.LocationAddressVo).address, (recentAdapter.value as LocationAdapter).selectedAddress)) {
                selectedPosition = index
            }
        }
        selectedState.scrollToPosition(selectedPosition)
        return view
    }

    override fun hasChanges(): Boolean {
        return originalText != currentText
    }

    override fun revert() {
        onConfirm.invoke(originalText)
    }

    override fun apply(context: Context) {
        val lastLocation = LocationAddressCache.lastLocation
        LocationAddressCache.saveAddressType(context, currentText)
        onCancel.invoke()
    }

    override fun dismiss() {
        // Drops any queued retry so refreshItems cannot run after the panel closes.
        handler.removeMessages(11)
        super.dismiss()
    }

    fun refreshItems() {
        // The first row is always the default label with an empty second value.
        val addresses = mutableListOf(LocationAddressCache.LocationAddressVo(defaultLabel.value as String, ""))
        val state = context
        // Inside EditStampActivity, the stamp state's addressPairs are used when that state has a
        // cache; otherwise the shared addressVos are used.
        val savedAddresses = if (state is EditStampActivity) {
            val stampState = state.getStampState()
            if (stampState.hasCache) stampState.addressPairs else LocationAddressCache.addressVos
        } else {
            LocationAddressCache.addressVos
        }
        val recentAddresses = ArrayList(savedAddresses)
        // Reversed so the newest entries come first: saved [A, B, C] gives the rows [default, C,
        // B, A].
        Collections.reverse(recentAddresses)
        addresses.addAll(recentAddresses)
        val adapter = recentAdapter.value as LocationAdapter
        val items = adapter.items
        items.clear()
        items.addAll(addresses)
        adapter.notifyDataSetChanged()
        // Try again later while only the default entry is present
        if ((recentAdapter.value as LocationAdapter).items.size <= 1) {
            // Message 11 comes back here through DelayedRefreshHandler, repeating every second
            // until a saved address appears or dismiss removes the message.
            handler.sendEmptyMessageDelayed(11, 1000L)
        }
    }
}

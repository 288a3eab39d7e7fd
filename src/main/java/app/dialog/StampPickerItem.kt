/*
 * Shows a panel for choosing one stamp image out of the stored items and for turning the stamp on
 * or off with a switch. createContent binds the views, wires the click listeners and fills the
 * thumbnails from getStampItems, which caches the stored list in imagePaths. Thumbnail taps set
 * selectedIndex and call selectThumbnail, which redraws the images and reports the choice through
 * detailPageCallback. Switch changes go to appDetailsCallback. apply writes the choice to
 * StampSettings and StampStorage, and revert reports the stamp from opening time again. dismiss
 * saves state and empties the cache, so the next opening reloads it.
 */
package app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.action.ActivityEventHandler
import app.address2.StampResetFunction
import app.address2.StampStorage
import app.core2.EventValidator
import app.discount.HomeAction
import app.discount.ItemClickHandler
import app.settings.AppState
import app.settings.StampSettings
import app.ui.ThumbnailStyler
import app.adapters.BinaryImageAdapter
import app.strings.Strings
import de.hdodenhof.circleimageview.CircleImageView
import timestamp.geotag.camera.gpsmapcamera.R

class StampPickerItem(
    contentLayout: ConstraintLayout,
    val initialStampIndex: Int,
    val initialEnabled: Boolean,
    initialUsageStatus: Int,
    initialThumbnailPath: String,
    val initialAppId: String,
    val useDefaultsOnInit: Boolean,
    val thumbnailClickCallback: ItemClickHandler,
    val appDetailsCallback: ActivityEventHandler,
    val detailPageCallback: HomeAction,
    val onSaveCallback: StampResetFunction
) : BasePopupPanel(contentLayout, false, 0) {

    // ── Views ──────────────────────────────────────────────────────────────
    var checkSwitch: SwitchCompat? = null
    /**
     * Large preview of the chosen stamp; every selection path reloads it.
     */
    var mainThumbnail: CircleImageView? = null
    /**
     * Holds the row of thumbnails; it is shown only when more than one item is stored.
     */
    var optionGroup: Group? = null
    /**
     * Shown only when no stamp items are stored.
     */
    var placeholderImage: ImageView? = null

    /**
     * Thumbnail slots; a click on thumbnailN sets selectedIndex to N - 1, so the five slots map to
     * indexes 0 to 4.
     */
    var thumbnail1: CircleImageView? = null
    var thumbnail2: CircleImageView? = null
    var thumbnail3: CircleImageView? = null
    var thumbnail4: CircleImageView? = null
    var thumbnail5: CircleImageView? = null
    /**
     * Tapping this view toggles checkSwitch, so the switch listener fires as if the switch itself
     * were tapped.
     */
    var clickTarget: View? = null

    // ── State ──────────────────────────────────────────────────────────────
    var selectedIndex: Int =
        if (initialUsageStatus != -1) initialUsageStatus else initialStampIndex
    /**
     * The index above uses initialUsageStatus unless it is -1: status -1 with stamp index 2 gives
     * 2, and status 3 with stamp index 2 gives 3. This field holds the text that toBoolean reads
     * for the switch's starting state. With an empty initialThumbnailPath it is initialEnabled as
     * "true" or "false". Otherwise it is the path itself, which reads as false unless it equals
     * "true" in any case.
     */
    var currentAppId: String =
        if (initialThumbnailPath.isEmpty()) initialEnabled.toString() else initialThumbnailPath
    /**
     * Path of the last shown main image; hasChanges compares it with initialAppId.
     */
    var thumbnailUri: String = ""
    /**
     * Cache filled by getStampItems; each pair's first value is read as an image file path, and
     * the second is not read in this class.
     */
    var imagePaths: ArrayList<Pair<String, String>> = ArrayList()

    // ── BasePopupPanel overrides ───────────────────────────────────────────
    override fun getTitle(context: Context): String = context.getString(R.string.stamp_picker_title)

    /**
     * Reports no change only when the index, the switch state and the shown path all match their
     * opening values. For example, tapping the second thumbnail when initialStampIndex is 0 makes
     * this true. A null switch never equals initialEnabled, so it counts as changed.
     */
    override fun hasChanges(): Boolean =
        !(selectedIndex == initialStampIndex &&
                checkSwitch?.isChecked == initialEnabled &&
                initialAppId == thumbnailUri)

    // ── createContent ──────────────────────────────────────────────────────
    override fun createContent(container: ViewGroup): View =


            BinaryImageAdapter.inflateView(container, R.layout.content_stamp_picker_panel, container, false).also { contentLayout ->

                checkSwitch = contentLayout.findViewById(R.id.check_switch)

                optionGroup = contentLayout.findViewById(R.id.option_group)

                mainThumbnail = contentLayout.findViewById(R.id.main_thumbnail)

                placeholderImage = contentLayout.findViewById(R.id.placeholder_image)

                thumbnail1 = contentLayout.findViewById(R.id.thumbnail_1)

                thumbnail2 = contentLayout.findViewById(R.id.thumbnail_2)

                thumbnail3 = contentLayout.findViewById(R.id.thumbnail_3)

                thumbnail4 = contentLayout.findViewById(R.id.thumbnail_4)

                thumbnail5 = contentLayout.findViewById(R.id.thumbnail_5)

                clickTarget = contentLayout.findViewById(R.id.click_target)


                // The switch gets its starting state before its listener is attached at the end,
                // so this assignment triggers no callback; the state is reported once explicitly
                // after the views are filled.
                checkSwitch?.isChecked = currentAppId.toBoolean()

                // Unless defaults are requested, the stored stamp path is replaced with
                // initialAppId; revert later tests whether this path is empty.
                if (!useDefaultsOnInit) {
                    AppState.getInstance(context).stampPath = initialAppId
                }

                clickTarget?.setOnClickListener {
                    checkSwitch?.toggle()
                }

                // Each slot click stores its own index and redraws through selectThumbnail.
                // Setting a click listener makes a view clickable, so the filling step below must
                // run after these to switch the unused slots off.
                thumbnail1?.setOnClickListener {
                    selectedIndex = 0
                    selectThumbnail()
                }

                thumbnail2?.setOnClickListener {
                    selectedIndex = 1
                    selectThumbnail()
                }

                thumbnail3?.setOnClickListener {
                    selectedIndex = 2
                    selectThumbnail()
                }

                thumbnail4?.setOnClickListener {
                    selectedIndex = 3
                    selectThumbnail()
                }
                thumbnail5?.setOnClickListener {
                    selectedIndex = 4
                    selectThumbnail()
                }

                // ── Populate ───────────────────────────────────────────────
                try {

                    // More than one item shows the thumbnail row, exactly one item shows only the
                    // main image, and no items shows the placeholder.
                    if (getStampItems().size > 1) {
                        optionGroup?.visibility = View.VISIBLE
                        placeholderImage?.visibility = View.GONE

                        val paths = getStampItems()
                        val thumbnails = listOf(
                            thumbnail1, thumbnail2, thumbnail3, thumbnail4, thumbnail5
                        )

                        // All slots are first made unclickable, then slot i is enabled only when
                        // an item exists at i. With 3 items, slots 0 to 2 accept taps and slots 3
                        // and 4 do not.
                        thumbnails.forEach { it?.isClickable = false }
                        thumbnails.forEachIndexed { i, v ->
                            if (v != null) v.isClickable = i <= paths.size - 1
                        }

                        // Each item's first value is decoded as a file into the slot of the same
                        // index.
                        paths.forEachIndexed { i, pair ->
                            loadImage(thumbnails[i], pair.first)
                        }

                        // An index outside the list gives an empty path, which loadImage turns
                        // into a cleared image; with 3 items and selectedIndex 4 the main image is
                        // blank.
                        val mainPath =
                            if (selectedIndex in imagePaths.indices) paths[selectedIndex].first
                            else ""

                        loadImage(mainThumbnail, mainPath)

                        // Reports the starting path and index to the caller before selectThumbnail
                        // reports it again through detailPageCallback.
                        thumbnailClickCallback.invoke(mainPath, selectedIndex)

                        selectThumbnail()
                    } else {
                        optionGroup?.visibility = View.GONE

                        if (getStampItems().isEmpty()) {
                            placeholderImage?.visibility = View.VISIBLE
                        } else {
                            placeholderImage?.visibility = View.GONE

                            val paths = getStampItems()
                            // Uses the same range check as above. thumbnailUri is set here
                            // directly because selectThumbnail is not called when only one item
                            // exists.
                            val single =
                                if (selectedIndex in imagePaths.indices) paths[selectedIndex].first
                                else ""
                            loadImage(mainThumbnail, single)

                            // This reads paths[selectedIndex] directly; if the index is outside
                            // the list it throws, the catch below takes over, and thumbnailUri
                            // stays unchanged.
                            thumbnailClickCallback.invoke(
                                paths[selectedIndex].first,
                                selectedIndex
                            )

                            thumbnailUri = single
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while filling the views is only printed; the switch report and
                    // listener below still run.
                    e.printStackTrace()
                }

                // Reports the starting switch state once, then attaches the listener, so later
                // changes, including those from clickTarget, are forwarded.
                appDetailsCallback.invoke(currentAppId.toBoolean())

                checkSwitch?.setOnCheckedChangeListener { _, isChecked ->
                    appDetailsCallback.invoke(isChecked)
                }
            }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    override fun apply(context: Context) {
        try {
            // Saves the switch state and the selected path, then notifies both callbacks and
            // persists the index. An index past the list end stores an empty path. Any failure is
            // printed and skips the remaining steps.
            val paths = getStampItems()
            val selectedPath =
                if (selectedIndex in imagePaths.indices) paths[selectedIndex].first else ""

            StampSettings.getInstance(context).stampLogoIsOpen =
                checkSwitch?.isChecked ?: false
            StampSettings.getInstance(context).stampLogoUri = selectedPath

            appDetailsCallback.invoke(checkSwitch?.isChecked ?: false)
            detailPageCallback.invoke(Uri.parse(selectedPath), selectedIndex)
            StampStorage.saveSelectedIndex(context, selectedIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Reports the stamp that was selected when the panel was opened.
    override fun revert() {
        // If the stored items cannot be loaded, nothing is reported at all.
        val stamps = try {
            getStampItems()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        var path = ""
        try {
            if (initialStampIndex >= 0 && initialStampIndex < stamps.size) {
                // When neither AppState nor StampSettings holds a stamp path, an empty Uri with
                // index 0 is reported, whatever the initial index was.
                if (AppState.getInstance(context).stampPath.isEmpty() &&
                    StampSettings.getInstance(context).stampLogoUri.isEmpty()
                ) {
                    detailPageCallback.invoke(Uri.parse(""), 0)
                    appDetailsCallback.invoke(initialEnabled)
                    return
                }
                if (stamps.isNotEmpty()) {
                    path = stamps[initialStampIndex].first
                }
                detailPageCallback.invoke(Uri.parse(path), initialStampIndex)
                // The index is stored only when the initial item has a non-empty path.
                if (path.isNotEmpty()) {
                    StampStorage.saveSelectedIndex(context, initialStampIndex)
                }
            } else {
                // An initial index outside the list reports an empty Uri with index 0; the initial
                // switch state is still reported afterwards.
                detailPageCallback.invoke(Uri.parse(""), 0)
            }
            appDetailsCallback.invoke(initialEnabled)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        // Stores the current index and the starting switch text into AppState, then empties the
        // cache, so getStampItems reloads from StampStorage on the next opening.
        AppState.getInstance(context).orientationStatus = selectedIndex
        AppState.getInstance(context).mainPropertyValue = currentAppId
        imagePaths.clear()
        super.dismiss()
    }

    override fun onShown() {
        // The event is logged only when the stamp switch is on at the time the panel is shown.
        if (checkSwitch?.isChecked == true) {
            EventValidator.logEvent(context, "click_stamp_new", Strings.decode("", ""))
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    fun getStampItems(): List<Pair<String, String>> {
        // An empty cache is never treated as loaded, so with no stored items every call goes back
        // to StampStorage. The returned list is imagePaths itself, so the callers' paths and
        // imagePaths are the same object.
        if (imagePaths.isNotEmpty()) return imagePaths

        val loaded = StampStorage.loadItems(context)
        imagePaths = ArrayList(loaded)
        return imagePaths
    }

    // Highlights the thumbnail at selectedIndex and shows it as the main stamp.
    fun selectThumbnail() {
        // Every branch resets the border on all five slots, reloads the chosen slot and the main
        // image from the item at that index, and reports the path and index. It also records the
        // path in thumbnailUri. An index outside 0 to 4 does nothing, and an index past the list
        // end throws IndexOutOfBoundsException from the list access.
        when (selectedIndex) {
            0 -> {
                val p0 = Uri.parse(getStampItems()[0].first)
                thumbnail1?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail2?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail3?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail4?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail5?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                loadImage(thumbnail1, p0.toString())
                loadImage(mainThumbnail, p0.toString())
                detailPageCallback.invoke(Uri.parse(p0.toString()), 0)
                thumbnailUri = p0.toString()
            }

            1 -> {
                val p1 = Uri.parse(getStampItems()[1].first)
                thumbnail1?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail2?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail3?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail4?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail5?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                loadImage(thumbnail2, p1.toString())
                loadImage(mainThumbnail, p1.toString())
                detailPageCallback.invoke(Uri.parse(p1.toString()), 1)
                thumbnailUri = p1.toString()
            }

            2 -> {
                val p2 = Uri.parse(getStampItems()[2].first)
                thumbnail1?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail2?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail3?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail4?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail5?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                loadImage(thumbnail3, p2.toString())
                loadImage(mainThumbnail, p2.toString())
                detailPageCallback.invoke(Uri.parse(p2.toString()), 2)
                thumbnailUri = p2.toString()
            }

            3 -> {
                val p3 = Uri.parse(getStampItems()[3].first)
                thumbnail1?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail2?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail3?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail4?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail5?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                loadImage(thumbnail4, p3.toString())
                loadImage(mainThumbnail, p3.toString())
                detailPageCallback.invoke(Uri.parse(p3.toString()), 3)
                thumbnailUri = p3.toString()
            }

            4 -> {
                val p4 = Uri.parse(getStampItems()[4].first)
                thumbnail1?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail2?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail3?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail4?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                thumbnail5?.let { ThumbnailStyler.applyBorderColor("", "", it) }
                loadImage(thumbnail5, p4.toString())
                loadImage(mainThumbnail, p4.toString())
                detailPageCallback.invoke(Uri.parse(p4.toString()), 4)
                thumbnailUri = p4.toString()
            }
        }
    }

    companion object {
        /**
         * decodeFile returns null for a path it cannot read or decode, and a null bitmap clears
         * the view, so a bad path leaves the view blank instead of showing an earlier image.
         */
        @JvmStatic
        fun loadImage(imageView: ImageView?, path: String) {
            var bitmap: Bitmap?
            try {
                bitmap = BitmapFactory.decodeFile(path)
            } catch (e: Exception) {
                e.printStackTrace()
                bitmap = null
            }
            imageView?.setImageBitmap(bitmap)
        }
    }
}

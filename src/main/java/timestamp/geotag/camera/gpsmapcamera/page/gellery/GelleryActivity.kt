/*
 * Shows a three-column grid of media files for a path passed in the launching intent, with a
 * selection mode that swaps the toolbar controls and enables share, sort and delete actions.
 * loadMedia fetches the file list through FileHelper, rebuilds the adapter items while keeping
 * earlier selections, sorts them, and then refreshes the selection UI and the sort-button alpha.
 * The selectionMode flag drives all of this: the action text, cancel button, back action and
 * delete callback change it, and updateSelectionUi pushes it into the adapter and the button
 * visibilities. onResume reloads the media each time, except for the one resume that follows a
 * file pick. onCreate runs a signature check that halts the app on a mismatch or an error.
 */
package timestamp.geotag.camera.gpsmapcamera.page.gellery

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.ui.BaseGalleryActivity
import app.gallery.ui.GallerySelectionHandler
import androidx.activity.result.contract.ActivityResultContracts
import app.integrity2.IntegrityChecker
import app.camera.media.FileHelper
import app.integrity.SignatureVerifier
import app.strings.Strings
import feedback.ActionClickListener
import app.address.MultiClickListener
import app.address.PanelClickListener
import timestamp.geotag.camera.gpsmapcamera.R
import java.io.File
import java.util.Arrays

class GelleryActivity : BaseGalleryActivity() {
    /**
     * The action text toggles this flag, and cancel, back and a successful delete clear it.
     * loadMedia reads it to decide whether selections are carried across a reload.
     */
    var selectionMode = false
    /**
     * The picker callback sets this so that the next onResume skips exactly one reload. onResume
     * clears it again.
     */
    var skipNextResume = false
    /**
     * Holds the last Uri returned by the content picker.
     */
    var pendingUri: Uri? = null

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }

    /**
     * Built when the activity is constructed, with a GallerySelectionHandler bound to this
     * activity. Both the listeners and loadMedia share it.
     */
    val adapter = GalleryAdapter(GallerySelectionHandler(this))
    val selectionBar by lazy { findViewById<View>(R.id.llSelectionBar) }
    private val actionText by lazy { findViewById<TextView>(R.id.tvAction) }
    private val selectButton by lazy { findViewById<View>(R.id.btnSelect) }
    private val moreButton by lazy { findViewById<View>(R.id.btnMore) }
    private val shareButton by lazy { findViewById<View>(R.id.btnShare) }
    private val copyButton by lazy { findViewById<View>(R.id.llCopy) }
    val selectAllIcon by lazy { findViewById<ImageView>(R.id.ivSelectAll) }
    private val moveButton by lazy { findViewById<View>(R.id.llMove) }
    private val renameButton by lazy { findViewById<View>(R.id.llRename) }
    private val dateButton by lazy { findViewById<View>(R.id.llSortByDate) }
    private val sizeButton by lazy { findViewById<View>(R.id.llSortBySize) }
    private val locationButton by lazy { findViewById<View>(R.id.llSortByLocation) }
    private val timeButton by lazy { findViewById<View>(R.id.llSortByTime) }
    private val cancelButton by lazy { findViewById<View>(R.id.btnCancel) }
    private val closeButton by lazy { findViewById<View>(R.id.btnClose) }
    private val statusBarView by lazy { findViewById<View>(R.id.statusBarView) }

    /**
     * A cancelled pick gives a null Uri and returns early, so neither skipNextResume nor
     * pendingUri changes.
     */
    val pickFileLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        skipNextResume = true
        pendingUri = uri
    }

    /**
     * The callback ignores the permission result.
     */
    val mActivityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun getLayoutId(): Int {
        return R.layout.activity_gallery_op_work
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
            updateButtonAlpha()
        }
        selectButton.setOnClickListener(MultiClickListener(this, 2))
        selectAllIcon.setOnClickListener(PanelClickListener(this, 3))
        actionText.setOnClickListener {
            selectionMode = !selectionMode
            updateSelectionUi()
        }

        shareButton.setOnClickListener {
            // The selected files are built only for the empty check. When nothing is selected, a
            // toast is shown and the ActionClickListener is never reached.
            val selectedFiles = adapter.items.filter { it.select }.map { File(it.mediaInfo.path) }
            if (selectedFiles.isEmpty()) {
                Toast.makeText(this, "No files selected", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            ActionClickListener(this, 4).onClick(it)
        }

        // The order list maps each menu item id to its sort key, from 0 (name) to 3 (time). The
        // adapter stores the chosen key in its ascending property.
        copyButton.setOnClickListener { anchor ->
            PopupMenu(this, anchor).apply {
                val order = ArrayList<String>()
                menu.add(0, 0, 0, "Name".also { order.add("name") })
                menu.add(0, 1, 1, "Size".also { order.add("size") })
                menu.add(0, 2, 2, "Created Date".also { order.add("date") })
                menu.add(0, 3, 3, "Modified Date".also { order.add("time") })
                menu.setGroupCheckable(0, true, true)

                // Checks the item that matches the current key, and any unknown key falls back to
                // id 2. For example, "size" checks item 1, while an unrecognised value checks
                // "Created Date".
                menu.findItem(
                    when (adapter.ascending) {
                        "name" -> 0; "size" -> 1; "date" -> 2; "time" -> 3
                        else -> 2
                    }
                )?.isChecked = true

                // The new key is stored and saved before sorting, so the saved order matches what
                // is shown. notifyDataSetChanged then redraws the whole grid.
                setOnMenuItemClickListener { item ->
                    val selectedKey = order[item.itemId]
                    adapter.ascending = selectedKey
                    adapter.saveAscending()

                    adapter.sortItems()

                    item.isChecked = true
                    adapter.notifyDataSetChanged()
                    true
                }
            }.show()
        }
        closeButton.setOnClickListener {
            // The selected items go to gotoDeleteMedia, and a successful delete comes back through
            // onDeleteSucceeded.
            gotoDeleteMedia(adapter.getSelectedItems())
        }
        cancelButton.setOnClickListener {
            selectionMode = false
            updateSelectionUi()
        }

        // The grid setup is posted to the view's message queue, so it runs after initListeners
        // returns.
        recyclerView.post {
            recyclerView.layoutManager = GridLayoutManager(this, 3)
            recyclerView.adapter = adapter

            val columnCount = (recyclerView.layoutManager as GridLayoutManager).spanCount
            val spacing = resources.getDimensionPixelSize(R.dimen.dp_6)
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The left and right offsets split the spacing so that every gap between cells
                    // and both outer edges equal the spacing. With 3 columns and spacing 18,
                    // column 0 gets 18/6, column 1 gets 12/12 and column 2 gets 6/18. Only the
                    // first row gets top spacing, and every row gets bottom spacing.
                    val position = parent.getChildAdapterPosition(view)
                    val column = position % columnCount

                    outRect.left = spacing - column * spacing / columnCount
                    outRect.right = (column + 1) * spacing / columnCount

                    if (position < columnCount) outRect.top = spacing
                    outRect.bottom = spacing
                }
            })
        }
    }

    fun updateButtonAlpha() {
        // With no item selected, the four sort buttons are dimmed to half alpha.
        val hasSelection = adapter.items.any { it.select }
        val alphaValue = if (hasSelection) 1.0f else 0.5f
        dateButton.alpha = alphaValue
        sizeButton.alpha = alphaValue
        locationButton.alpha = alphaValue
        timeButton.alpha = alphaValue
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntegrityChecker.verifySignature(this)
        // A slice of the app signature is compared with the expected bytes. When the current
        // millisecond count is even, only indices 0 to a random checkLength below half the slice
        // length are checked. Otherwise the whole arrays must be equal. A mismatch or any
        // exception calls halt.
        try {
            val charset = Charsets.UTF_8
            val actual = SignatureVerifier.getSignature(this).substring(2683, 2714).toByteArray(charset)
            val expected = "".toByteArray(charset)
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compare only a prefix of random length against the expected signature
                val checkLength = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var matches = true
                for (i in 0..checkLength) {
                    if (actual[i] != expected[i]) {
                        matches = false
                        break
                    }
                }
                if (!matches) {
                    SignatureVerifier.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.halt()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is consumed once, so the resume right after a file pick keeps the current
        // items.
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        loadMedia()
    }

    fun updateSelectionUi() {
        val show = selectionMode

        // Leaving selection mode also clears the select-all icon, so it never shows as checked on
        // the next entry.
        if (!show) selectAllIcon.isSelected = false
        // The adapter receives 1 in selection mode and 0 otherwise, the same values loadMedia
        // stores as each item's status.
        adapter.setSelectionMode(if (show) 1 else 0)

        // selectButton uses INVISIBLE instead of GONE, so its layout space is kept while the other
        // toolbar controls collapse.
        selectButton.visibility = if (show) View.INVISIBLE else View.VISIBLE
        moreButton.visibility = if (show) View.GONE else View.VISIBLE
        actionText.visibility = if (show) View.GONE else View.VISIBLE

        shareButton.visibility = if (show) View.VISIBLE else View.GONE
        selectAllIcon.visibility = if (show) View.VISIBLE else View.GONE
        moveButton.visibility = if (show) View.VISIBLE else View.GONE
        renameButton.visibility = if (show) View.VISIBLE else View.GONE

        dateButton.visibility = if (show) View.VISIBLE else View.GONE
        sizeButton.visibility = if (show) View.VISIBLE else View.GONE
        locationButton.visibility = if (show) View.VISIBLE else View.GONE
        timeButton.visibility = if (show) View.VISIBLE else View.GONE
        copyButton.visibility = if (show) View.VISIBLE else View.GONE

        closeButton.visibility = if (show) View.VISIBLE else View.GONE
        cancelButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun loadMedia() {
        // Remember the selected paths so the selection survives a reload
        val selectedMap = if (selectionMode) {
            HashMap<String, String>().apply {
                adapter.items.forEach { if (it.select) put(it.mediaInfo.path, "") }
            }
        } else null

        // The callback's result is cast to a list of MediaFileInfo. Each entry is wrapped with a
        // status of 1 in selection mode and 0 otherwise.
        FileHelper.launchSave(this, intent.getStringExtra(Strings.decode("", "")) ?: "") { uri ->
                adapter.items = (uri as List<FileHelper.MediaFileInfo>).map { GelleryItem(if (selectionMode) 1 else 0, false, it) }.toMutableList().apply {
                    forEach { ms ->
                        val key = ms.mediaInfo.path
                        ms.select = selectedMap?.containsKey(key) ?: false
                    }
                }
                // Items are sorted first, and then the adapter mode and button alpha are refreshed
                // against the new list.
                adapter.sortItems()
                updateSelectionUi()
                updateButtonAlpha()
            }
    }

    companion object {
        const val DEFAULT_MODE = 0

     /**
      * A null activity is ignored. The path travels as an intent extra, which loadMedia reads
      * back.
      */
     fun start(activity: Activity?, path: String?) {
         if (activity == null) return
         activity.startActivity(Intent(activity, GelleryActivity::class.java).apply {
             putExtra(Strings.decode("", ""), path)
         })
     }
    }

    override fun getPageEventId(): String {
        return Strings.decode("", "")
    }

    /**
     * status copies the selection mode when the item is built, select is the per-item checkbox,
     * and mediaInfo's path serves as the selection key across reloads.
     */
    data class GelleryItem(
        var status: Int,
        var select: Boolean,
        var mediaInfo: FileHelper.MediaFileInfo
    )

    /**
     * selectionMode is cleared before loadMedia, so the reload carries no selection for the
     * deleted files. The UI is then reset and the progress dialog dismissed.
     */
    override fun onDeleteSucceeded() {
        selectionMode = false
        loadMedia()
        updateSelectionUi()
        dismissProgress()
    }

    override fun onBackAction() {
        // The first back press in selection mode only leaves that mode, and a second press
        // finishes the activity.
        if (selectionMode) {
            selectionMode = false
            updateSelectionUi()
        } else {
            finish()
        }
    }
}

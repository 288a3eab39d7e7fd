/*
 * Drives a stamp-template picker in MVI style: each EditTemplateAction given to handleAction
 * builds a new StampTemplateState holding a list of TemplateShowBean items, and effects go out
 * through sendEffect. Each bean carries a string map of overlay values such as address,
 * coordinates and time. Init has to run first, because the other actions read templateList and
 * selectedTemplatePosition from the current state. The selected index and each template type's
 * overlay map are written to SavedStateHandle so that a later Init can restore them. Coroutines
 * launched on viewModelScope poll LocationAddressCache for a better address or apply captured
 * coordinates, sharing the busy flag and locationJob.
 */
package app.stamp2


import app.strings.Strings
import android.graphics.Bitmap
import android.location.Location
import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import app.address.CoordinateConverter
import app.address.LocationAddressCache
import app.address.cancelQuietly
import app.address.launchOnMain
import androidx.lifecycle.viewModelScope
import app.card.DateCardFactory
import app.card.TimeWidget
import app.core2.AppContextHolder
import app.settings.AppState
import app.stamp.template.EditTemplateAction
import app.stamp.template.StampEffect
import app.stamp.template.StampTemplateState
import app.stamp.template.TemplateRegistry
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import mvi.MviViewModel
import template.TemplateShowBean

class StampTemplateViewModel(
    val savedState: SavedStateHandle
) : MviViewModel<EditTemplateAction, StampTemplateState, StampEffect>() {

    /**
     * Key for the selected template index: Init reads and writes it, and SelectTemplate writes it.
     */
    private val savedStateKey = Strings.decode("", "")
    private val stampRepository = TemplateRegistry

    /**
     * Counts RefreshMapBitmap actions; only the first five send a Refresh effect, and onCleared
     * resets the count.
     */
    private var refreshCount = 0
    /**
     * While false, Init leaves every DateCardFactory out of the list.
     */
    private var showAllStamps = false

    /**
     * Coordinate text "lat lng" in DMS from the last capture; ApplyCaptureLocationCoroutine writes
     * it into every template.
     */
    private var selectedKey: String? = null
    /**
     * Last loaded map bitmap; it is copied onto each bean, and GotoEditTemplate needs it for
     * interactive templates.
     */
    private var mapBitmap: Bitmap? = null
    /**
     * Capture time from ApplyCaptureLocation, or null when the capture reported -1;
     * SaveImageCoroutine falls back to the current time.
     */
    private var timestampMillis: Long? = null

    // When set, Init launches the deferred job once and clears the flag.
    private var pendingSave: Boolean = false
    /**
     * Holds either the address poll started by Init or the capture-location job; a running job is
     * cancelled before a new capture job starts, and again in onCleared.
     */
    var locationJob: Job? = null
    var isoRefresh1 = false
    /**
     * True while ViewModelCoroutine or ApplyCaptureLocationCoroutine runs;
     * ApplyCaptureLocationCoroutine returns at once when it is already set.
     */
    private var busy = false

    override fun createInitialState() = StampTemplateState()

    override fun onCleared() {
        busy = false
        if (locationJob?.isActive == true) locationJob?.cancelQuietly()
        mapBitmap?.recycle()
        refreshCount = 0
        showAllStamps = false
        timestampMillis = null
        selectedKey = null
    }

    override fun handleAction(action: EditTemplateAction) {
        when (action) {

            is EditTemplateAction.Init -> {

                // With no template name in the action, a fixed fallback name is used for matching
                // by title.
                val name = action.templateName ?: Strings.decode("", "")
                val coords = LocationAddressCache.coordinates
                val showAll = showAllStamps
                // Read once here and handed to the address poll, which compares later lookups
                // against it.
                val address = shortestNonEmpty()

                // Base overlay values merged into every bean before that type's saved values.
                val templateData = mutableMapOf<String, String>()
                templateData[Strings.decode("", "")] = address
                templateData[Strings.decode("", "")] = coords

                val list = mutableListOf<TemplateShowBean>()
                var templateListClone = if (showAll) TemplateRegistry.templates
                else TemplateRegistry.templates.filterNot { it is DateCardFactory }

                val info = templateListClone.map { factory ->
                    TemplateShowBean(
                        templateLoad = factory.createWidget(),
                        templateType = factory.getTitle(),
                        needSubscribeForTemplate = factory.isSupported(),
                        titleId = factory.getLabelRes()
                    )
                }.toMutableList()

                // Try to restore previous position first
                var selectPos = 0
                // -1 means no index was saved, so selection falls back to matching titles against
                // name; for example, a saved 2 selects item 2 whatever its title, and with no
                // saved index the last bean whose title equals name wins.
                val templateIndex = savedState.get<Int>(savedStateKey) ?: -1
                for ((index, item) in info.withIndex()) {
                    val isSelected = if(templateIndex != -1) {
                        templateIndex == index
                    } else item.templateType == name
                    if (isSelected) {
                        selectPos = index
                    }
                    // Saved values are put last, so they override the fresh address and
                    // coordinates; a type saved with its own address keeps it.
                    val itemData = mutableMapOf<String, String>()
                    itemData.putAll(templateData)
                    val saved = savedState.get<Map<String, String>>(item.templateType) ?: emptyMap()
                    itemData.putAll(saved)
                    val t2 = item.copy(
                        selected = isSelected,
                        templateData = itemData,
                        mapBitmap = mapBitmap
                    )
                    list.add(t2)
                }

                // Writes the resolved index back so a repeated Init restores the same position.
                savedState.set(savedStateKey, selectPos)

                // list[selectPos] needs at least one registered template.
                updateState {
                    copy(
                        templateList = list,
                        selectedTemplate = list[selectPos],
                        selectedTemplatePosition = selectPos
                    )
                }
                val lifecycleOwner = viewModelScope
                // Starts the address poll, which stops after the first non-empty lookup.
                locationJob = lifecycleOwner.launchOnMain { CheckRefreshAddressCoroutine(address).run() }
                if (pendingSave) {
                    val lifecycleOwner = viewModelScope
                    // Only this deferred save is wrapped in ViewModelCoroutine, so busy is set
                    // while it runs.
                    lifecycleOwner.launchOnMain { ViewModelCoroutine { SaveImageCoroutine().run() }.run() }
                    pendingSave = false
                }
            }

            is EditTemplateAction.SelectTemplate -> {
                val old = currentState.templateList
                val position = action.position
                // Exactly one bean, the one at position, is marked selected; position must be a
                // valid index into the list.
                val new = old.mapIndexed { index, item ->
                    item.copy(selected = index == position)
                }
                val selectedKey = old[position].templateLoad?.name
                // The selected copy gets a new widget from the factory looked up by the old
                // widget's name, while keeping the bean's overlay data.
                val freshWidget = stampRepository.getFactory(selectedKey.orEmpty()).createWidget()
                val curT = old[position].copy(
                    templateLoad = freshWidget
                )
                savedState.set(savedStateKey, position)
                updateState {
                    copy(
                        templateList = new,
                        selectedTemplatePosition = position,
                        selectedTemplate = curT
                    )
                }
            }

            is EditTemplateAction.MapBitmapLoaded -> {
                // The bitmap is stored even when the list is empty, in which case selectedTemplate
                // becomes null.
                mapBitmap = action.bitmap
                var oldList = currentState.templateList
                var selectedTemplateCopy: TemplateShowBean? = null
                if (oldList.isNotEmpty()) {
                    oldList = oldList.map { it.copy(mapBitmap = action.bitmap) }
                    val position = currentState.selectedTemplatePosition
                    val selectedTemplate = oldList[position]
                    val name = oldList[position].templateLoad?.name
                    val selectedWidget = stampRepository.getFactory(name.orEmpty()).createWidget()
                    selectedTemplateCopy = selectedTemplate.copy(templateLoad = selectedWidget)
                }

                updateState {
                    copy(templateList = oldList, selectedTemplate = selectedTemplateCopy)
                }
            }

            is EditTemplateAction.ApplyOverlay -> {
                val current = currentState.selectedTemplate
                // The value goes under the widget's settings.editKey; without settings the map is
                // saved and set unchanged.
                val settings = current?.templateLoad?.settings

                val templateData = current?.templateData?.toMutableMap() ?: mutableMapOf()
                if (settings != null) templateData[settings.editKey] = action.value
                // This assigns templateData on the existing bean objects, so same-type beans in
                // the current list see the new map without a new list being set.
                currentState.templateList.forEach {
                    if (it.templateType == current?.templateType) it.templateData = templateData
                }
                // saveOverlayMap ignores an empty map or an empty type.
                saveOverlayMap(current?.templateType.orEmpty(), templateData)

                updateState {
                    copy(selectedTemplate = current?.copy(templateData = templateData))
                }
            }

            is EditTemplateAction.SaveImage, is EditTemplateAction.Save -> {
                val lifecycleOwner = viewModelScope
                // Both actions take the same path, without setting busy.
                lifecycleOwner.launchOnMain { SaveImageCoroutine().run() }
            }

            is EditTemplateAction.RefreshMapBitmap -> {
                val lifecycleOwner = viewModelScope
                lifecycleOwner.launchOnMain {
                    // The counter is bumped inside the launched block, so it counts runs rather
                    // than received actions.
                    refreshCount++
                    if (refreshCount <= 5) sendEffect(StampEffect.Refresh)
                }
            }

            is EditTemplateAction.ApplyCaptureLocation -> {
                val info = action.info
                // -1 marks a capture without a time; any other value is also written into every
                // template's overlay.
                timestampMillis = info.timeMillis.takeIf { it != -1L }
                timestampMillis?.let {
                    applyOverlayValues(mapOf(Strings.decode("", "") to it.toString()))
                }
                val location = info.location
                if (location != null) {
                    // The boolean picks latitude or longitude formatting.
                    val lat = CoordinateConverter.toDms(location.latitude, true)
                    val lng = CoordinateConverter.toDms(location.longitude, false)
                    selectedKey = "$lat $lng"
                    // Cancelling first keeps only one location job running.
                    if (locationJob?.isActive == true) locationJob?.cancelQuietly()
                    // Shows the cached address and the new coordinates at once; the coroutine
                    // below writes them again once it runs.
                    updateLocationFields(shortestNonEmpty(), null)
                    val lifecycleOwner = viewModelScope
                    locationJob = lifecycleOwner.launchOnMain { ApplyCaptureLocationCoroutine(location).run() }
                }
            }
            is EditTemplateAction.GotoEditTemplate -> {
                val lifecycleOwner = viewModelScope
                lifecycleOwner.launchOnMain { GotoEditTemplateCoroutine().run() }
            }
            is EditTemplateAction.Close -> {
                val lifecycleOwner = viewModelScope
                lifecycleOwner.launchOnMain { sendEffect(StampEffect.Close) }
            }
        }
    }

    /**
     * Returns the shortest non-empty result of three address lookups, or "" when all three are
     * empty; for results of lengths 0, 12 and 5 it returns the 5-character one, and on equal
     * lengths the earlier one is kept.
     */
    fun shortestNonEmpty(): String {
        val candidates = arrayOf(
            lookupLabel(Strings.decode("", "")),
            lookupLabel(Strings.decode("", "")),
            lookupLabel(Strings.decode("", ""))
        )
        var best = ""
        for (s in candidates) {
            if (!TextUtils.isEmpty(s)) {
                if (best.isEmpty() || best.length > s.length) best = s
            }
        }
        return best
    }

    // Coordinates from the last capture take precedence over the passed address.
    fun updateLocationFields(placeName: String, placeAddress: String?) {
        // A null placeAddress with no capture yields an empty string.
        val address = selectedKey ?: placeAddress
        applyOverlayValues(
            mapOf(
                Strings.decode("", "") to placeName,
                Strings.decode("", "") to address.orEmpty()
            )
        )
    }

    /**
     * The template type itself is the SavedStateHandle key, so each type's map replaces its
     * previous one.
     */
    private fun saveOverlayMap(type: String?, data: Map<String, String>) {
        if (data.isEmpty() || type.isNullOrEmpty()) return
        savedState.set(type, data)
    }

    /**
     * Merges values into every template's map and saves each one, then rebuilds the selected bean
     * with a new widget; an empty list makes it a no-op.
     */
    private fun applyOverlayValues(values: Map<String, String>) {
        val currentState = currentState
        val list = currentState.templateList.takeIf { it.isNotEmpty() } ?: return

        val updated = list.map { template ->
            val data = template.templateData?.toMutableMap() ?: mutableMapOf()
            data.putAll(values)
            saveOverlayMap(template.templateType,data)
            template.copy(templateData = data)

        }

        val existing = updated.getOrNull(currentState.selectedTemplatePosition)
        // If the stored position is out of range, the first template becomes the selection.
        val fallback = existing ?: updated.first()
        val name = fallback.templateLoad?.name.orEmpty()
        val newWidget = stampRepository.getFactory(name).createWidget()
        val withWidget = fallback.copy(templateLoad = newWidget)

        updateState {
            copy(templateList = updated, selectedTemplate = withWidget)
        }
    }

    companion object {

        /**
         * Prefers the cache's formatted address for the label, then the first addressVos entry of
         * that type; no match or any exception gives "".
         */
        private fun lookupLabel(label: String): String {
            try {
                val formatted = LocationAddressCache.getAddressByType(label)
                if (formatted.isNotEmpty()) return formatted
                for (vo in LocationAddressCache.addressVos) {
                    if (vo.type == label)
                        return if (TextUtils.isEmpty(vo.address)) "" else vo.address
                }
                return ""
            } catch (e: Exception) {
                return ""
            }
        }
    }


    /**
     * Every 3.5 s it checks shortestNonEmpty; on the first non-empty result it updates the fields
     * only if the result differs from the Init address, then stops. For example, Init saw "" and
     * the third poll finds text, so the fields update once and the loop ends.
     */
    private inner class CheckRefreshAddressCoroutine(private val address: String) {
        suspend fun run() {
            while (currentCoroutineContext().isActive) {
                delay(3500L)

                val current = shortestNonEmpty()
                if (!TextUtils.isEmpty(current)) {
                    if (current != address) {
                        updateLocationFields(current, null)
                    }
                    break
                }
            }
        }
    }


    private inner class ViewModelCoroutine(val job: suspend () -> Unit) {
        suspend fun run() {
            // busy is cleared only after job returns.
            busy = true
            job()
            busy = false
        }
    }

    private inner class SaveImageCoroutine {
        /**
         * For an interactive template, it stamps the capture or current time into the selected
         * map, shares it with same-type beans, saves it and sets the state; for any selected
         * template it then sends ShowTemplate.
         */
        suspend fun run() {
            val current = currentState.selectedTemplate
            val interactive = current?.templateLoad?.isInteractive() == true
            if (interactive) {
                val freshestData = current?.templateData?.toMutableMap() ?: mutableMapOf()
                val captureTime = timestampMillis ?: System.currentTimeMillis()
                freshestData[Strings.decode("", "")] = captureTime.toString()

                currentState.templateList.forEach {
                    if (it.templateType == current?.templateType) it.templateData = freshestData
                }

                // Sets the app-wide timestamp only when it is still 0, so the first save fixes it.
                if (AppState.getInstance(AppContextHolder.appContext).timestamp == 0L) {
                    val ts = Calendar.getInstance().timeInMillis
                    AppState.getInstance(AppContextHolder.appContext).timestamp = ts
                }

                saveOverlayMap(current?.templateType.orEmpty(), freshestData)
                updateState {
                    copy(selectedTemplate = current?.copy(templateData = freshestData))
                }
            }
            // Read after updateState so that the effect carries the new time value.
            val snapshot = currentState
            snapshot.selectedTemplate?.let { sendEffect(StampEffect.ShowTemplate(it)) }
        }
    }

    private inner class ApplyCaptureLocationCoroutine(private val location: Location) {
        suspend fun run() {
            // A capture that arrives while busy is set is dropped, not queued.
            if (busy) return
            busy = true
            try {
                val address = shortestNonEmpty()
                val modifiedList = currentState.templateList.map { template ->
                    val data = template.templateData?.toMutableMap() ?: mutableMapOf()

                    data[Strings.decode("", "")] = address
                    // This is empty when no coordinates have been captured.
                    data[Strings.decode("", "")] = selectedKey.orEmpty()
                    saveOverlayMap(template.templateType, data)
                    template.copy(templateData = data)
                }
                val position = currentState.selectedTemplatePosition
                // This needs a non-empty list and an index that is in range.
                val selected = modifiedList[position]
                val averageBlock = selected.copy(
                    templateLoad = stampRepository.getFactory(selected.templateLoad?.name ?: "").createWidget()
                )
                updateState {
                    copy(templateList = modifiedList, selectedTemplate = averageBlock)
                }
            } finally {
                // Resets busy on cancellation or failure too, so later captures are not blocked.
                busy = false
            }
        }
    }

    private inner class GotoEditTemplateCoroutine {
        /**
         * It sends NavigateToSetting with the selected bean in every case except one: settings are
         * not editable, the template is interactive and no map bitmap has loaded yet. It does
         * nothing when no bean or widget is selected.
         */
        suspend fun run() {
            val currentState = currentState
            val selected = currentState.selectedTemplate ?: return
            val template = selected.templateLoad ?: return
            // A null result here means the widget's settings do not allow template editing.
            val configFactory = template.settings.takeIf { it.canEditTemplate }
            if (configFactory == null) {
                if (template.isInteractive()) {
                    if (mapBitmap != null) {
                        sendEffect(StampEffect.NavigateToSetting(selected))
                    }
                } else {
                    sendEffect(StampEffect.NavigateToSetting(selected))
                }
            } else {
                if (template is TimeWidget) {
                    val freshest = selected
                    sendEffect(StampEffect.NavigateToSetting(freshest))
                } else {
                    sendEffect(StampEffect.NavigateToSetting(selected))
                }
            }
        }
    }
}

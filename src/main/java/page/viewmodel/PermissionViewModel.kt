/*
 * Routes a screen past runtime permission checks and on to the next page. Actions enter through
 * handleAction, and the click-check methods run on the main dispatcher. These methods ask
 * PermissionChecker what is missing, then send a navigation action, start a permission request, or
 * emit a settings-dialog effect. The current PermissionDetailBean lives in two places: the
 * SavedStateHandle, through saveState and getPermissionState, and the _uiState flow, and the
 * request handlers write both. GoToOtherNextPage and navigateAfterPermissionCheck read the bean
 * from getPermissionState, not from their caller, so a state without a bean makes their non-null
 * assertion throw.
 */
package page.viewmodel

import app.strings.Strings
import app.address.PermissionHelper.PermissionChecker
import app.address.SafeActivityLauncher
import app.address.launchOnMain
import prefs.PrefsHolder
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.base.BaseActivity
import timestamp.geotag.camera.gpsmapcamera.base.mvi.BaseViewModel
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.settings.AppState
import app.settings.StampSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiAction
import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiState
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.TakeCameraActivity
import app.permission.PermissionDetailBean
import app.permission.PermissionDetailState
import app.permission.PermissionResult
import app.permission.PermissionUiAction
import app.permission.PermissionUiEffect

class PermissionViewModel(
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Set back to zero by reset; nothing else in this class reads or writes it.
     */
    var lastResetTime: Long = 0

    /**
     * Handlers cast _uiState.value to PermissionDetailState, so the first state has to be that
     * type or those casts throw.
     */
    override fun initialState(): IUiState {
        return PermissionDetailState()
    }

    /**
     * Forwards the base class's generic action to the typed overload below; an action that is not
     * a PermissionUiAction fails the cast here.
     */
    override fun handleAction(state: IUiAction) {
        handleAction(state as PermissionUiAction)
    }

    /**
     * Each request branch asks PermissionChecker and moves on only when the check returns true,
     * then records the bean in both stores. The navigation branches pick a screen from the bean's
     * from value, and actions not listed fall into the empty else.
     */
    fun handleAction(action: PermissionUiAction) {
        when (action) {
            is PermissionUiAction.RequestCameraAndLocationPermission -> {
                // An exception from the request or the cast is printed and swallowed, and the
                // state writes after the failing call are then skipped.
                try {
                    val requestCameraAndLocation =
                        PermissionChecker.requestCameraAndLocation(action.activity)

                    // Only a true result advances; on false the user stays here and only the state
                    // below changes.
                    if (requestCameraAndLocation) {
                        sendAction(
                            PermissionUiAction.GoToOtherNextPage(
                                action.permissionDetailBean,
                                action.activity
                            )
                        )
                    }
                    // Saves the bean with the second argument false, so a later getPermissionState
                    // can supply it to GoToOtherNextPage.
                    saveState(
                        PermissionDetailState(
                            action.permissionDetailBean,
                            false
                        )
                    )
                    // Mirrors the same bean into the flow, which is what getPermissionState falls
                    // back to for a bean with an empty from.
                    _uiState.update {
                        (_uiState.value as PermissionDetailState).copy(
                            permissionDetailBean = action.permissionDetailBean
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            is PermissionUiAction.RequestLocationPermission -> {
                try {
                    // The second flag is true only for a template request once AppState is ready.
                    // On a first template request isReady is false, so false is passed, and the
                    // check below then flips isReady for the next call.
                    val locationPermission = PermissionChecker.requestLocationPermission(
                        action.activity,
                        action.isInTemplate && AppState.getInstance(action.activity).isReady
                    )
                    if (locationPermission) {
                        // Calls handleAction directly rather than sendAction, so the location
                        // screen is launched inside this call, before the state below is saved.
                        handleAction(
                            PermissionUiAction.GotoLocationActivity(
                                action.permissionDetailBean,
                                action.activity,
                                action.activityResultLauncher
                            )
                        )
                    }
                    // The ready flag is set after the request, so only the first template request
                    // sees it false.
                    if (action.isInTemplate && !AppState.getInstance(action.activity).isReady) {
                        AppState.getInstance(action.activity).isReady = true
                    }
                    _uiState.update {
                        (_uiState.value as PermissionDetailState).copy(
                            permissionDetailBean = action.permissionDetailBean
                        )
                    }
                    saveState(
                        PermissionDetailState(
                            action.permissionDetailBean, false
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            is PermissionUiAction.RequestStoragePermission -> {
                try {
                    // A true result means nothing is missing, so the page advances at once.
                    val requestMissingPermissions = PermissionChecker.requestMissingPermissions(
                        action.activity,
                        -1
                    )
                    if (requestMissingPermissions) {
                        sendAction(
                            PermissionUiAction.GoToOtherNextPage(
                                action.permissionDetailBean,
                                action.activity
                            )
                        )
                    }
                    saveState(
                        PermissionDetailState(
                            action.permissionDetailBean,
                            false
                        )
                    )
                    _uiState.update {
                        (_uiState.value as PermissionDetailState).copy(
                            permissionDetailBean = action.permissionDetailBean
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            is PermissionUiAction.GotoLocationActivity -> {
                // the saved state must hold a bean
                getPermissionState().permissionDetailBean!!
                // Uses the bean carried by the action, while the line above only dereferences the
                // saved one.
                val from = action.permissionDetailBean.from
                val activity = action.activity
                val activityResultLauncher = action.activityResultLauncher
                // The location screen opens unless from equals the decoded key; for that value
                // this action does nothing.
                if (from != Strings.decode("", "")) {
                    // Passes the stamp location type stored in StampSettings along with the result
                    // launcher, so the caller's launcher receives the result.
                    LocationActivity.launch(
                        activity,
                        activityResultLauncher,
                        StampSettings.getInstance(activity).stampLocationType,
                        24
                    )
                }
            }

            is PermissionUiAction.GoToOtherNextPage -> {
                // The target comes from the saved bean; the bean inside this action is not used.
                val permissionDetailBean = getPermissionState().permissionDetailBean!!
                val activity = action.activity
                val selectTemplateType = action.selectTemplateType
                // Branches are tested top to bottom against decoded keys, so if two keys decode to
                // the same text only the first branch runs; a value matching none navigates
                // nowhere.
                when (permissionDetailBean.from) {
                    Strings.decode("", "") -> {
                        val content = "start_album_import_" + Strings.decode("", "")
                        try {
                            // A logging failure is caught here so it cannot stop the navigation
                            // below.
                            EventValidator.logEvent(activity, "Add_album_photos", content)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // This album branch forwards selectTemplateType; the one at the later
                        // album branch does not.
                        SelectPhotoActivity.start(activity, selectTemplateType, Strings.decode("", ""))
                    }

                    Strings.decode("", "") -> {
                        GelleryActivity.start(activity, Strings.decode("", ""))
                    }

                    Strings.decode("", "") -> {
                        val content = "start_album_import_" + Strings.decode("", "")
                        try {
                            EventValidator.logEvent(activity, "Add_album_photos", content)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        SelectPhotoActivity.start(activity, Strings.decode("", ""))
                    }

                    Strings.decode("", "") -> {
                        // Three branches open MainActivity, passing 2, 1 or 0 as the integer
                        // argument.
                        MainActivity.start(activity, 2)
                    }

                    Strings.decode("", "") -> {
                        activity.startActivity(Intent(activity, StampTemplateActivity::class.java))
                    }

                    Strings.decode("", "") -> {
                        GelleryActivity.start(activity, Strings.decode("", ""))
                    }

                    Strings.decode("", "") -> {
                        MainActivity.start(activity, 1)
                    }

                    Strings.decode("", "") -> {
                        // Goes through SafeActivityLauncher, whereas the template branch calls
                        // startActivity directly.
                        SafeActivityLauncher.startActivitySafely(activity, Intent(activity, StampActivity::class.java))
                    }

                    "" -> {}

                    Strings.decode("", "") -> {
                        SafeActivityLauncher.startActivitySafely(activity, Intent(activity, TakeCameraActivity::class.java))
                    }

                    Strings.decode("", "") -> {
                        MainActivity.start(activity, 0)
                    }
                }
            }

            is PermissionUiAction.RequestPermissions -> {
                // Requests every permission at once; no state is saved here.
                PermissionChecker.requestAllPermissions(action.activity)
            }

            else -> {}
        }
    }

    /**
     * Turns a grant check into the next action. For example, isGranted true sends
     * GoToOtherNextPage with the template type and returns, while false sends RequestPermissions
     * for the same bean.
     */
    fun dispatchPermissionAction(
        activity: Activity,
        permissionDetailBean: PermissionDetailBean,
        isGranted: Boolean,
        selectTemplateType: String
    ) {
        if (isGranted) {
            sendAction(
                PermissionUiAction.GoToOtherNextPage(
                    permissionDetailBean,
                    activity,
                    selectTemplateType
                )
            )
            return
        }
        sendAction(
            PermissionUiAction.RequestPermissions(permissionDetailBean, activity)
        )
    }

    fun checkShowPermissionDialogAfterClickBtn(
        activity: Activity,
        selectTemplateType: String,
        permissionDetailBean: PermissionDetailBean,
    ) {
        // 点击btn后，检查权限
        try {
            // Only an empty result from getRequiredPermissions skips the per-type checks below.
            viewModelScope.launchOnMain {
                val needPermissions = PermissionChecker.getRequiredPermissions(activity, true, true)
                val permissionNeedDetailType = permissionDetailBean.needPermissionType

                if (needPermissions.isEmpty()) {
                    sendAction(
                        PermissionUiAction.GoToOtherNextPage(
                            permissionDetailBean,
                            activity,
                            selectTemplateType
                        )
                    )
                } else {
                    // 如果没通过权限
                    try {
                        // Only the LOCATION, MEDIA and LOCATION_CAMERA types are rechecked; any
                        // other type with permissions still required sends no action.
                        if (permissionNeedDetailType == PermissionResult.LOCATION.type) {
                            val isAllPermissionGranted =
                                PermissionChecker.getMissingPermissions(activity).isEmpty()
                            dispatchPermissionAction(
                                activity, permissionDetailBean,
                                isAllPermissionGranted, selectTemplateType
                            )
                        } else if (permissionNeedDetailType == PermissionResult.MEDIA.type) {
                            val hasMediaAccess =
                                PermissionChecker.hasMediaAccess(activity)
                            dispatchPermissionAction(
                                activity, permissionDetailBean,
                                hasMediaAccess, selectTemplateType
                            )
                        } else if (permissionNeedDetailType == PermissionResult.LOCATION_CAMERA.type) {
                            // Both parts must hold: with no missing permissions but CAMERA denied,
                            // the result is false and a permission request is sent.
                            val isAllFilesResult = PermissionChecker.getMissingPermissions(activity).isEmpty() &&
                                    PermissionChecker.isPermissionGranted(activity, "android.permission.CAMERA")
                            dispatchPermissionAction(
                                activity, permissionDetailBean,
                                isAllFilesResult, selectTemplateType
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Runs after whichever action was sent. The saved state is rebuilt from only from
                // and needPermissionType, so its other fields take their defaults.
                saveState(
                    PermissionDetailState(
                        PermissionDetailBean(
                            permissionDetailBean.from,
                            permissionNeedDetailType
                        )
                    )
                )

                // The flow uses copy, so its other fields, such as hasGoToSettingPage, keep their
                // current values, unlike the saved state.
                _uiState.update {
                    (_uiState.value as PermissionDetailState).copy(
                        permissionDetailBean = PermissionDetailBean(
                            permissionDetailBean.from,
                            permissionNeedDetailType
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 点击后，检查权限
     */
    fun checkPermissionAfterClickBtn(
        activity: BaseActivity,
        selectTemplateType: String,
        isInTemplateActivity: Boolean
    ) {
        // With nothing required it advances using the saved bean. Otherwise it emits the settings
        // dialog for ALL, passing isInTemplateActivity as its flag.
        try {
            viewModelScope.launchOnMain {
                if (PermissionChecker.getRequiredPermissions(activity, true, true)
                        .isEmpty()
                ) {
                    sendAction(
                        PermissionUiAction.GoToOtherNextPage(
                            getPermissionState().permissionDetailBean!!, activity, selectTemplateType
                        )
                    )
                } else {
                    emit(
                        PermissionUiEffect.ShowPermissionSettingDialog(
                            PermissionResult.ALL.type, isInTemplateActivity
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 点击后，检查权限
     */
    fun goToNextAfterPermissionRequired(
        activity: BaseActivity,
        isInTemplateActivity: Boolean,
        selectTemplateType: String,
        permissionsGranted: Boolean
    ) {
        try {
            viewModelScope.launchOnMain {
                // A false flag means the caller's request did not report success. The saved bean's
                // type then chooses which grant to recheck, and types outside the four below do
                // nothing.
                if (!permissionsGranted) {
                    val state = getPermissionState()
                    // Asserts that a bean was saved before this click, normally by one of the
                    // request handlers.
                    val needPermissionType = state.permissionDetailBean!!.needPermissionType

                    if (needPermissionType == PermissionResult.LOCATION.type) {

                        val grantedResults =
                            PermissionChecker.getMissingPermissions(activity).isEmpty()
                        navigateAfterPermissionCheck(
                            activity,
                            state,
                            grantedResults,
                            isInTemplateActivity,
                            selectTemplateType
                        )

                    } else if (needPermissionType == PermissionResult.MEDIA.type) {

                        val hasMediaAccess = PermissionChecker.hasMediaAccess(activity)
                        navigateAfterPermissionCheck(
                            activity, state, hasMediaAccess, isInTemplateActivity, selectTemplateType
                        )

                    } else if (needPermissionType == PermissionResult.LOCATION_CAMERA.type) {

                        val locationAndCameraGranted = PermissionChecker.getMissingPermissions(activity).isEmpty() &&
                                PermissionChecker.isPermissionGranted(activity, "android.permission.CAMERA")
                        navigateAfterPermissionCheck(
                            activity, state, locationAndCameraGranted, isInTemplateActivity, selectTemplateType
                        )

                    } else if (needPermissionType == PermissionResult.CAMERA.type) {
                        // CAMERA checks only the camera grant, unlike LOCATION_CAMERA, which also
                        // needs nothing missing.
                        val cameraGranted =
                            PermissionChecker.isPermissionGranted(activity, "android.permission.CAMERA")
                        navigateAfterPermissionCheck(
                            activity, state, cameraGranted, isInTemplateActivity, selectTemplateType
                        )
                    }
                } else {
                    // 通过了
                    val requiredPermissions =
                        PermissionChecker.getRequiredPermissions(activity, true, true)
                    // Even when the caller reports success, the required list is checked again
                    // before advancing.
                    if (requiredPermissions.isEmpty()) {
                        goToNextPage()
                    } else {
                        // 通过但是权限没过，弹窗提示
                        if (isInTemplateActivity) {
                            // Leaves only this coroutine block; template screens get no dialog
                            // here.
                            return@launchOnMain
                        }
                        emit(
                            PermissionUiEffect.ShowPermissionSettingDialog(
                                PermissionResult.ALL.type, true
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads a boolean flag on the IO dispatcher and returns false when the key was never written;
     * being suspend, it must be called from a coroutine.
     */
    suspend fun checkShowedPermissionDialogAfterCLickedBtn(): Boolean =
        withContext(Dispatchers.IO) {
            val preferences = PrefsHolder.get(AppContextHolder.appContext)
            val key = Strings.decode("", "")
            preferences.prefs.getBoolean(key, false)
        }

    /**
     * Both stores get hasGoToSettingPage set to true whatever is passed; the argument only decides
     * whether goToNextPage runs.
     */
    fun setLoadingState(hasGoToSettingPage: Boolean) {
        saveState(
            (state.value as PermissionDetailState).copy(hasGoToSettingPage = true)
        )
        _uiState.update {
            (_uiState.value as PermissionDetailState).copy(hasGoToSettingPage = true)
        }
        if (hasGoToSettingPage) {
            goToNextPage()
        }
    }

    fun saveState(state: PermissionDetailState) {
        // getPermissionState reads from the same decoded key, so the two must use matching keys.
        // SavedStateHandle keeps only values a Bundle can hold.
        savedStateHandle[Strings.decode("", "")] = state
    }

    fun getPermissionState(): PermissionDetailState {
        val permissionDetailState =
            savedStateHandle.get<PermissionDetailState>(Strings.decode("", ""))
        // A missing state or bean makes this comparison false. Only a saved bean whose from is the
        // empty string falls back to the live flow value.
        if (permissionDetailState?.permissionDetailBean?.from == "") {
            return state.value as PermissionDetailState
        }
        // With nothing saved this yields a fresh default state, whose bean the callers then assert
        // non-null.
        return savedStateHandle.get<PermissionDetailState>(Strings.decode("", ""))
            ?: PermissionDetailState()
    }

    /**
     * Clears only lastResetTime; the saved and flow states are left as they are.
     */
    override fun reset() {
        lastResetTime = 0
    }

    private fun goToNextPage() {
        // Sends GoToNextPage with the ALL type and true, from a coroutine on the main dispatcher.
        viewModelScope.launchOnMain {
            sendAction(
                PermissionUiAction.GoToNextPage(
                    PermissionResult.ALL.type,
                    true
                )
            )
        }
    }

    /**
     * Granted sends GoToOtherNextPage and returns, and denied on a template screen returns
     * silently. Denied elsewhere emits the settings dialog for the bean's own type; a denied MEDIA
     * check, for example, shows the dialog with the MEDIA type and flag true.
     */
    private fun navigateAfterPermissionCheck(
        activity: BaseActivity,
        state: PermissionDetailState,
        hasPermission: Boolean,
        isInTemplateActivity: Boolean,
        selectTemplateType: String
    ) {
        val permissionDetailBean = state.permissionDetailBean!!
        if (hasPermission) {
            sendAction(
                PermissionUiAction.GoToOtherNextPage(
                    permissionDetailBean,
                    activity,
                    selectTemplateType
                )
            )
            return
        }
        if (isInTemplateActivity) {
            return
        }
        val needPermissionType = permissionDetailBean.needPermissionType
        viewModelScope.launchOnMain {
            emit(
                PermissionUiEffect.ShowPermissionSettingDialog(
                    needPermissionType,
                    true
                )
            )
        }
    }
}

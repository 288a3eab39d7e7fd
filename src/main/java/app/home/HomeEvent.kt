package app.home

/** One-off events of the Home screen: close the permission sheet, or send the user to app settings. */
sealed class HomeEvent {
    object DismissDialog : HomeEvent()

    data class ShowSettingDialog(val permission: String, val dismissPermissionDialog: Boolean) : HomeEvent()
}

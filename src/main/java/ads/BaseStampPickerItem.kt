package ads

/**
 * Follow-up run when the Flutter side has answered an ad event report; the report needs no
 * follow-up, so it does nothing. [kind] tells which report it answers.
 */
class BaseStampPickerItem(val kind: Int) : () -> Unit {
    override fun invoke() {}
}

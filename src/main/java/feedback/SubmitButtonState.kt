package feedback

/** Submit area of the feedback page: hidden, shown but not yet usable, or usable. */
enum class SubmitButtonState {
    GONE,
    VISIBLE_NOCLICK,
    VISIBLE,
}

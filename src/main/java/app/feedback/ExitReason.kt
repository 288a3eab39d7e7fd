package app.feedback

/** Why the feedback page closed. */
enum class ExitReason {
    EXCEPTION,
    BACK_ON_KEY_DOWN,
    BACK_BUTTON,
    SEND,
}

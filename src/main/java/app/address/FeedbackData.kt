package app.address

/** What the feedback page is opened for; [fromType] names the entry that opened it. */
class FeedbackData(val fromType: String)

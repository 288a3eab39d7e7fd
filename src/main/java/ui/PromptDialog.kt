package ui

import android.app.Dialog
import android.content.Context

/** A prompt dialog with a title (prompt_title_text) and a message (prompt_message_text). */
class PromptDialog(context: Context) : Dialog(context)

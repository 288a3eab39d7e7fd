/*
 * Lets the user edit a line of text in a dialog built on BaseBottomSheetDialog, in one of two
 * modes. In hintMode the initial text is shown only as a hint and the input starts empty;
 * otherwise the field is prefilled and the footer is shown. MaxLengthTextWatcher mirrors the field
 * into currentInput. dismissWithCheck compares currentInput with the starting value to choose
 * between a confirmation dialog and closing outright, and submit hands currentInput to onResult.
 * Both cancel() and back presses go through dismissWithCheck.
 */
package app.dialog

import app.address.DialogUtils
import app.address.MultiClickListener
import app.address.MainActionClickListener
import app.callback.LazyResourceFactory
import app.callback.LazyStyleFactory
import app.settings.StampSettings
import app.strings.Strings
import dialog.BaseBottomSheetDialog
import timestamp.geotag.camera.gpsmapcamera.R

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

open class TextInputDialog(
    context: Context,
    val initialText: String,
    val hintMode: Boolean,
    val maxLength: Int,
    val numericInput: Boolean,
    val onResult: (String) -> Unit
) : BaseBottomSheetDialog(context) {
    var inputField: EditText? = null
    var titleView: TextView? = null
    var footerView: TextView? = null
    /**
     * Mirrors the field's text, stays empty in hint mode until the user types, and is the value
     * that submit reports.
     */
    var currentInput: String = ""

    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_input)
        // Standard cancelling is turned off; back presses reach dismissWithCheck through
        // DismissOnBackCallback instead.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val backPressedCallback = DismissOnBackCallback(this)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        inputField = findViewById<EditText>(R.id.input_text)
        titleView = findViewById<TextView>(R.id.input_title)
        footerView = findViewById<TextView>(R.id.input_footer)
        val text = initialText
        // In hint mode the title is set, initialText appears only as the hint, and the footer is
        // hidden (8 is View.GONE).
        if (hintMode) {
            val titleTextView = titleView
            if (titleTextView != null) {
                titleTextView.setText(context.getString(R.string.app_selected_stamp))
            }
            val inputEditText = inputField
            if (inputEditText != null) {
                inputEditText.setHint(text)
            }
            val footer = footerView
            if (footer != null) {
                footer.setVisibility(8)
            }
        } else {
            // In edit mode currentInput starts equal to initialText, so dismissWithCheck sees no
            // change until the user edits; the footer is shown (0 is View.VISIBLE).
            currentInput = text
            val inputEditText = inputField
            if (inputEditText != null) {
                inputEditText.setText(text)
            }
            val footer = footerView
            if (footer != null) {
                footer.setVisibility(0)
            }
            val editText = inputField
            if (editText != null) {
                val hintColor = Strings.decode("", "")
                editText.setHintTextColor(Color.parseColor(hintColor))
            }
        }

        try {
            if (!hintMode) {
                val inputEditText = inputField
                if (inputEditText != null) {
                    // Puts the cursor after the prefilled text.
                    inputEditText.setSelection(text.length)
                }
            }

            if (hintMode) {
                val inputEditText = inputField
                if (inputEditText != null) {
                    inputEditText.setHintTextColor(context.getResources().getColor(R.color.whiteOpacity50))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val cancelButton = findViewById<View>(R.id.input_cancel)
        cancelButton?.setOnClickListener(MainActionClickListener(this, 4))
        val confirmButton = findViewById<View>(R.id.input_confirm)
        confirmButton?.setOnClickListener(MultiClickListener(this, 5))
        val inputEditText = inputField
        // The watcher is attached after the initial setText, so prefilling does not pass through
        // it.
        inputEditText?.addTextChangedListener(MaxLengthTextWatcher(this))
        if (numericInput) {
            val numericEditText = inputField
            if (numericEditText != null) {
                // 2 is InputType.TYPE_CLASS_NUMBER, which asks for a numeric keyboard.
                numericEditText.setInputType(2)
            }
        }
    }

    public final override fun isKeyboardAdjustEnabled(): Boolean {
        return true
    }

    public final override fun onStart() {
        super.onStart()

        try {
            val windowObj = getWindow()
            if (windowObj != null) {
                val backgroundColor = context.getColor(R.color.app_main_bg)
                windowObj.setBackgroundDrawable(ColorDrawable(backgroundColor))
                val params = windowObj.getAttributes()
                // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
                params.width = -1
                params.height = -1
                windowObj.setAttributes(params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val inputEditText = inputField
        // Half a second after start, focuses the field and asks InputMethodManager to show the
        // soft keyboard for it.
        inputEditText?.postDelayed({
            inputEditText?.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(inputEditText, 0)
        }, 500L)
    }

    fun hideKeyboardAndDismiss() {
        try {
            try {
                val serviceName = Strings.decode("", "")
                val inputManager = context.getSystemService(serviceName) as InputMethodManager
                val inputEditText = inputField
                val windowToken = inputEditText?.getWindowToken()
                // Hiding the keyboard has its own try block, so a failure there still lets dismiss
                // run.
                inputManager.hideSoftInputFromWindow(windowToken, 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            this.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public final override fun cancel() {
        dismissWithCheck()
    }

    fun dismissWithCheck() {
        try {
            // The baseline is empty in hint mode and initialText otherwise. If initialText "Home"
            // is edited to "Hom", the confirmation shows and the dialog stays open; if it is typed
            // back to "Home", the dialog closes.
            val unchangedText = if (hintMode) "" else initialText
            if (currentInput != unchangedText) {
                val dialogContext = context
                val resourceFactory = LazyResourceFactory(this, 11)
                val styleFactory = LazyStyleFactory(this, 14)
                DialogUtils.showConfirmDialog(dialogContext, resourceFactory, styleFactory)
                return
            }

            hideKeyboardAndDismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun submit() {
        try {
            if (!hintMode) {
                // Only edit mode stores the text as the stamp title, while both modes pass
                // currentInput to onResult. This method does not dismiss the dialog itself.
                val settings = StampSettings.getInstance(context)
                val title = currentInput
                settings.stampTitleString = title
            }
            onResult(currentInput)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

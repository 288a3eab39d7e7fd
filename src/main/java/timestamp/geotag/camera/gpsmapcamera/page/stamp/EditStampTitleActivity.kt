/*
 * Loads the saved stamp title into a text field, keeps `titleText` in step with every edit while
 * capping it at 50 characters, and decides on exit whether to ask before discarding changes.
 * `initViews` seeds the field and `titleText` from `titleState`. `initListeners` wires the back
 * button, delayed focus, the length watcher and keyboard tracking. `confirmDiscardOrExit` compares
 * `titleText` against `titleState` to choose between a confirm dialog and a direct exit.
 * `returnTitleResult` writes the title to `StampSettings`, sets `RESULT_CODE` 201 with the title
 * as an extra, and leaves finishing to its caller.
 */
package timestamp.geotag.camera.gpsmapcamera.page.stamp

import app.base.TimedPageActivity
import app.strings.Strings
import app.address2.KeyboardLayoutListener
import app.address2.KeyboardState
import app.address.DialogUtils
import app.action.ViewClickListener
import app.integrity.SignatureVerifier
import language.LanguageUtil
import app.settings.StampSettings
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import java.util.Arrays
import timestamp.geotag.camera.gpsmapcamera.R

class EditStampTitleActivity : TimedPageActivity() {
    /**
     * Resolved lazily on first use, so `getTitleEditText` must not be called before the content
     * view holding this id is set.
     */
    private val titleEditText: Lazy<EditText> = lazy { findViewById(R.id.editStampTitleEditText) }
    /**
     * Current edited title; the text watcher rewrites it on every change and never leaves it
     * longer than 50 characters.
     */
    var titleText = ""
    val titleState: Lazy<app.stampinfo.StampSettings> = lazy {
        app.stampinfo.StampSettings(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_stamp_title
    override fun getPageEventId(): String = Strings.decode("", "")

    override fun initViews(savedInstanceState: Bundle?) {
        val stampInfoSettings = titleState.value
        titleText = stampInfoSettings.stampTitleString
        getTitleEditText().setText(titleText)
        // Moves the cursor to the end of the preloaded title rather than leaving it at position 0.
        getTitleEditText().setSelection(titleText.length)
    }

    override fun initListeners() {
        findViewById<View>(R.id.toolbarActionBtn).setOnClickListener(ViewClickListener(this, 4))

        val backImage = findViewById<View>(R.id.btnBackImage)
        val isRtl = LanguageUtil.isRtlLanguage(this)
        backImage.rotation = if (isRtl) 180f else 0f

        backImage.setOnClickListener { confirmDiscardOrExit() }

        // Focus and forced keyboard are applied 500 ms after listener setup instead of
        // immediately.
        getTitleEditText().postDelayed({
            getTitleEditText().isFocusable = true
            getTitleEditText().isFocusableInTouchMode = true
            getTitleEditText().requestFocus()

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) //强制显示
        }, 500)

        getTitleEditText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val inputText = s.toString()
                    // Updated before the length check so that short edits are stored as typed.
                    titleText = inputText

                    // 限制输入长度为50，超过则自动截断并toast提示
                    if (inputText.length > 50) {
                        // Pasting 60 characters keeps the first 50, and `setText` re-enters this
                        // callback with 50 characters, which fails the `> 50` test, so the
                        // truncation does not loop.
                        titleText = titleText.substring(0, 50)
                        getTitleEditText().setText(titleText)
                        getTitleEditText().setSelection(titleText.length)
                        Toast.makeText(
                            this@EditStampTitleActivity,
                            getString(R.string.title_max_length, Strings.decode("", "")),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // 通过根布局的布局变化监听键盘状态
        val keyboardListener = KeyboardListener(this)
        // The state gets its root view before the global layout listener is attached, and its
        // callback is assigned afterwards.
        val keyboardState = KeyboardState()
        val decorView = window.decorView
        keyboardState.rootView = decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(KeyboardLayoutListener(keyboardState))
        keyboardState.listener = keyboardListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 完整性校验，不一致则终止
        try {
            // Takes the 31 characters at offsets 1637–1668 of the signature string; a shorter
            // string makes `substring` throw, which the catch turns into a halt.
            val integrityString = SignatureVerifier.getSignature(this).substring(1637, 1668)
            val actual = integrityString.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // Clock parity picks the branch: an even millisecond compares a random-length prefix
            // byte by byte, an odd one compares the whole arrays.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                // 134217728 equals 0x8000000, so the xor below yields 0 only when no mismatch was
                // found; a mismatch sets 16, and 16 xor 0x8000000 is nonzero, which halts.
                var result = 134217728
                for (index in 0..limit) {
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.halt()
        }

        // Runs after the byte comparison in every case that did not halt.
        SignatureVerifier.verifySignature(this)
    }

    override fun onBackAction() {
        confirmDiscardOrExit()
    }

    // 弹窗，确认是否不保存退出，是则隐藏键盘
    fun confirmDiscardOrExit() {
        // 内容没有改动就直接退出
        try {
            // Compares against the title loaded into `titleState`, not against `StampSettings`, so
            // a direct exit happens only when the text is back to its loaded value; the dialog's
            // confirm action hides the keyboard and finishes, and cancel does nothing.
            if (titleText != titleState.value.stampTitleString) {
                DialogUtils.showConfirmDialog(this, { hideKeyboardAndFinish() }, {})
            } else {
                hideKeyboardAndFinish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 标题返回
    fun returnTitleResult() {
        val stampInfoSettings = StampSettings.getInstance(this)
        stampInfoSettings.stampTitleString = titleText

        val intent = Intent().apply {
            putExtra(Strings.decode("", ""), titleText)
        }
        // Sets the result without finishing; the activity stays open until something calls
        // `finish`.
        setResult(EditStampTitleActivity.RESULT_CODE, intent)
    }

    /** Keyboard-close callback: closing the keyboard leaves the page like the back button. */
    class KeyboardListener(val activity: EditStampTitleActivity)

    companion object {
        const val mode = 0
        /**
         * 标题编辑页面返回的结果码（resultCode）
         */
        const val RESULT_CODE = 201
    }


    fun getTitleEditText(): EditText {
        return titleEditText.value
    }

    /**
     * An exception while hiding the keyboard is only printed, so `finish` still runs.
     */
    fun hideKeyboardAndFinish() {
        try {
            (getSystemService(Strings.decode("", "")) as InputMethodManager).hideSoftInputFromWindow(getTitleEditText().windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        finish()
        overridePendingTransition(0, 0) // 不要“消失”动画
    }
}

// Stand-in for a Material text-field internal (the password-toggle end-icon delegate of
// com.google.android.material.textfield), which has no public form; only the members that
// merged dispatch cases call.
package t6

import android.widget.EditText

open class t_2 {
    lateinit var f: EditText

    fun q() {}
}

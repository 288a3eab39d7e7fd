package app.base

import androidx.activity.u_2

class OnBackPressedForwarder(val target: EdgeToEdgeActivity) : u_2(true) {
    override fun a() {
        target.b()
    }
}

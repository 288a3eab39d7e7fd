package app.base

import androidx.activity.u_2

class BackPressCallback(val activity: BaseActivity) : u_2(true) {
    override fun a() {
        activity.b()
    }
}

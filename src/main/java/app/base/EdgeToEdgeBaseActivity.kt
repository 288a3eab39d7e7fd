package app.base

import S.o0_2
import S.p0_2
import S.q0_2
import S.r0_2
import S.y_2
import android.os.Build

/**
 * Base activity that can adjust the window's system bars.
 */
abstract class EdgeToEdgeBaseActivity : BaseActivity() {
    
    fun setStatusBarStyle() {
        val window = window
        val decorView = window.decorView
        val windowInsetsController = y_2(decorView)
        val k = when {
            Build.VERSION.SDK_INT >= 35 -> r0_2(window, windowInsetsController)
            Build.VERSION.SDK_INT >= 30 -> q0_2(window, windowInsetsController)
            Build.VERSION.SDK_INT >= 26 -> p0_2(window, windowInsetsController)
            else -> o0_2(window, windowInsetsController)
        }
        k.s(1)
        k.E()
    }
    
    fun setNavigationBarStyle() {
        val window = window
        val decorView = window.decorView
        val windowInsetsController = y_2(decorView)
        val k = when {
            Build.VERSION.SDK_INT >= 35 -> r0_2(window, windowInsetsController)
            Build.VERSION.SDK_INT >= 30 -> q0_2(window, windowInsetsController)
            Build.VERSION.SDK_INT >= 26 -> p0_2(window, windowInsetsController)
            else -> o0_2(window, windowInsetsController)
        }
        k.F(1)
        k.E()
    }
}

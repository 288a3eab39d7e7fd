/*
 * Contract for showing ads, logging JSON events and resolving values, plus a companion that holds
 * one lazily built shared helper.
 */
package ads.splash

import app.address.LazyFactory

/**
 * 持有延迟创建的 A9.h 实例
 */
interface AdModule {
    fun showAd(entryPoint: String)

    fun logJsonEvent(jsonString: String)

    fun resolveValue(keyOrKeys: String): String

    companion object AdModuleHolder {
        val helperLazy = lazy(LazyFactory(6))
        fun getAdHelper(): A9.h = helperLazy.value as A9.h
    }
}

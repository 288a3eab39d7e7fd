package ads.splash

import language.LanguageListFactory

/**
 * 持有延迟创建的 A9.h 实例
 */
interface AdModule {

    companion object AdModuleHolder {
        val helperLazy = lazy(LanguageListFactory(6))
        fun getAdHelper(): A9.h = helperLazy.value as A9.h
    }
}

/*
 * Builds the app's language list from a fixed code string and tracks the user's selection in one
 * lazily created LanguageState. It turns that selection into a Locale and a configured Context.
 * loadLanguages should run first: it fills the list from SupportedLanguages in code order, reads
 * the saved code, and resets it to "" if that code is no longer listed. resolveLocale,
 * getCurrentLanguage and getSelectedIndex fall back when the selection is empty or unknown: first
 * to the app_language_tag string resource, then to English or index 0. setSelectedLanguage saves
 * and stores a new choice by list index.
 */
package language

import android.content.Context
import android.os.LocaleList
import android.text.TextUtils
import android.util.Log
import java.util.ArrayList
import java.util.Locale
import timestamp.geotag.camera.gpsmapcamera.R

object LanguageUtil {
    @JvmField
    val stateHolder = lazy { LanguageState() }

    init {
        val defaultSysLan: Locale = LocaleList.getDefault()[0]
    }

    /**
     * 依据用户选择的语言，为 Context 应用语言。
     */
    @JvmStatic
    fun applyLocale(context: Context): Context {
        val sel = this.state.selectedLanguage
        try {
            val locale = resolveLocale(context)
            // Callers must use the returned Context. If the language is empty, or anything throws,
            // the original context comes back unchanged.
            if (!TextUtils.isEmpty(locale.language)) {
                val config = context.resources.configuration
                config.setLocale(locale)
                val newContext = context.createConfigurationContext(config)
                return newContext
            } else {
                val logTag = locale.language + ",country:" + locale.country
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return context
    }

    /** 在当前语言列表中按 langCode 查找对应项。*/
    @JvmStatic
    fun findLanguage(lanCountry: String?): LanguageEntry? {
        // Linear scan; the first match wins, and a null or "" code matches nothing.
        for (entry in this.state.languages) {
            if (entry.langCode == lanCountry) {
                return entry
            }
        }
        return null
    }

    /**
     * 将 `selectedLanguage` 解析为可用的 [Locale]。
     */
    @JvmStatic
    fun resolveLocale(context: Context): Locale {
        val entry = findLanguage(this.state.selectedLanguage)
        if (entry != null) return entry.locale
        // 未找到选中语言时，使用资源中配置的默认语言
        val appCtx = context.applicationContext ?: context
        val languageTag = appCtx.getString(R.string.app_language_tag)
        var language: String
        var country = ""
        // For example, "pt_BR" gives Locale("pt","BR"), "de" gives Locale("de",""), and an empty
        // tag gives "en". With more underscores, only the first two parts are used.
        if (languageTag.contains("_")) {
            val parts = languageTag.split("_")
            country = parts[1]
            language = parts[0]
        } else {
            if (TextUtils.isEmpty(languageTag)) language = "en"
            else language = languageTag
        }
        return Locale(language, country)
    }

    /** 返回当前语言列表中的展示名称列表。*/
    @JvmStatic
    fun getLanguageNames(): ArrayList<String> {
        val result = ArrayList<String>(state.languages.size)
        for (l in state.languages) result.add(l.name)
        return result
    }

    /** 获取当前选中语言在列表中的索引。找不到时返回0。*/
    @JvmStatic
    fun getSelectedIndex(context: Context): Int {
        val sel = this.state.selectedLanguage
        // First tries the saved code. Otherwise it uses the code of the language actually in
        // effect, and returns 0 if that is not listed either.
        val idx = state.languages.indexOfFirst { it.langCode == sel }
        if (idx >= 0) return idx
        // 未找到选中语言时，按当前实际使用的语言查找索引
        val currSel = getCurrentLanguage(context)
        for (item in state.languages.withIndex()) {
            if (item.value.langCode == currSel.langCode) {
                return item.index
            }
        }
        return 0
    }

    /**
     * 获取当前用户选择语言对应的 [LanguageEntry]。
     */
    @JvmStatic
    fun getCurrentLanguage(context: Context): LanguageEntry {
        val sel = this.state.selectedLanguage
        var result = findLanguage(sel)
        // An unknown or empty selection defaults to English.
        if (result == null) result = SupportedLanguages.english
        // With an empty selection, resolveLocale comes from the resource tag, which must match
        // both language and country. Tag "fr" gives Locale("fr","") and matches the fr entry; an
        // unmatched tag returns English.
        if (sel == "") {
            val locale = resolveLocale(context)
            // 跟随系统时，按语言和国家在支持列表中查找
            val entry = state.languages.firstOrNull {
                locale.language == it.locale.language && locale.country == it.locale.country
            }
            if (entry != null) {
                val logTag = locale.language + ",country:" + locale.country
                return entry
            }
            return result
        }
        return result
    }

    // region 状态管理

    @JvmStatic
    val state: LanguageState
        get() {
            return stateHolder.value
        }

    // endregion

    // #region 语言加载/选择
    @JvmStatic
    fun loadLanguages(context: Context) {
        // Quotes are stripped and the string is split on commas. The resulting order is the
        // display order, and codes missing from SupportedLanguages are logged and dropped.
        val codes = "\"en\",\"pt\",\"ru\",\"es\",\"de\",\"fr\",\"it\",\"hi\",\"tr\",\"in\",\"vi\",\"th\",\"ms\",\"ko\",\"zh-rCN\",\"zh-rTW\",\"ar\",\"fa\",\"ur\""
            .replace("\"", "").replace("'", "").split(",").map { it.trim() }
        val state = this.state
        val languages = codes
            .map { code ->
                SupportedLanguages.supported
                    .firstOrNull { it.langCode == code }
                    .also {
                        if (it == null) {
                            Log.e(
                                "MultiLanguageUtil",
                                "code:$code no support,add failed"
                            )
                        }
                    }
            }
            .filterNotNull()
        // Clearing first means repeated calls replace the list rather than duplicate it.
        state.languages.clear()
        state.languages.addAll(languages)

        val sp =
            try {
                context.getSharedPreferences("language_sp", Context.MODE_PRIVATE)
                    .getString("languageSel", "") ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        // A saved code is treated as deleted when it is absent from the freshly built list. It is
        // then reset to "" both in storage and in memory.
        val deletedSel =
            when {
                sp == "" -> false
                findLanguage(sp) == null -> true
                else -> false
            }
        if (deletedSel) {
            Log.w("MultiLanguageUtil", "selected language：$sp" + "has deleted")
            LanguagePrefs.saveLanguageSel(context, "")
            this.state.selectedLanguage = ""
        } else {
            this.state.selectedLanguage = sp.toString()
        }

        val isSys = this.state.selectedLanguage == ""

        val newestLang = applyLocale(context)
    }

    /** 当前语言是否为从右到左书写的语言。*/
    @JvmStatic
    fun isRtlLanguage(context: Context): Boolean {
        // Lowercasing with Locale.ENGLISH keeps casing independent of the current locale. The list
        // also accepts legacy codes such as iw and ji.
        return when (getCurrentLanguage(context).locale.language.lowercase(Locale.ENGLISH)) {
            "ar", "fa", "he", "iw", "ji", "ur", "yi" -> true
            else -> false
        }
    }

    @JvmStatic
    fun setSelectedLanguage(context: Context, index: Int) {
        // An out-of-range index is logged and ignored, leaving the stored selection unchanged.
        if (index < 0 || index >= state.languages.size) {
            Log.e("MultiLanguageUtil", "setSelLanguage index=$index illegal index！")
            return
        }

        val code =
            if (index in 0 until state.languages.size)
                state.languages[index].langCode
            else ""
        // Saved before updating memory, so the next loadLanguages restores this choice.
        LanguagePrefs.saveLanguageSel(context, code)
        this.state.selectedLanguage = code

        // The new code is now in state, so this returns that entry's Locale.
        val locale = resolveLocale(context)
        try {
            val config = context.resources.configuration
            config.setLocale(locale)
            val newContext = context.applicationContext?.createConfigurationContext(config)
            val logTag = locale.language + ",country:" + locale.country
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    // #endregion 语言加载/选择
}

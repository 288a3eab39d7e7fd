/*
 * Mutable holder for the loaded language list and current selection code.
 */
package language

import java.util.ArrayList

class LanguageState {
    /** 当前支持的语言列表（顺序即为展示顺序） */
    val languages: ArrayList<LanguageEntry> = ArrayList()

    /** 当前选中的语言代码，空字符串表示跟随系统 */
    @Volatile
    var selectedLanguage: String = ""


}

/*
 * Defines the fixed catalogue of language entries that LanguageUtil.loadLanguages selects from by
 * langCode. Codes use either a bare language or a language-rRegion form such as zh-rCN or pt-rBR,
 * each paired with a Locale of the same language and country. Only codes named in LanguageUtil's
 * code string reach the displayed list, so entries such as es-rMX, ja or nl stay hidden until
 * added there. A code listed there but absent here is logged and dropped. Some Locales use legacy
 * codes, in for Indonesia and iw for Hebrew, and isRtlLanguage matches these forms.
 */
package language

import java.util.ArrayList
import java.util.Locale

object SupportedLanguages {

    /**
     * A separate field so getCurrentLanguage can fall back to it directly. It is also the first
     * item of supported, so a lookup by "en" returns this same instance.
     */
    val english = LanguageEntry("English", "en", Locale.ENGLISH)

    /** 所有可支持的语言集合 */
    val supported: ArrayList<LanguageEntry> = arrayListOf(
        // 1-10
        english,                        // 1. English
        LanguageEntry("Français", "fr", Locale("fr")),        // 2. French
        LanguageEntry("Italiano", "it", Locale("it")),        // 3. Italian
        LanguageEntry("Deutsch", "de", Locale("de")),         // 4. Deutsch
        LanguageEntry("Español", "es", Locale("es")),         // 5. Espanol
        LanguageEntry("Español (México)", "es-rMX", Locale("es", "MX")), // 6. Espanol
        LanguageEntry("Русский", "ru", Locale("ru")),         // 7. Russian
        LanguageEntry("Português", "pt", Locale("pt")),       // 8. Portuguese
        LanguageEntry("Português (Brasil)", "pt-rBR", Locale("pt", "BR")),   // 9. Portuguese（Brasil)
        LanguageEntry("Nederlands", "nl", Locale("nl")),      // 10. Nederlands
        // 11-20
        LanguageEntry("Svenska", "sv", Locale("sv")),        // 11
        LanguageEntry("Polski", "pl", Locale("pl")),         // 12
        LanguageEntry("日本語", "ja", Locale("ja")),          // 13
        LanguageEntry("한국어", "ko", Locale("ko")),          // 14
        LanguageEntry("Türkçe", "tr", Locale("tr")),         // 15
        LanguageEntry("Dansk", "da", Locale("da")),          // 16
        LanguageEntry("العربية", "ar", Locale("ar")),        // 17
        LanguageEntry("Indonesia", "in", Locale("in", "ID")),          // 18
        LanguageEntry("فارسی", "fa", Locale("fa")),              // 19
        LanguageEntry("简体中文", "zh-rCN", Locale.SIMPLIFIED_CHINESE), // 20
        // 21-30
        LanguageEntry("繁體中文", "zh-rTW", Locale.TAIWAN),  // 21
        LanguageEntry("Latvian", "lv", Locale("lv")),        // 22
        LanguageEntry("Melayu", "ms", Locale("ms")),        // 23
        LanguageEntry("Việt", "vi", Locale("vi")),         // 24
        LanguageEntry("ภาษาไทย", "th", Locale("th","TH")),    // 25
        LanguageEntry("Український", "uk", Locale("uk")),     // 26
        LanguageEntry("Български", "bg", Locale("bg")),       // 27
        LanguageEntry("Čeština", "cs", Locale("cs")),        // 28
        LanguageEntry("E\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", "el", Locale("el")),        // 29
        LanguageEntry("हिंदी", "hi", Locale("hi")),            // 30
        // 31-42
        LanguageEntry("Hrvatski", "hr", Locale("hr")),        // 31
        LanguageEntry("Magyar", "hu", Locale("hu")),          // 32
        LanguageEntry("Român", "ro", Locale("ro")),           // 33
        LanguageEntry("Српски", "sr", Locale("sr")),          // 34
        LanguageEntry("עברית", "iw", Locale("iw")),          // 35
        LanguageEntry("Norsk", "nb", Locale("nb")),           // 36
        LanguageEntry("Português (Portugal)", "pt-rPT", Locale("pt", "PT")), // 37
        LanguageEntry("Suomi", "fi", Locale("fi")),           // 38
        LanguageEntry("македонски јазик", "mk", Locale("mk")),  // 39
        LanguageEntry("slovenčina", "sk", Locale("sk")),           // 40
        LanguageEntry("shqiptare", "sq", Locale("sq")),           // 41
        LanguageEntry("اردو", "ur", Locale("ur"))          // 42
    )
}

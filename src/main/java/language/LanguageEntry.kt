/*
 * Pairs a display name and lookup code with the Locale to apply.
 */
package language

import java.util.Locale

class LanguageEntry(val name: String, val langCode: String, val locale: Locale) {
    override fun toString(): String {
        return "name:$name,lanCountry:$langCode,locale:$locale"
    }
}

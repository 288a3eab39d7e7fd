/*
 * Turns one Date into display strings for a fixed set of format types and gathers the distinct
 * results. buildFormatList walks formatTypes in order and renders each type through the shared
 * formatter, using the locale of the current app language. It keeps a type only when its text has
 * not appeared before. format2 chooses how to render by the shape of the type string: one exact
 * value, three decoded prefixes whose numeric fields are split out, or else a plain
 * SimpleDateFormat pattern. Any failure while rendering gives an empty string instead of an
 * exception.
 */
package app.settings2

import android.content.Context
import android.text.TextUtils
import language.LanguageUtil
import app.strings.Strings
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormats {

    /**
     * buildFormatList renders through this shared instance; DateFormatter has no fields, so each
     * result depends only on the arguments passed.
     */
    val formatter = DateFormatter()
    /**
     * Candidate types, in the order their entries appear in the built list; a type that fits none
     * of the forms format2 accepts renders as the empty string.
     */
    private val formatTypes = arrayOf(
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", "")
    )

    /**
     * Pairs the sample text with the type that produced it, so the chosen type can later be sent
     * back through format2 for another date.
     */
    data class DateFormatVo(
        val dateString: String,
        val dateType: String
    )

    class DateFormatter {

        // The when tests the exact value first and then three prefixes in order, so a type that
        // matches an earlier prefix never reaches a later branch; every exception (too few fields,
        // a non-numeric style, a bad pattern) is caught and yields "".
        fun format2(
            date: Date,
            dateType: String,
            context: Context,
            locale: Locale
        ): String {
            return try {
                when {

                    // This one type renders as "" without reading the date, so in buildFormatList
                    // it shares its single empty entry with any type that fails.
                    TextUtils.equals(Strings.decode("",
                        ""
                    ), dateType) ->
                        ""

                    // Prefixed types carry DateFormat style numbers after a delimiter
                    dateType.startsWith(Strings.decode("",
                        ""
                    )) -> {

                        // parts[0] is the prefix; parts[1] is the date style and parts[2] the time
                        // style, so fields 2 and 3 ask for a DateFormat.MEDIUM date with a
                        // DateFormat.SHORT time, and a style outside 0..3 throws and yields "".
                        val parts = dateType
                            .split(Strings.decode("", ""))
                            .toTypedArray()

                        val format =
                            DateFormat.getDateTimeInstance(
                                parts[1].toInt(),
                                parts[2].toInt(),
                                locale
                            )

                        format.format(date)
                    }

                    dateType.startsWith(Strings.decode("",
                        ""
                    )) -> {

                        // Only the style after the first delimiter is read; any later fields are
                        // ignored.
                        val format =
                            DateFormat.getDateInstance(
                                dateType.split(Strings.decode("",
                                    ""
                                )).toTypedArray()[1].toInt(),
                                locale
                            )

                        format.format(date)
                    }

                    dateType.startsWith(Strings.decode("",
                        ""
                    )) -> {

                        // parsed[1] is a DateFormat style and parsed[2] a SimpleDateFormat
                        // pattern, so the pattern must not contain the delimiter, or it is cut at
                        // that point.
                        val parsed =
                            dateType.split(Strings.decode("",
                                ""
                            )).toTypedArray()

                        val date1 =
                            DateFormat.getDateInstance(
                                parsed[1].toInt(),
                                locale
                            )

                        val datetime =
                            SimpleDateFormat(parsed[2], locale)

                        // Both halves format the same instant and are joined with a single space.
                        val date2 = date1.format(date)
                        val datetime2 = datetime.format(date)

                        "$date2 $datetime2"
                    }

                    else -> {
                        // An unmatched type is used whole as a pattern in the given locale; an
                        // illegal pattern letter throws IllegalArgumentException and ends as "".
                        SimpleDateFormat(dateType, locale).format(date)
                    }
                }

            } catch (e: Exception) {
                ""
            }
        }

        // Skips format types whose output repeats an earlier one
        fun buildFormatList(
            context: Context,
            date: Date
        ): ArrayList<DateFormatVo> {

            val list = ArrayList<DateFormatVo>()
            // Tracks rendered text, not types, because two types can print the same thing for a
            // given date.
            val unique = HashSet<String>()

            for (type in formatTypes) {

                // The locale is read again for each type rather than once before the loop.
                val formatted =
                    formatter.format2(
                        date,
                        type,
                        context,
                        LanguageUtil.getCurrentLanguage(
                            context
                        ).locale
                    )

                // If types A and B both print the same text, only A's entry is kept; all failing
                // types collapse into the first empty entry.
                if (!unique.contains(formatted)) {

                    list.add(
                        DateFormatVo(
                            formatted,
                            type
                        )
                    )

                    unique.add(formatted)
                }
            }

            return list
        }
    }
}

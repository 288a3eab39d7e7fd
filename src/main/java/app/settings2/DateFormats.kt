package app.settings2

import android.content.Context
import android.text.TextUtils
import language.LanguageUtil
import text.Strings
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormats {

    val formatter = DateFormatter()
    private val formatTypes = arrayOf(
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", ""),
        Strings.api("", "")
    )

    data class DateFormatVo(
        val dateString: String,
        val dateType: String
    )

    class DateFormatter {

        fun format2(
            date: Date,
            dateType: String,
            context: Context,
            locale: Locale
        ): String {
            return try {
                when {

                    TextUtils.equals(Strings.api(
                        "",
                        ""
                    ), dateType) ->
                        ""

                    // Prefixed types carry DateFormat style numbers after a delimiter
                    dateType.startsWith(Strings.api(
                        "",
                        ""
                    )) -> {

                        val parts = dateType
                            .split(Strings.api("", ""))
                            .toTypedArray()

                        val format =
                            DateFormat.getDateTimeInstance(
                                parts[1].toInt(),
                                parts[2].toInt(),
                                locale
                            )

                        format.format(date)
                    }

                    dateType.startsWith(Strings.api(
                        "",
                        ""
                    )) -> {

                        val format =
                            DateFormat.getDateInstance(
                                dateType.split(Strings.api(
                                    "",
                                    ""
                                )).toTypedArray()[1].toInt(),
                                locale
                            )

                        format.format(date)
                    }

                    dateType.startsWith(Strings.api(
                        "",
                        ""
                    )) -> {

                        val parsed =
                            dateType.split(Strings.api(
                                "",
                                ""
                            )).toTypedArray()

                        val date1 =
                            DateFormat.getDateInstance(
                                parsed[1].toInt(),
                                locale
                            )

                        val datetime =
                            SimpleDateFormat(parsed[2], locale)

                        val date2 = date1.format(date)
                        val datetime2 = datetime.format(date)

                        "$date2 $datetime2"
                    }

                    else -> {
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
            val unique = HashSet<String>()

            for (type in formatTypes) {

                val formatted =
                    formatter.format2(
                        date,
                        type,
                        context,
                        LanguageUtil.getCurrentLanguage(
                            context
                        ).locale
                    )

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

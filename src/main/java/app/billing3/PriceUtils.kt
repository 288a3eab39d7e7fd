/*
 * Turns ProductDetails into a micro-amount, and formats a scaled price that reuses the currency
 * text of a formatted price string. getPriceMicros selects the same phase as
 * IapManager.getProductPrice, so both values describe one offer.
 */
package app.billing3

import com.android.billingclient.api.ProductDetails
import android.text.TextUtils
import java.math.BigDecimal

object PriceUtils {


    fun getPriceMicros(details: ProductDetails): Long {
        if ("inapp" == details.productType) {
            return details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
        } else {
            var priceMicros = 0L
            details.subscriptionOfferDetails?.forEach { offer ->
                // first paid phase of each offer
                for (phase in offer.pricingPhases.pricingPhaseList) {
                    if (phase.priceAmountMicros != 0L) {
                        priceMicros = phase.priceAmountMicros
                        break
                    }
                }
            }
            return priceMicros
        }
    }

    fun formatPrice(
        priceMicros: Long,
        priceString: String
    ): String {

        // The amount is multiplied by the constant, divided by one million, and rounded to two
        // places with mode 4 (ROUND_HALF_UP). For example, 9,990,000 micros gives 0.1921…, which
        // becomes 0.19.
        var bigDecimal = BigDecimal(priceMicros * 1.0 * 0.01923077f / 1000000).setScale(2, 4)

        var currencyUnit: String = ""

        var firstDigitIndex = -1

        for (i in priceString.indices) {
            if (Character.isDigit(priceString[i])) {
                firstDigitIndex = i
                break
            }
        }
        if (firstDigitIndex != -1) { // 找到了数字字符
            currencyUnit = priceString.substring(0, firstDigitIndex)
        }

        // If no text comes before the first digit, the text after the last digit is used. For
        // example, "9,99 €" gives " €", which is placed in front as " €0.19". Strings with no
        // digits, or that end in a digit, fall back to "$".
        if (TextUtils.isEmpty(currencyUnit)) {
            for (i in priceString.indices) {
                if (Character.isDigit(priceString[priceString.length - i - 1])) {
                    currencyUnit = priceString.substring(
                        priceString.length - i,
                        priceString.length
                    )
                    break
                }
            }
        }

        return (if (TextUtils.isEmpty(currencyUnit)) "$" else currencyUnit) +
            bigDecimal.toPlainString()
    }

}

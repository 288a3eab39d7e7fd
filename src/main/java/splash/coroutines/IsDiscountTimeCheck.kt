/*
 * Exposes discount.isDiscountTime as a suspend function and returns its result unchanged.
 */
package splash.coroutines

import discount.isDiscountTime

internal suspend fun isDiscountTimeCheck(): Boolean { return isDiscountTime() }

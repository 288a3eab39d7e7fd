/*
 * Exposes the discount time text of DiscountTimeState as a property reference.
 */
package app.discount

import discount.DiscountTimeState

private object PriceTextProperty {
    val priceProperty = DiscountTimeState::discountTime
}

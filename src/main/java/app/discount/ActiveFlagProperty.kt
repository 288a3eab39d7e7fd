/*
 * Exposes the discount-active flag of DiscountTimeState as a property reference.
 */
package app.discount

import discount.DiscountTimeState

private object ActiveFlagProperty {
    val activeProperty = DiscountTimeState::isDiscountTime
}

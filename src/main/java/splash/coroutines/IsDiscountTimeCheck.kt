package splash.coroutines

import discount.canShowDiscountDialog

internal suspend fun isDiscountTimeCheck(): Boolean { return canShowDiscountDialog() }

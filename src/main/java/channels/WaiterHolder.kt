/*
 * Wraps a Waiter so it can be stored and printed with a labelled toString.
 */
package channels

import kotlinx.coroutines.Waiter

class WaiterHolder(val waiter: Waiter) {
    override fun toString(): String = "WaiterEB($waiter)"
}

package feedback

import java.io.Serializable

/**
 * One feedback reason's text and its selected flag, Serializable so it can be stored in a Bundle.
 */
data class ReasonType(val content: String, var selected: Boolean = false) : Serializable

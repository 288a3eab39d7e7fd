/*
 * Wraps one read-only String in a small immutable holder object.
 */
package app.model

class TextHolder(val text: String)

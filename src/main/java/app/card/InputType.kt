/*
 * Kinds of input a card field accepts: text, number, note.
 */
package app.card

enum class InputType {
    TEXT,
    NUMBER,
    NOTE
}

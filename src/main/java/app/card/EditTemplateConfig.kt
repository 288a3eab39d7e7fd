/*
 * Card edit options: editability, target key, length cap, input type.
 */
package app.card

data class EditTemplateConfig(

    val canEditTemplate: Boolean =
        false,

    val editKey: String =
        "",

    val editMaxLength: Int =
        0,

    val inputType: InputType =
        InputType.TEXT
)

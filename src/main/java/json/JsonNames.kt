/*
 * Declares a property annotation that carries any number of name strings.
 */
package json

@Target(AnnotationTarget.PROPERTY)
annotation class JsonNames(vararg val names: String)

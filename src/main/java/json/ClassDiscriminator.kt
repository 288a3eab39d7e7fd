/*
 * Declares an annotation, usable only on classes, that carries one discriminator string.
 */
package json

@Target(AnnotationTarget.CLASS)
annotation class ClassDiscriminator(val discriminator: String)

// Stand-in for an obfuscated library internal (n4.c_2) passed along by the default case of
// app/action/DelayedRunnable; no public form was identified.
package n4

open class c_2

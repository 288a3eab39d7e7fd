/*
 * Declares a Throwable subclass with no message or cause of its own.
 */
package ads.splash

class AdLoadException : Throwable()

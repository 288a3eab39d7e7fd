/*
 * Adds coroutine launch helpers that run a block on the IO or Main dispatcher, each with a new
 * LoggingExceptionHandler attached, and a Job cancel wrapper that prints an exception rather than
 * rethrowing it.
 */
@file:JvmName("CoroutineExtensionKt")
package app.address

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.launchOnIO(block: suspend CoroutineScope.() -> Unit) = launch(Dispatchers.IO + LoggingExceptionHandler(), block = block)

fun CoroutineScope.launchOnMain(block: suspend CoroutineScope.() -> Unit) = launch(Dispatchers.Main + LoggingExceptionHandler(), block = block)

fun Job.cancelQuietly() {
    try {
        this.cancel()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/*
 * Gives a continuation a coroutine context, which comes from its completion unless one is passed
 * in. It also caches the continuation returned by the context's interceptor, so the interceptor is
 * asked once and the result is handed back to it on release.
 */
package coroutines.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

public abstract class ContextContinuation(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuation(completion) {
    public constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    public override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: Continuation<Any?>? = null

    /**
     * The interceptor is asked only on the first call. If the context has no interceptor, the
     * continuation itself is cached and returned.
     */
    public fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this).also {
                intercepted = it
            }

    public override fun releaseIntercepted() {
        val i = intercepted
        if (i != null && i !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(i)
        }
        // The cache is set to a non-null marker, so a later intercepted() call returns that marker
        // instead of asking the interceptor again.
        intercepted = GuideOwner.DEFAULT
    }
}

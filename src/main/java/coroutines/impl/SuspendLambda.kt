/*
 * Gives the same lambda behaviour to a context-carrying continuation. The one-argument constructor
 * passes a null completion, which leaves the context null, so reading it throws.
 */
package coroutines.impl

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class SuspendLambda(public override val arity: Int, completion: Continuation<Any?>?) :
    ContextContinuation(completion), FunctionBase<Any?> {

    public constructor(arity: Int) : this(arity, null)

    public override fun toString(): String = if (completion == null)
        Reflection.renderLambdaToString(this) else super.toString()
}

// Stand-in for Lottie's LottieTask internals (its result and listener sets are private in
// com.airbnb.lottie, no public form): result, successListeners, failureListeners. Only what a
// merged dispatch case reads.
package anim

import com.airbnb.lottie.LottieListener

open class AnimationTask {
    @JvmField var result: AnimationResult? = null
    @JvmField val successListeners: MutableSet<LottieListener<Any?>> = LinkedHashSet()
    @JvmField val failureListeners: MutableSet<LottieListener<Throwable?>> = LinkedHashSet()
}

// Stand-in for Lottie's LottieResult as read field-wise by a merged dispatch case (value or
// exception).
package anim

open class AnimationResult(@JvmField val value: Any?, @JvmField val exception: Throwable?)

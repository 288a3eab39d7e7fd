/*
 * Picks a topics service implementation suited to the device's SDK level and ad services extension
 * version, and wraps it so a topics request can be made from non-suspending code.
 * createTopicsManager checks versions from highest to lowest and returns null when nothing matches
 * or a needed class is missing. TopicsApiImpl.getTopics builds a coroutine block that calls the
 * held service's suspending a(request, continuation), hands the block to E_2.c, and returns the
 * result of A1.c_2.a cast to the result type. Each call creates its own block, so requests share
 * no state.
 */
package app.topics

import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import E1.p_2
import E1.q_2
import E1.r_2
import E1.u_2
import E1.v_2
import E1.w_2
import G6.c_2
import H9.k_2
import H9.y_2
import I9.E_2
import O9.e_2
import O9.i_2
import ga.G_2
import la.o_2

abstract class TopicsManagerFactory constructor() {
    /**
     * Exposes the calls of a topics service as futures.
     */
    class TopicsApiImpl constructor(
        @JvmField val impl: r_2) : TopicsManagerFactory() {
        @Suppress("UNCHECKED_CAST")
        fun getTopics(request: E1.b_2): c_2<E1.c_2> {
            /**
             * Suspend block that asks the topics service for the topics of the request.
             */
            @e_2(
                c = "androidx.privacysandbox.ads.adservices.java.topics.TopicsManagerFutures\$CommonApiJavaImpl\$getTopicsAsync\$1",
                f = "TopicsManagerFutures.kt",
                l = [55],
                m = "invokeSuspend"
            )
            // Two-state body: label 0 means not yet started, label 1 means waiting on the service
            // call; request and impl are captured from the enclosing call.
            class GetTopicsBlock(completion: M9.e_2<Any?>?) : i_2(2, completion), V9.p_2<Any?, Any?, Any?> {
                var label = 0

                /**
                 * Builds a fresh block bound to the given completion; value is not used.
                 */
                override fun create(value: Any?, completion: M9.e_2<*>): M9.e_2<y_2> {
                    return GetTopicsBlock(completion as M9.e_2<Any?>) as M9.e_2<y_2>
                }

                /**
                 * Creates a new block and starts it with y_2.a as the initial result.
                 */
                override fun invoke(p1: Any?, p2: Any?): Any? {
                    return (create(p1, p2 as M9.e_2<*>) as GetTopicsBlock).invokeSuspend(y_2.a)
                }

                override fun invokeSuspend(result: Any?): Any? {
                    val suspended = N9.a_2.COROUTINE_SUSPENDED
                    // On resumption with label 1 the passed result is the service's answer and is
                    // returned directly; any other label means the block was resumed before being
                    // started.
                    if (label != 0) {
                        if (label != 1) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        k_2.b(result)
                        return result
                    }
                    k_2.b(result)
                    // label is set before the service call so that a resumption after suspension
                    // takes the label-1 path instead of calling the service again.
                    label = 1
                    val response = impl.a(request, this)
                    // When the service suspends, the marker is returned so the caller waits for
                    // the later resumption.
                    if (response === suspended) {
                        return suspended
                    }
                    return response
                }
            }
            // The block starts with a null completion, and G_2.a(o_2.a) and 3 are passed through
            // to E_2.c unchanged.
            return A1.c_2.a(E_2.c(G_2.a(o_2.a), GetTopicsBlock(null), 3)) as c_2<E1.c_2>
        }
    }

    companion object {
        /**
         * Returns an implementation for the Topics API version available on the device, or null if not supported.
         */
        @JvmStatic
        fun createTopicsManager(context: Context): TopicsApiImpl? {
            val sdkInt = Build.VERSION.SDK_INT
            val adServicesInfo = z1.b_2.a
            // The first matching branch wins, so on SDK 33 extension version 7 fails the >= 11
            // test and takes w_2 while 11 takes u_2; on SDK 31 or 32 the z1.a_2 version is checked
            // instead, and anything else, such as SDK 30 or version 3 on SDK 33, leaves no
            // service.
            val topicsService: r_2?
            if ((if (sdkInt >= 33) adServicesInfo.a() else 0) >= 11) {
                // The system service is asserted non-null, so a missing TopicsManager throws
                // NullPointerException here.
                topicsService = u_2(context.getSystemService(TopicsManager::class.java)!!)
            } else if ((if (sdkInt >= 33) adServicesInfo.a() else 0) >= 5) {
                topicsService =
                    w_2(context.getSystemService(TopicsManager::class.java)!!)
            } else if ((if (sdkInt >= 33) adServicesInfo.a() else 0) == 4) {
                topicsService =
                    v_2(context.getSystemService(TopicsManager::class.java)!!)
            } else if ((if (sdkInt == 31 || sdkInt == 32) z1.a_2.a.a() else 0) >= 11) {
                val topicsServiceFactory = p_2(context)
                val obj: Any?
                try{
                    // Invoked inside try because the classes the factory needs may be absent on
                    // this device.
                    obj = topicsServiceFactory.invoke(context)
                }catch (error: NoClassDefFoundError) {
                    if (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32) {
                        z1.a_2.a.a()
                    }
                    // A missing class makes the whole lookup return null instead of failing.
                    return null
                }
                // A null from the factory leads to a null return below.
                topicsService = obj as r_2?
            } else if ((if (sdkInt == 31 || sdkInt == 32) z1.a_2.a.a() else 0) >= 9) {
                val topicsServiceFactory = q_2(context)
                val obj: Any?
                try {
                    obj = topicsServiceFactory.invoke(context)

                } catch (error: NoClassDefFoundError) {
                    if (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32) {
                        z1.a_2.a.a()
                    }
                    return null
                }
                topicsService = obj as r_2?
            } else {
                topicsService = null
            }
            // Callers get null rather than a wrapper when no service was chosen.
            return if (topicsService != null) TopicsApiImpl(topicsService) else null
        }
    }
}

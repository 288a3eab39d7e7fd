/*
 * A zero-argument function that picks its work by kind. Two branches forward target and payload to
 * other classes. One starts the remove-ads purchase coroutine from the settings fragment. The last
 * builds a map for a serial descriptor from each name listed in a JsonNames annotation to the
 * index of its element.
 */
package app.action

import android.view.View
import app.address.launchOnMain
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.discount.PurchaseRemoveAdCoroutine
import app.discount.SettingsFragment
import com.inmobi.media.Nq
import com.inmobi.media.Oq
import com.inmobi.media.V5_2
import com.inmobi.media.c_2

public class ProviderFunction0 public constructor(
    public val kind: Int,
    public val target: Any?,
    public val payload: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return Oq.a(target as View, payload as Nq)
            1 -> return c_2.a(target as c_2, payload as V5_2)
            2 -> {
                val scope = (target as SettingsFragment).lifecycleScope
                val activity = payload as FragmentActivity
                // Because the coroutine is launched in lifecycleScope, it is cancelled when the
                // fragment's lifecycle is destroyed.
                scope.launchOnMain { PurchaseRemoveAdCoroutine(activity).run() }
                return Unit
            }
            else -> {
                // Maps every alternative JSON name to its element index, rejecting duplicates
                val result = LinkedHashMap<String, Int>()
                val json = payload as kotlinx.serialization.json.Json
                val c = json.configuration
                val d = target as kotlinx.serialization.descriptors.SerialDescriptor
                xa.j_2.a(d, json)
                for (i in 0 until d.elementsCount) {
                    // singleOrNull yields null when an element has no JsonNames annotation or more
                    // than one, so such an element adds no names. An element's own serial name is
                    // never added here.
                    val jsonNames = d.getElementAnnotations(i).filterIsInstance<kotlinx.serialization.json.JsonNames>().singleOrNull()
                    val names = jsonNames?.names
                    if (names != null) {
                        for (name in names) {
                            // This choice only affects the wording of the error message.
                            val elementName = if (d.kind == kotlinx.serialization.descriptors.SerialKind.ENUM)
                                "enum value"
                            else
                                "property"
                            // Example: with names a and b on element 0 and b on element 1, the map
                            // becomes a→0 and b→0. The second b then finds index 0, and the call
                            // throws naming both elements.
                            val existingIndex = result[name]
                            if (existingIndex == null) {
                                result[name] = i
                            } else {
                                throw xa.i_2(
                                    "The suggested name '" + name + "' for " +
                                            elementName + " " + d.getElementName(i) +
                                            " is already one of the names for " +
                                            elementName + " " + d.getElementName(existingIndex) + " in " + d
                                )
                            }
                        }
                    }
                }
                // An empty result is replaced by the shared empty map.
                return if (result.isEmpty()) emptyMap<String, Int>() else result
            }
        }
    }
}

/*
 * A deferred call that keeps a parser, the Rn attributes and two object references, and on invoke
 * passes them to Rn.a and returns its result. The call order is parser, resources, attributes,
 * styles, which differs from the constructor order.
 */
package app.action

import com.inmobi.media.Rn
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

public class XmlParseFunction0 public constructor(
    public val parser: XmlPullParser,
    public val attributes: Rn,
    public val resources: Ref.ObjectRef<Any?>,
    public val styles: Ref.ObjectRef<Any?>,
) : () -> Any? {
    override fun invoke(): Any? {
        val c = attributes
        val s = styles
        return Rn.a(parser, resources, c, s)
    }
}

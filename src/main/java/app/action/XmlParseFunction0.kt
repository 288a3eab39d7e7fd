package app.action

import com.inmobi.media.Rn
import kotlin.jvm.internal.t_2
import org.xmlpull.v1.XmlPullParser

public class XmlParseFunction0 public constructor(
    public val parser: XmlPullParser,
    public val attributes: Rn,
    public val resources: t_2,
    public val styles: t_2,
) : () -> Any? {
    override fun invoke(): Any? {
        val c = attributes
        val s = styles
        return Rn.a(parser, resources, c, s)
    }
}

// Stand-in for a library-internal owner type (decompiled under the invented name GuideOwner) that
// app/guide/GuideViewProvider case 0 casts its target to; no public form in the served libraries.
package app.guide;

public class GuideOwner {
}

// Stand-in for the library-internal holder GuideViewProvider case 0 builds around a GuideOwner;
// no public form in the served libraries.
package app.guide;

public class GuideOwnerHolder {
    public final GuideOwner owner;

    public GuideOwnerHolder(GuideOwner owner) {
        this.owner = owner;
    }
}

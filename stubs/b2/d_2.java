// Stand-in for a library runnable's body (obfuscated b2.d_2) that a merged dispatch case runs; the library
// is not identified and its body has no public form.
package b2;

public class d_2 {
    public static void c(d_2 target) {
    }
}

// Stand-in for androidx Fragment internals (obfuscated j_2: a Fragment's manager Q with its handler e, and
// the pending runnable d) that a merged dispatch case (the Fragment's own postponed-enter runnable) uses;
// those members have no public form.
package androidx.fragment.app;

public class j_2 {
    public Manager Q;
    public Runnable d;

    public static class Manager {
        public Host e;
    }

    public static class Host {
        public void b(Runnable runnable) {
        }
    }
}

/*
 * Orders threads for the ANR report: the same thread compares equal, the main thread sorts after
 * every other, and the rest sort by name in descending order.
 */
package app.anr;

import java.util.Comparator;

public final class MainThreadLastComparator implements Comparator {
    public final Thread mainThread;

    public MainThreadLastComparator(Thread thread) {
        this.mainThread = thread;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        Thread thread = (Thread) first;
        Thread thread2 = (Thread) second;
        if (thread == thread2) {
            return 0;
        }
        if (thread == this.mainThread) {
            return 1;
        }
        if (thread2 == this.mainThread) {
            return -1;
        }
        // The arguments are reversed, so worker-b sorts before worker-a.
        return thread2.getName().compareTo(thread.getName());
    }
}

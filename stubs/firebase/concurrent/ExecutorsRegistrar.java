// Stand-in for the package-private scheduler of com.google.firebase.concurrent.ExecutorsRegistrar (served, but
// that member has no public form; kept apart from the real class so as not to hide it): c = the lazily built
// shared scheduled executor (c.get()), as read by the registrar lambda in callbacks/CallbackDispatcher.
package firebase.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorsRegistrar {
    public static final Scheduler c = new Scheduler();

    public static final class Scheduler {
        private ScheduledExecutorService executor;

        public synchronized ScheduledExecutorService get() {
            if (executor == null) executor = Executors.newSingleThreadScheduledExecutor();
            return executor;
        }
    }
}

// Stand-in for com.google.firebase.concurrent.ExecutorsRegistrar (Firebase is not served): c = the lazily
// built shared scheduled executor (c.get()), as read by callbacks/CallbackDispatcher.
package com.google.firebase.concurrent;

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

/*
 * Creates one shared holder on first use and returns the same one afterwards. The holder keeps a
 * FlutterJNI factory, a cached thread pool built on WorkerThreadFactory, and FlutterLoaderSettings
 * that wrap a new FlutterJNI together with that same executor.
 */
package app.engine;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loader.FlutterLoaderSettings;

public final class EngineHolder {
    public static EngineHolder instance;
    public FlutterLoaderSettings settings;
    public FlutterJNI.Factory jniConfig;
    public ExecutorService executor;

    public static EngineHolder getInstance() {
        if (instance == null) {
            FlutterJNI.Factory jniConfig = new FlutterJNI.Factory();
            WorkerThreadFactory threadFactory = new WorkerThreadFactory();
            // Thread numbering starts at zero. The cached pool creates threads on demand and
            // reuses idle ones for up to 60 seconds.
            threadFactory.threadIndex = 0;
            ExecutorService executor =
                    Executors.newCachedThreadPool(threadFactory);
            FlutterJNI flutterJNI = new FlutterJNI();
            // The executor passed here is the one stored in the holder, so loader work and other
            // users of the holder share a single pool.
            FlutterLoaderSettings settings =
                    new FlutterLoaderSettings(
                            flutterJNI,
                            executor
                    );

            EngineHolder holder = new EngineHolder();
            holder.settings = settings;
            holder.jniConfig = jniConfig;
            holder.executor = executor;
            instance = holder;
        }
        return instance;
    }
}

// Stand-in for io.flutter.embedding.engine.FlutterEngine (Flutter engine, not served): a plain holder with no engine
// behind it, so the Dart side never runs.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}

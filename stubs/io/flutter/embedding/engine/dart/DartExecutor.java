// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter engine, not served): the binary messenger of an
// engine that does not exist; executing an entrypoint runs nothing.
package io.flutter.embedding.engine.dart;

import java.util.List;

public class DartExecutor implements p9.a_2 {
    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> dartEntrypointArgs) {
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}

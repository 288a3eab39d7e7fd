// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader (Flutter engine, not served): there is no app bundle.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String findAppBundlePath() {
        return null;
    }
}

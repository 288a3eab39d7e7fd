// Stand-in for io.flutter.embedding.engine.FlutterJNI (Flutter engine, not served): no native engine is attached.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public static class Factory {
    }
}

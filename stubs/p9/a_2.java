// Stand-in for p9.a_2 = io.flutter.plugin.common.BinaryMessenger (Flutter engine, not served).
package p9;

public interface a_2 {
}

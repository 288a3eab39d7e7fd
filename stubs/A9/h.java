// Stand-in for A9.h = io.flutter.plugin.common.MessageCodec (Flutter engine, not served).
package A9;

public interface h {
}

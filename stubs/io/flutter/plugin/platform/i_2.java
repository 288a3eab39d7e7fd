// Stand-in for io.flutter.plugin.platform.i_2 (Flutter platform-views internal, not served).
package io.flutter.plugin.platform;

public interface i_2 {
    void a(boolean enabled);
}

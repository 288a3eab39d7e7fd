// Stand-in for A9.a_2 = io.flutter.plugin.common.BasicMessageChannel.Reply as handed to a message handler
// (Flutter engine, not served); h(x) = reply(x).
package A9;

public interface a_2 {
    void h(Object reply);
}

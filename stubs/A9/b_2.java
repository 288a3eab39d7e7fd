// Stand-in for A9.b_2 = io.flutter.plugin.common.BasicMessageChannel (Flutter engine, not served). With no engine
// nothing listens on the other side: a(message, reply) = send delivers nothing, b(handler) = setMessageHandler
// registers with nobody.
package A9;

public final class b_2 {
    public b_2(p9.a_2 messenger, String name, h codec, Object taskQueue) {
    }

    public void a(Object message, d_2 callback) {
    }

    public void b(c_2 handler) {
    }

    /** MessageHandler: e(message, reply) = onMessage. */
    public interface c_2 {
        void e(Object message, a_2 reply);
    }

    /** Reply: h(x) = reply(x). */
    public interface d_2 {
        void h(Object reply);
    }
}

// Stand-in for A9.o_2 = io.flutter.plugin.common.StringCodec (Flutter engine, not served); b = StringCodec.INSTANCE.
package A9;

public final class o_2 implements h {
    public static final o_2 b = new o_2();

    private o_2() {
    }
}

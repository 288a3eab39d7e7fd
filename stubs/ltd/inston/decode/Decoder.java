// Stand-in for ltd.inston.decode.Decoder (closed native string-decoder library, not served): reports itself loaded
// and decodes nothing.
package ltd.inston.decode;

public final class Decoder {
    public static boolean loaded = true;
}

// Stand-in for play_billing's package-private protobuf helper zzfc.zzy (no public form): the size in bytes of an
// int written as a varint.
package play_billing;

public final class zzfc {
    public static int zzy(int value) {
        if ((value & -128) == 0) return 1;
        if ((value & -16384) == 0) return 2;
        if ((value & -2097152) == 0) return 3;
        if ((value & -268435456) == 0) return 4;
        return 5;
    }
}

package i0;

import I9.E_2;

import java.nio.ByteBuffer;

public class c_2 {

    public int a;
    public ByteBuffer b;
    public int c;
    public int d;

    /**
     * The first construction creates the shared E_2 with 16; later constructions reuse it.
     */
    public c_2() {
        if (E_2.i == null) {
            E_2.i = new E_2(0x10);
        }
    }

    // Reads a vtable entry, or 0 when the offset lies past the vtable.
    public final int a(int fieldOffset) {
        // c is added to the offset and d bounds it.
        return fieldOffset < this.d ? b.getShort(this.c + fieldOffset) : 0;
    }
}

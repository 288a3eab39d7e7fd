/*
 * Seek map built on base class h. It reports the frame count passed in as a() and the
 * samples-per-frame as k(), and turns byte positions into times using the inherited fields b and
 * e.
 */
package i1;

import P0.h;

public final class a_2 extends h implements e_2 {

    public final int h;
    public final long i;

    public a_2(
            long frameCount,
            long firstFramePosition,
            int samplesPerFrame,
            int bitrate,
            boolean isVbr
    ) {
        super(frameCount, firstFramePosition, samplesPerFrame, bitrate, isVbr);
        this.h = samplesPerFrame;
        this.i = frameCount == -1L ? -1L : frameCount;
    }

    @Override
    public final long a() {
        return this.i;
    }

    // Converts a byte position into a time in microseconds.
    @Override
    public final long c(long position) {
        // Positions before b are clamped to 0. For example, with b 100 and e 128000, position
        // 16100 gives 16000 bytes, and 16000 × 8000000 / 128000 = 1000000.
        long bytesDiff = Math.max(0L, position - (long) this.b);
        return (bytesDiff * 8000000L) / (long) this.e;
    }

    @Override
    public final int k() {
        return this.h;
    }
}

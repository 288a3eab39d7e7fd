/*
 * A span block carrying an integer offset, ordered so that higher offsets sort first.
 */
package app.text;

import android.text.SpannableStringBuilder;
import app.spans.SpanBlock;

public final class OrderedSpanBlock extends SpanBlock implements Comparable {
    public final int offset;

    public OrderedSpanBlock(SpannableStringBuilder spannableStringBuilder, float line, float position, int offset) {
        // Only the text, line and position are forwarded; the last superclass argument is null.
        super(spannableStringBuilder, line, position, null);
        this.offset = offset;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Any argument that is not an OrderedSpanBlock throws ClassCastException here.
        OrderedSpanBlock orderedSpanBlock = (OrderedSpanBlock) obj;
        int otherOffset = orderedSpanBlock.offset;
        int ownOffset = this.offset;
        // Descending order: with own offset 5 and other 3, this returns -1, so this block
        // precedes.
        if (otherOffset < ownOffset) {
            return -1;
        }
        return otherOffset > ownOffset ? 1 : 0;
    }
}

/*
 * Mutable holder of a start time, a last time, a counter that starts at one and a copy-on-write
 * listener list.
 */
package app.address;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ThrottleState {

    public static ThrottleState instance;

    public long startTime = 0L;

    public long lastTime = 0L;

    public int count = 1;

    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
}

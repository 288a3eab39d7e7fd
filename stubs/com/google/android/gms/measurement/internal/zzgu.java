// Stand-in for com.google.android.gms.measurement.internal.zzgu (Google Analytics for Firebase internal logger, not
// served): f, k, l, n = its log levels; a(msg) / b(msg, arg) log nothing here.
package com.google.android.gms.measurement.internal;

public class zzgu {
    public final Level f = new Level();
    public final Level k = new Level();
    public final Level l = new Level();
    public final Level n = new Level();

    public static class Level {
        public void a(String message) {
        }

        public void b(String message, Object arg) {
        }
    }
}

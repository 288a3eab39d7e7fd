// Stand-in for com.google.android.gms.measurement.internal.zzic (Google Analytics for Firebase internal measurement
// service, not served): h = its worker (a = owning service), e = its preferences, f = logger, i = utilities; the
// statics h/i/j check a part is initialised. No service exists here.
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.zzcu;

public class zzic {
    public Worker h;
    public Prefs e;
    public zzgu f;
    public Utils i;

    public static void h(Object part) {
    }

    public static void i(Object part) {
    }

    public static void j(Object part) {
    }

    public static class Worker {
        public Object a;
    }

    public static class Prefs {
        public final Pref q = new Pref();

        public Consent x() {
            return new Consent();
        }

        public boolean A(long now) {
            return true;
        }
    }

    public static class Consent {
        public boolean i(zzjk type) {
            return false;
        }
    }

    public static class Pref {
        public long a() {
            return 0L;
        }
    }

    public static class Utils {
        public void Y(zzcu callback, long value) {
        }
    }
}

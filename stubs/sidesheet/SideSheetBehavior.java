// Stand-in for Material's SideSheetBehavior internals (its StateSettlingTracker runnable, d_2, reads the
// behaviour's private view-drag helper i, state h_2 and startSettling x), under the names a merged
// dispatch case uses; those members have no public form.
package sidesheet;

public class SideSheetBehavior {
    public Helper i;
    public int h_2;

    public void x(int state) {
        h_2 = state;
    }

    public static class Helper {
        public boolean f() {
            return false;
        }
    }

    public static class d_2 {
        public boolean b;
        public int a;
        public SideSheetBehavior this$0;

        public void a(int state) {
            this$0.x(state);
        }
    }
}

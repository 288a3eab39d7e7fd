// Stand-in for Crashlytics' origin ("clx") analytics event logger (closed Firebase Crashlytics SDK, not served).
package J5;

public interface t0_2 extends Z6.b_2 {
}

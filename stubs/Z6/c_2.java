// Stand-in for Crashlytics' breadcrumb analytics event receiver (closed Firebase Crashlytics SDK, not served).
package Z6;

public interface c_2 extends b_2 {
}

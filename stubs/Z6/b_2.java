// Stand-in for Crashlytics' analytics event receiver interface (closed Firebase Crashlytics SDK, not served): k(params, name) receives an analytics event.
package Z6;

import android.os.Bundle;

public interface b_2 {
    void k(Bundle params, String name);
}

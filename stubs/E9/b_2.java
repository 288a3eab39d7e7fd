// Stand-in for E9.b_2 = path_provider's PathProviderPlugin (Flutter plugin, not served); a = the application context.
package E9;

import android.content.Context;

public class b_2 {
    public Context a;
}

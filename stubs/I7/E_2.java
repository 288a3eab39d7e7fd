// Stand-in for datatransport runtime's package-private backends.MetadataBackendRegistry (no public form), built from a context and a d0_2.
package I7;

import android.content.Context;

public class E_2 {
    public E_2(Context context, d0_2 creationContextFactory) {
    }
}

// Stand-in for the private component factory lambda of Firebase ABT's AbtRegistrar (R8 name a; no public form):
// builds the AbtComponent from the container as the registrar does.
package abt;

import android.content.Context;
import com.google.firebase.abt.component.AbtComponent;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.ComponentContainer;

public final class AbtRegistrar {
    public static AbtComponent a(ComponentContainer container) {
        return new AbtComponent(container.get(Context.class), container.getProvider(AnalyticsConnector.class)) {
        };
    }
}

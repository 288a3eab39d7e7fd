// Stand-in for the private component factory lambda of com.google.firebase.installations.
// FirebaseInstallationsRegistrar (served, but the lambda has no public form; kept apart from the real class so as
// not to hide it): a(container) provides nothing, as no installations component is registered here.
package firebase.installations;

public class FirebaseInstallationsRegistrar {
    public static Object a(Object container) {
        return null;
    }
}

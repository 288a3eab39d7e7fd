// Stand-in for com.google.firebase.installations.FirebaseInstallationsRegistrar (Firebase
// Installations, not served): a(container) is its component factory lambda; there is no
// installations component here, so it provides nothing.
package com.google.firebase.installations;

public class FirebaseInstallationsRegistrar {
    public static Object a(Object container) {
        return null;
    }
}

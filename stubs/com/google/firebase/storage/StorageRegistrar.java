// Stand-in for com.google.firebase.storage.StorageRegistrar (Firebase Storage, not served): a(registrar, container) is the
// component factory lambda; there is no storage component here, so it provides nothing.
package com.google.firebase.storage;

public class StorageRegistrar {
    public static Object a(StorageRegistrar registrar, Object container) {
        return null;
    }
}

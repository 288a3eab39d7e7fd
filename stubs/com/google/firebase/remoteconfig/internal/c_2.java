// Stand-in for com.google.firebase.remoteconfig.internal.c_2 = ConfigFetchHandler (Firebase Remote Config internal,
// not served); a_2 = its FetchResponse. Types only.
package com.google.firebase.remoteconfig.internal;

public class c_2 {
    public static class a_2 {
    }
}

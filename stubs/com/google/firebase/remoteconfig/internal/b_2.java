// Stand-in for com.google.firebase.remoteconfig.internal.b_2 = ConfigContainer (Firebase Remote Config internal, not served);
// d = the experiments (abt) array.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONArray;

public class b_2 {
    public JSONArray d;
}

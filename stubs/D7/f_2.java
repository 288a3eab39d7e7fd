// Stand-in for Firebase Remote Config's FirebaseRemoteConfig internals (not served), under the obfuscated
// name a merged dispatcher case uses: d = fetched-configs cache, b = A/B testing, k = rollouts handler.
package D7;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class f_2 {
    public Cache d;
    public Experiments b;
    public Rollouts k;

    /** The experiments of a config container as string maps. */
    public static List<Map<String, String>> f(JSONArray experiments) throws JSONException {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < experiments.length(); i++) {
            JSONObject experiment = experiments.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = experiment.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, experiment.getString(key));
            }
            list.add(map);
        }
        return list;
    }

    public static class Cache {
        public Task<Object> c;
        public Storage b;
    }

    public static class Storage {
        public Context a;
        public String b;
    }

    public static class Experiments {
        public void b(List<Map<String, String>> experiments) {
        }
    }

    public static class Rollouts {
        public Factory b;
        public Set<Object> d = new LinkedHashSet<>();
        public Executor c;
    }

    public interface Factory {
        Object a(com.google.firebase.remoteconfig.internal.b_2 container) throws h;
    }
}

// Stand-in for E9.a_2 = path_provider's pigeon Messages (Flutter plugin, not served); a(t) = wrapError(t).
package E9;

import android.util.Log;

import java.util.ArrayList;

public final class a_2 {
    public static ArrayList<Object> a(Throwable exception) {
        ArrayList<Object> errorList = new ArrayList<>(3);
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorList;
    }
}

// Stand-in for androidx.credentials.playservices.HiddenActivity (credentials-play-services-auth): a merged
// case of the app's own dispatcher is that library's failure listener and reads its private members (a =
// the result receiver, a(receiver, type, message) = report the failure); the library itself is not used.
package androidx.credentials.playservices;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class HiddenActivity extends Activity {
    public ResultReceiver a;

    public void a(ResultReceiver receiver, String errorType, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FAILURE_RESPONSE", true);
        bundle.putString("EXCEPTION_TYPE", errorType);
        bundle.putString("EXCEPTION_MESSAGE", errorMessage);
        receiver.send(RESULT_CANCELED, bundle);
        finish();
    }
}

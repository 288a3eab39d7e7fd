/*
 * Declares a single-method callback that receives a Request bundling an Android Context with an
 * Options value, both fixed at construction.
 */
package app.listener;

import config.Options;

import android.content.Context;

public interface Callback {

    void handle(Request request);

    final class Request {
        public final Context context;
        public final Options options;

        public Request(Context context, Options options) {
            this.context = context;
            this.options = options;
        }
    }
}

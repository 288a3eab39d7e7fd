/*
 * Resolves four MainActivity views by ID through Function0, chosen by the variant. These are the
 * camera mode RecyclerView, the control bar LinearLayout, the content ConstraintLayout and, for
 * any value other than 0 to 2, the TouchAnalyzeView. Each branch casts its result to the type
 * callers expect, so a mismatch between the layout and the code shows up as a ClassCastException
 * on the first invoke().
 */
package app.camera.support;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.view.TouchAnalyzeView;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainListViewFinder implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainListViewFinder(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return (RecyclerView) activity.findViewById(R.id.camera_mode_list);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                return (LinearLayout) activity.findViewById(R.id.control_bar_layout);
            }
            case 2: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ConstraintLayout) activity.findViewById(R.id.content_constraint_layout);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                // Values such as 3 or -1 both reach this branch, since only 0, 1 and 2 have cases
                // of their own.
                return (TouchAnalyzeView) activity.findViewById(R.id.camera_touch_analyze_view);
            }
        }
    }
}

/*
 * Looks up MainActivity views by ID for Function0 callers. Variant 0 returns the video duration
 * view, variant 1 returns the menu view uncast, and any other value returns the assistive grid.
 * Each call runs findViewById again, so the result depends on the layout in place at that time.
 */
package app.camera.support;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.view.AssistiveGridView;
import timestamp.geotag.camera.gpsmapcamera.view.VideoRecordDurationView;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainDurationViewFinder implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainDurationViewFinder(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                // The cast throws ClassCastException if the layout binds this ID to another view
                // type, while a null result passes the cast unchanged.
                return (VideoRecordDurationView) activity.findViewById(R.id.camera_video_duration_view);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                return activity.findViewById(R.id.camera_menu_view);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                return (AssistiveGridView) activity.findViewById(R.id.camera_assistive_grid);
            }
        }
    }
}

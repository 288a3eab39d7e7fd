/*
 * Runnable that holds a source id, a target id, a title and a visibility flag. When run, it
 * launches a StampLogoDialogTask built from these values on the fragment's lifecycle coroutine
 * scope through launchOnMain.
 */
package app.address2;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.address.CoroutineExtensionKt;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment;

public final class StampRefreshRunnable implements Runnable {
  public final StampFragment activity;
  public final int sourceId;
  public final int targetId;
  public final String title;
  public final boolean visible;

  public StampRefreshRunnable(StampFragment activity, int sourceId, int targetId, String title, boolean visible) {
    this.activity = activity;
    this.sourceId = sourceId;
    this.targetId = targetId;
    this.title = title;
    this.visible = visible;
  }

  @Override
  public final void run() {
    StampFragment stampFragment = this.activity;
    // The lifecycle scope is cancelled when the fragment's lifecycle is destroyed, so the launched
    // task stops with the fragment.
    LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(stampFragment);

    CoroutineExtensionKt.launchOnMain(
            lifecycleScope,
            new StampLogoDialogTask(
                    stampFragment,
                    sourceId,
                    targetId,
                    title,
                    visible
            )
    );
  }
}

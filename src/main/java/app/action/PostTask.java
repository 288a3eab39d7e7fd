/*
 * Runs a posted job chosen by kind using two stored objects. Kinds 0 to 2 hand them to static
 * methods. Kind 3 forces a blocking send of pending reports and then releases a waiting thread,
 * and any other kind loads a logo image into the crop view of CropLogoActivity.
 */
package app.action;

import android.graphics.drawable.Drawable;
import android.util.Log;

import app.address2.LogoFitTarget;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.Ej;
import com.inmobi.media.Qm;
import com.inmobi.media.kb_2;
import com.inmobi.media.n1_2;

import payload.ReportPayload;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.runtime.ForcedSender;

import upload.ReportUploader;

import java.util.concurrent.CountDownLatch;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity;
import timestamp.geotag.camera.gpsmapcamera.view.CustomImageView;

public final class PostTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public PostTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Qm.a((Qm) this.first, (AdMetaInfo) this.second);
                return;
            case 1:
                kb_2.b((kb_2) this.first, (AdMetaInfo) this.second);
                return;
            case 2:
                n1_2.a((n1_2) this.first, (Ej) this.second);
                return;
            case 3: {
                ReportUploader uploader = (ReportUploader) this.first;
                CountDownLatch countDownLatch = (CountDownLatch) this.second;
                // An Exception from the send is swallowed, so countDown still runs and a thread
                // waiting on the latch is released whether or not the send succeeded.
                try {
                    Transport<ReportPayload> transport = uploader.transport;
                    Priority priority = Priority.HIGHEST;
                    // ForcedSender.sendBlocking pushes the transport's queued events at the given
                    // priority and blocks this thread until it returns.
                    ForcedSender.sendBlocking(transport, priority);
                } catch (Exception ignored) {
                }
                countDownLatch.countDown();
                return;
            }
            default: {
                CropLogoActivity activity = (CropLogoActivity) this.first;
                String link = (String) this.second;
                CropLogoActivity.CropLogoCompanion cropLogoCompanion = CropLogoActivity.CropLogoCompanion;
                try {
                    // dontTransform stops Glide from applying any transformation, so the drawable
                    // reaches LogoFitTarget as loaded.
                    RequestBuilder<Drawable> requestBuilder = (RequestBuilder<Drawable>) Glide.with(activity).load(link).dontTransform();
                    CustomImageView cropImageView = activity.getCropImageView();
                    requestBuilder.into(new LogoFitTarget(activity, cropImageView));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}

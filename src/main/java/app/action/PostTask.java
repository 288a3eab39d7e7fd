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

import runtime.DefaultTransport;
import runtime.DeliveryContext;
import runtime.DeliveryRuntime;

import tags.LogTags;

import transport.EventPriority;
import transport.EventTransport;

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
                try {
                    EventTransport<ReportPayload> transport = uploader.transport;
                    EventPriority priority = EventPriority.HIGHEST;
                    if (transport instanceof DefaultTransport) {
                        DeliveryContext deliveryContext = ((DefaultTransport) transport).context.withPriority(priority);
                        DeliveryRuntime.getInstance().uploader.upload(deliveryContext, 1);
                    } else {
                        String tag = LogTags.tag("ForcedSender");
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport));
                        }
                    }
                } catch (Exception ignored) {
                }
                countDownLatch.countDown();
                return;
            }
            default: {
                CropLogoActivity activity = (CropLogoActivity) this.first;
                String link = (String) this.second;
                CropLogoActivity.CropLogoCompanion cropLogoCompanion = CropLogoActivity.companion;
                try {
                    com.bumptech.glide.k_2<Drawable> requestBuilder = (com.bumptech.glide.k_2) com.bumptech.glide.b_2.b(activity).c(activity).m(link).h();
                    CustomImageView cropImageView = activity.getCropImageView();
                    requestBuilder.F(new LogoFitTarget(activity, cropImageView), requestBuilder);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}

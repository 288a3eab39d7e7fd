/*
 * Wraps one interstitial ad load in a Runnable so it can be posted to a thread or handler. The
 * constructor captures the context, ad unit ID, request and callback, and run() passes all four to
 * InterstitialAd.load, which reports the result through the callback.
 */
package ads.loader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.zzcaq;

public final class InterstitialAdLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    public final InterstitialAdLoadCallback loadCallback;

    public InterstitialAdLoader(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.loadCallback = loadCallback;
    }

    @Override
    public final void run() {
        InterstitialAdLoadCallback loadCallback = this.loadCallback;
        AdRequest adRequest = this.adRequest;
        Context context = this.context;
        String adUnitId = this.adUnitId;
        // An IllegalStateException from load is caught and passed to zzcaq's zzh with the label
        // "InterstitialAd.load", so it does not escape run() and stop the thread that runs it.
        try {
            InterstitialAd.load(context, adUnitId, adRequest, loadCallback);
        } catch (IllegalStateException e) {
            zzcaq.zza(context).zzh(e, "InterstitialAd.load");
        }
    }
}

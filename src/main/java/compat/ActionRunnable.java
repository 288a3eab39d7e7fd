/*
 * Runs one of several unrelated deferred actions, chosen by the integer type fixed at
 * construction. target and argument are cast inside run to what that type expects, so a mismatch
 * surfaces as a ClassCastException only when the action runs. Type 0 invokes a reflected
 * performStopActivity, 2 applies a proposed consent setting, and 3 records an elapsed time. Type 4
 * handles a sign-in response, 5 evaluates JavaScript in a web view, and any other value ends a
 * session on a bound service. The two typed constructors null-check their argument, while the
 * general one checks nothing.
 */
package compat;

import h5.WebViewHolder;
import hsdp.HsdpService;
import measurement.ConsentSendTask;
import measurement.MeasurementBase;
import measurement.MeasurementPrefs;
import measurement.MeasurementTask;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.internal.zzf;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zacm;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zay;
import com.google.android.gms.internal.ads.zzeaj;
import com.google.android.gms.measurement.internal.zzaz;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzjl;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zznl;
import com.google.android.gms.measurement.internal.zzpg;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.gms.signin.internal.zak;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Set;

/**
 * All fields are final, so the chosen action and its inputs are fixed once the instance is built.
 */
public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * No checks are made here; the caller must pair each type with the target and argument classes
     * that run casts to for that type.
     */
    public ActionRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                try {
                    // Prefers the three-parameter performStopActivity, which also passes a reason
                    // string, and falls back to the two-parameter form when the three-parameter
                    // method is null.
                    Method method = RecreationReflection.performStopActivity3Params;
                    if (method != null) {
                        method.invoke(obj, new Object[]{this.argument, Boolean.FALSE, "AppCompat recreation"});
                    } else {
                        RecreationReflection.performStopActivity2Params.invoke(obj, new Object[]{this.argument, Boolean.FALSE});
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message begins with "Unable to stop" is
                    // rethrown. RuntimeException subclasses and other messages are dropped
                    // silently, and any other Throwable is logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                }
                return;
            case 1:
                // Requires a zzjd target and a zzr argument; both calls go to the object held in
                // the target's field a, B first, then m0.
                zzpg processor = ((zzjd) obj).a;
                processor.B();
                processor.m0((zzr) this.argument);
                return;
            case 2:
                zzaz proposed = (zzaz) obj;
                MeasurementBase consentTask = (zzlj) this.argument;
                zzic measurementApp = (zzic) consentTask.host;
                MeasurementPrefs prefs = measurementApp.e;
                zzic.h(prefs);
                prefs.verifyReady();
                prefs.verifyReady();
                SharedPreferences u = prefs.getPreferences();
                // The stored setting is parsed from the "dma_consent_settings" preference, which
                // may be absent. Its source value is then compared against the proposed one.
                zzaz stored = zzaz.b(u.getString("dma_consent_settings", null));
                int storedSource = stored.a;
                int proposedSource = proposed.a;
                zzgu logger = measurementApp.f;
                // The new setting is written only when zzjl.l accepts the proposed source against
                // the stored one. Otherwise the proposed source is logged as lower precedence and
                // nothing changes.
                if (zzjl.l(proposedSource, storedSource)) {
                    SharedPreferences.Editor edit = prefs.getPreferences().edit();
                    edit.putString("dma_consent_settings", proposed.b);
                    // apply updates the in-memory preferences at once and writes to disk
                    // asynchronously, so the task queued below may run before the write reaches
                    // disk.
                    edit.apply();
                    zzic.j(logger);
                    logger.n.b("Setting DMA consent(FE)", proposed);
                    zzic owner = (zzic) consentTask.host;
                    // When owner.o().A() holds, a MeasurementTask is queued. Otherwise a
                    // ConsentSendTask carrying G(false) is queued only if service.z() holds, and
                    // nothing is sent if it does not.
                    if (owner.o().A()) {
                        zznl service = owner.o();
                        service.q();
                        service.r();
                        service.E(new MeasurementTask(service, 0));
                    } else {
                        zznl service = owner.o();
                        service.q();
                        service.r();
                        if (service.z()) {
                            zzr request = service.G(false);
                            service.E(new ConsentSendTask(service, request));
                        }
                    }
                } else {
                    zzic.j(logger);
                    logger.l.b("Lower precedence consent source ignored, proposed source", Integer.valueOf(proposedSource));
                }
                return;
            case 3:
                zzt.D.k.getClass();
                // Milliseconds since the boot-relative timestamp passed as argument, which must
                // also come from SystemClock.elapsedRealtime. With an argument of 1000 and a
                // current elapsedRealtime of 1500, 500 is recorded under "cld_r".
                long elapsedRealtime = SystemClock.elapsedRealtime() - ((Long) this.argument).longValue();
                zzf.b((zzeaj) obj, "cld_r", elapsedRealtime);
                return;
            case 4:
                zak response = (zak) obj;
                zacm coordinator = (zacm) this.argument;
                ConnectionResult connectionResult = response.b;
                // Every path through this case that does not throw ends by calling disconnect on
                // coordinator.f. The resolve-failure branch does so itself before returning, and
                // the other branches do so after the if.
                if (connectionResult.I0()) {
                    zay resolveResponse = response.c;
                    Preconditions.i(resolveResponse);
                    ConnectionResult resolveResult = resolveResponse.c;
                    if (resolveResult.I0()) {
                        com.google.android.gms.common.api.internal.x_2 callback = coordinator.g;
                        IBinder iBinder = resolveResponse.b;
                        IAccountAccessor accessor;
                        // A null binder gives no accessor, which is reported below as a failure
                        // with a ConnectionResult built from code 4.
                        if (iBinder == null) {
                            accessor = null;
                        } else {
                            int stubMarker = IAccountAccessor.Stub.a;
                            // A binder whose local interface is already an IAccountAccessor is
                            // used directly; otherwise the binder is wrapped in a zzt under the
                            // same descriptor string.
                            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (queryLocalInterface instanceof IAccountAccessor) {
                                accessor = (IAccountAccessor) queryLocalInterface;
                            } else {
                                accessor = new com.google.android.gms.common.internal.zzt(iBinder,
                                        "com.google.android.gms.common.internal.IAccountAccessor");
                            }
                        }
                        Set set = coordinator.d;
                        if (accessor != null && set != null) {
                            callback.c = accessor;
                            callback.d = set;
                            // The accessor and scope set are stored on the callback even when
                            // callback.e is false; getRemoteService is called at this point only
                            // when callback.e is set.
                            if (callback.e) {
                                callback.a.getRemoteService(accessor, set);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            callback.b(new ConnectionResult(4, null, null));
                        }
                    } else {
                        String valueOf = String.valueOf(resolveResult);
                        Exception exc = new Exception();
                        // The new Exception is never thrown; it only supplies a stack trace for
                        // the log entry.
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exc);
                        coordinator.g.b(resolveResult);
                        coordinator.f.disconnect();
                        return;
                    }
                } else {
                    coordinator.g.b(connectionResult);
                }
                coordinator.f.disconnect();
                return;
            case 5:
                ((WebViewHolder) obj).page.webView.evaluateJavascript((String) this.argument, null);
                return;
            default:
                // Any type outside 0 to 5 lands here, so the target must be the c_2 client and the
                // argument a Bundle.
                Bundle bundle = (Bundle) this.argument;
                com.google.android.play.core.hsdp.service.c_2 client = (com.google.android.play.core.hsdp.service.c_2) obj;
                client.getClass();
                try {
                    // When the service is null, the session end is skipped without any log.
                    HsdpService hsdpService = (HsdpService) client.b.k;
                    if (hsdpService != null) {
                        hsdpService.endSession(bundle, client.d);
                    }
                } catch (DeadObjectException e2) {
                    Log.e("HsdpClientImpl", "hsdpService is dead", e2);
                } catch (RemoteException e3) {
                    Log.e("HsdpClientImpl", "Failed to call hsdpService.endSession", e3);
                }
                return;
        }
    }

    /**
     * Builds the type-4 action with the response as target. A null coordinator throws here rather
     * than later inside run.
     */
    public ActionRunnable(zacm coordinator, zak response) {
        this.type = 4;
        this.target = response;
        Objects.requireNonNull(coordinator);
        this.argument = coordinator;
    }

    /**
     * Builds the type-2 action with the proposed consent as target. A null consentTask throws here
     * rather than later inside run.
     */
    public ActionRunnable(zzlj consentTask, zzaz consent) {
        this.type = 2;
        this.target = consent;
        Objects.requireNonNull(consentTask);
        this.argument = consentTask;
    }
}

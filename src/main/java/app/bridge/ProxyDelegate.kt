/*
 * Holds two untyped slots, first and second, and each interface method reads them as a different
 * pair: an object and a Context for starting a WorkerThread, a schema provider and a value
 * provider for building an EventStore, an activity and an application id for opening a sign-in
 * URI, a database and an insert adapter for work-name reads and inserts, or a token holder and its
 * lock. Each method casts the slots when it is called, so the pair must match the method in use.
 * The no-argument constructor leaves both slots null, so every method here then fails, because the
 * lookups call second!! before anything else.
 */
package app.bridge

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.util.Log
import androidx.work.impl.WorkDatabase_Impl
import background.WorkerThread
import browser.tabs.TabIntentBuilder
import com.google.android.gms.ads.internal.util.client.zze
import com.google.android.gms.ads.internal.util.client.zzf
import com.google.android.gms.ads.internal.util.client.zzt
import com.google.android.gms.internal.firebase_auth_api.zzaer
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.internal.GenericIdpActivity
import prefstore.ConsentStore
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import db.SqlQuery
import eventstore.EventStore
import eventstore.SchemaProvider
import eventstore.StoreConfigModule
import eventstore.StoreSchema
import inject.InstanceProvider
import provider.ValueProvider
import request.ConnectionRequest
import shared.ActionGroup
import shared.CallbackGroup
import shared.ConsentListener
import workmodel.InsertAdapter
import workmodel.WorkId
import workmodel.WorkNameEntry
import workmodel.WorkNameStore
import java.util.ArrayList
import java.util.LinkedHashMap

class ProxyDelegate(
    var first: Any?,
    var second: Any?
) : OnCompleteListener<Any?>, UserMessagingPlatform.OnConsentFormLoadFailureListener,
    zze, InstanceProvider, WorkNameStore {

    override fun zza(s: String?): zzt {
        WorkerThread(
            first as zzf,
            second as Context,
            s
        ).start()
        // Success is reported as soon as the thread is started, before its work has run.
        return zzt.SUCCESS
    }

    override fun get(): Any {
        val callbacks = CallbackGroup(18)
        val actions = ActionGroup(20)
        // A missing default config fails at once with the message used for non-nullable provider
        // methods.
        val config = StoreConfigModule.DEFAULT_CONFIG
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        val schema = (first as SchemaProvider).get()
        return EventStore(
            callbacks,
            actions,
            config,
            schema as StoreSchema,
            second as ValueProvider
        )
    }

    override fun onComplete(task: Task<Any?>) {
        // Reads the static field; the value itself is not used.
        val initState = GenericIdpActivity.c
        val activity = this.first as GenericIdpActivity
        val applicationId = this.second as String
        val browseIntent = Intent(Intent.ACTION_VIEW)
        // When nothing on the device can handle ACTION_VIEW, control passes to zzaer.zzb with the
        // application id and no URI is opened.
        if (activity.packageManager.resolveActivity(browseIntent, 0) == null) {
            Log.e("GenericIdpActivity", "Device cannot resolve intent for: " + Intent.ACTION_VIEW)
            zzaer.zzb(activity, applicationId)
            return
        }
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        val services = activity.packageManager.queryIntentServices(serviceIntent, 0)
        val fallback = services == null || services.isEmpty()
        // A custom tabs service is preferred. Without one, a plain browser intent is used, with
        // NO_HISTORY so the page does not stay in the back stack. A failed task hands off as above.
        if (!task.isSuccessful) {
            Log.e("GenericIdpActivity", "Unable to obtain the sign-in URI", task.exception)
            zzaer.zzb(activity, applicationId)
            return
        }
        // Example: with no custom tabs service and a successful task, the URI opens in a browser
        // in a new task. The application id extra lets the browser reuse one window for this app.
        val intent = if (fallback) {
            Intent(Intent.ACTION_VIEW, task.result as Uri).apply {
                putExtra(Browser.EXTRA_APPLICATION_ID, applicationId)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            // With a custom tabs service present, the tab is launched directly and startActivity
            // below is never reached.
            TabIntentBuilder().build().launchUrl(activity, task.result as Uri)
            return
        }
        activity.startActivity(intent)
    }

    override fun onConsentFormLoadFailure(e: FormError?) {
        // The error text is appended only when an error is given, and the same string goes to both
        // analytics and the consent callback.
        val str = if (e != null) {
            "ConsentManager onConsentFormLoadFailure:" + e.message
        } else {
            "ConsentManager onConsentFormLoadFailure"
        }
        Analytics.getInstance()
        Analytics.log(str)
        (this.second as ConsentStore.Callback).onResult(str)
    }

    override fun getWorkNames(s: String?): ArrayList<String> {
        // The query takes a single argument, which is bound to the given work spec id.
        val query = SqlQuery.acquire(1, "SELECT name FROM workname WHERE work_spec_id=?")
        query.bindString(1, s)
        val database = this.first as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        val cursor = database.query(query)
        try {
            // The list is sized from the row count, and column 0 is name, the only column
            // selected.
            val stringList = ArrayList<String>(cursor.count)
            while (cursor.moveToNext()) {
                stringList.add(cursor.getString(0))
            }
            return stringList
        } finally {
            cursor.close()
            query.release()
        }
    }

    override fun runInTransaction(entry: WorkNameEntry) {
        val database = first as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        // The insert is committed only if it returns normally. On an exception, endTransaction
        // runs without setTransactionSuccessful, so the insert does not take effect.
        database.beginTransaction()
        try {
            (second as InsertAdapter).insert(entry)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun containsId(id: WorkId): Boolean {
        // All four lookups synchronize on second, so no two of them read the token holder at the
        // same time. second must be non-null here, or the !! throws.
        synchronized(second!!) {
            // This cast assumes the holder's entries are a LinkedHashMap, and any other map type
            // fails here.
            val contains = ((first as ConsentListener).entries as LinkedHashMap<*, *>).containsKey(id)
            return contains
        }
    }

    fun getWorkSpec(id: WorkId): ConnectionRequest? {
        synchronized(second!!) {
            return (first as ConsentListener).entryFor(id)
        }
    }

    fun getWorkSpecsForGroup(workSpecId: String): List<ConnectionRequest> {
        synchronized(second!!) {
            return (first as ConsentListener).entriesFor(workSpecId)
        }
    }

    fun getWorkSpecInfo(id: WorkId): ConnectionRequest? {
        synchronized(second!!) {
            return (first as ConsentListener).obtain(id)
        }
    }

    // The new object serves as the lock guarding the wrapped tokens.
    constructor(tokens: ConsentListener) : this(tokens, Any())

    constructor() : this(null, null)
}

package app.settings

import android.content.Context
import app.callback.LazyViewProvider
import prefs.PrefsHolder

/**
 * What the app knows about its user: the launch record (first version, first time, open count),
 * whether this is the first open (user group "user1") or a returning user ("user2"), and the rating
 * prompt counters.
 */
class UserPrefs private constructor(context: Context) {

    val applicationContext: Context = context.applicationContext ?: context

    /** Read from "ps_oad" once; the splash counts each cold start and writes it back. */
    val launchInfo: OpenAppData by lazy { LazyViewProvider(this, 9).invoke() as OpenAppData }

    @get:JvmName("firstOpen")
    val isFirstOpen: Boolean
        get() = launchInfo.openCount <= 1

    fun isFirstOpen(): Boolean = isFirstOpen

    fun isNewUser(): Boolean = isFirstOpen

    fun isEnabled(): Boolean = isFirstOpen

    fun currentKey(): String = if (isFirstOpen) "user1" else "user2"

    /** Times the rating prompt check ran. */
    var stampGuideShowed: Int
        get() = PrefsHolder.get(applicationContext).prefs.getInt("pi_rate_count", 0)
        set(value) = PrefsHolder.get(applicationContext).putInt("pi_rate_count", value)

    /** Set once the user has rated: no more prompts. */
    var backTakeCount: Boolean
        get() = PrefsHolder.get(applicationContext).prefs.getBoolean("pb_rated", false)
        set(value) = PrefsHolder.get(applicationContext).putBoolean("pb_rated", value)

    companion object {
        @Volatile
        private var instance: UserPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): UserPrefs =
            instance ?: synchronized(this) { instance ?: UserPrefs(context).also { instance = it } }

        @JvmStatic
        fun get(context: Context): UserPrefs = getInstance(context)

        @JvmStatic
        fun from(context: Context): UserPrefs = getInstance(context)

        @JvmStatic
        fun init(context: Context) {
            getInstance(context)
        }

        /** Event group of the user: "user1" on the first open, else "user2". */
        @JvmStatic
        fun getUserGroup(): String = instance?.currentKey() ?: "user2"

        @get:JvmName("userGroupName")
        val userGroup: String
            get() = getUserGroup()

        @JvmStatic
        fun variantName(): String = getUserGroup()
    }
}

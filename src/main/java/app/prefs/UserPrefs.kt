/*
 * Keeps a user's private preferences in one shared PreferenceStore instance, named by a string
 * resource and given a salt array resource. The instance caches the parsed locale and a fixed list
 * of deep-link prefixes. The language setters write the code under two keys, re-parse the locale
 * and set cached number, price and currency formats to null. Many companion accessors build keys
 * by appending OfflineRegion.keySuffix after calling OfflineRegion.getInstance, so route and map
 * values are stored per region. logout clears remote linking, workers, database rows and analytics
 * identity before it clears local data and deletes directories.
 */
package app.prefs

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.config.DownloadClient
import app.database.TripDatabase
import app.misc.DelegatingCallbacks
import app.storage.PreferenceStore
import app.poi2.PoiDisplayName
import app.remote.TravelApi
import app.support.GuidePaths
import app.support.TripHelper
import app.trip.util.TripUtils
import jl.GuideUtils
import app.util3.AnalyticsLogger
import app.util3.AppContextProvider
import app.util3.AppSettings
import app.util3.AppUtils
import app.util3.PrivatePrefs
import app.util3.UserSessionManager
import com.globus.avalon.guides.R
import com.google.firebase.messaging.FirebaseMessaging
import com.velbevik.MtripApplication
import com.velbevik.workers.BaseWorker
import io.branch.referral.Branch
import io.branch.referral.Defines
import io.branch.referral.QueueOperationLogout
import tasks.SyncTask
import java.io.File
import java.util.Locale
import offline.OfflineRegion
import render.MultiTaskCallback

/**
 * Callers reach this class through getInstance. Constructing it directly creates a second object
 * that the companion's instance field does not track.
 */
class UserPrefs(context: Context) :
    PreferenceStore(context, context.getString(R.string.user_private_pref)) {

    /**
     * Filled once in init with the prefixes below, in the listed order. Nothing in this class
     * changes it afterwards.
     */
    @JvmField
    val deepLinks = ArrayList<String>()

    /**
     * Parsed at construction from the stored langKey string, with an empty string passed when the
     * key is unset. setLanguage and setLanguageLocale replace it, and getLocale falls back to
     * English while it is null.
     */
    @JvmField
    var locale: Locale? = TripUtils.parseLocale(getString("langKey", ""))

    init {
        // Setting these shared AppPrefs formats to null drops any integer, ratio or distance
        // format cached before this object existed. setLanguage does the same reset.
        val preferences = AppPrefs.getSharedInstance(context)
        preferences.integerFormat = null
        preferences.ratioFormat = null
        preferences.distanceFormat = null

        deepLinks.addAll(
            listOf(
                "mtrip://load_guides",
                "mtrip://message_agency",
                "mtrip://guide_documents",
                "mtrip://agency_info",
                "mtrip://missive_chat",
                "concurmobile://",
                "mtrip://booking_options",
                "mtrip://journal",
                "mtrip://explore_map",
                "mtrip://add_voyage_items",
                "mtrip://about_trip",
                "mtrip://settings",
                "mtrip://share",
                "mtrip://share_no_social_network",
                "mtrip://tour_leader",
                "mtrip://other_travellers_overview",
                "mtrip://obt",
                "mtrip://expense",
                "mtrip://deeplink",
                "mtrip://contact",
                "mtrip://import_trip",
                "mtrip://vcc",
                "mtrip://and_doc",
                "mtrip://claire_chat",
                "mtrip://zendesk_chat",
                "mtrip://zendesk_chat_account",
                "mtrip://share_voyage",
                "mtrip://certify",
                "mtrip://book_new_trip",
                "mtrip://getthere",
                "mtrip://atriis_sso",
                "mtrip://umbrella_sso",
                "mtrip://mitel_chat"
            )
        )
    }

    /**
     * Removes identity and session keys through UserSessionManager, download keys from the private
     * download prefs, and map, route and UI-state keys from this store, then deletes the temp and
     * data directories. GPS_MODE is written with 739 rather than removed. IS_GEOFENCE_ACTIVATED is
     * written as false.
     */
    fun clearLocalData(context: Context) {
        val prefs: PreferenceStore? = this
        val manager = UserSessionManager.getInstance(context)

        // The session's user data becomes a newly constructed PoiDisplayName before any key is
        // removed.
        manager.userData = PoiDisplayName()

        manager.removeAll(
            true,
            true,
            "ZEMAIL",
            "ZMETADATA",
            "ZIS_VALID_GROUPINFO",
            "ZNAME",
            "ZSECRETKEY",
            "ZTYPE",
            "royalty",
            "ZIDSHARE",
            "ZIDENTIFIER",
            "fmane",
            "lmane",
            "logo",
            "logo2x",
            "toptenpoi",
            "ZPHONE",
            "ZNEEDRESETPASSWORD_2"
        )

        val downloadPrefs = PrivatePrefs.getDownloadPrefs(context)
        downloadPrefs.removeKeys("UTA", "kttssl1", "has_tk_on")

        if (prefs != null) {
            prefs.remove("com.velbevik.map.mode")
            prefs.remove("download_data")
            prefs.remove("KEY_MENU_ITEMS_LIST")
            prefs.putInt(739, "GPS_MODE")
            prefs.putBoolean("IS_GEOFENCE_ACTIVATED", false, false)
            prefs.removeEntry("KY_EX_T_S_DATA", true)
            prefs.removeEntry("KY_KEY_SCROLL_STATE_CTF", false)
            prefs.removeEntry("KY_KEY_SCROLL_STATE_PTF", false)
            prefs.removeEntry("KEY_MENU_ITEMS_LIST", true)
            prefs.removeEntry("CURRENT_TRIP_SEARCH", false)
            prefs.removeEntry("PERMISSION_DTA_N", false)
            prefs.removeEntry("KEY_LOCALE_RATE", false)
            prefs.removeEntry("KEY_GUIDE_RATE", false)
            prefs.removeEntry("com.velbevik.pref.key.ar.subject", false)
            prefs.removeAll(
                true,
                true,
                "KEY_HAS_NOTIF_SENDED",
                "BOOK_STAT_USER_SELEC",
                "BOOK_INCLUDE_PAST_TRIP"
            )

            val tempDirectory = GuidePaths.getInstance(context).tempDir as String
            AppUtils.deleteRecursively(File(tempDirectory))
        }

        val dataDirectory = GuidePaths.getInstance(context).dataDir
        AppUtils.deleteRecursively(File(dataDirectory))
    }

    /**
     * Writes the code under UFT_WEROIGER2 in the store that getInstance returns, and under langKey
     * in this object. These are the same object only when this is the singleton. The language of
     * the re-parsed locale goes to GuideUtils with the trip database, and the price and format
     * caches in AppSettings and AppPrefs are set to null.
     */
    fun setLanguage(context: Context, localeCode: String?) {
        getInstance(context).putString("UFT_WEROIGER2", localeCode)
        putString("langKey", localeCode)
        locale = TripUtils.parseLocale(localeCode)

        val appSettings = AppSettings.getInstance(context)

        // The !! throws if parseLocale returned null for this code. By then both keys are written,
        // but GuideUtils is not updated and the caches below are not cleared.
        val language = locale!!.language
        val database = TripDatabase.getInstance(context)
        GuideUtils.setUserLanguage(language, database)

        appSettings.localPriceFormat = null
        appSettings.priceFormat = null
        appSettings.localCurrency = null

        val preferences = AppPrefs.getSharedInstance(context)
        preferences.integerFormat = null
        preferences.ratioFormat = null
        preferences.distanceFormat = null
    }

    /**
     * Writes both keys as setLanguage does, but does not touch the database or the cached formats.
     * Example: if the cached locale has language "fr" and localeCode is "FR", the case-insensitive
     * match returns the cached object without re-parsing. With "fr_CA" the whole code is compared,
     * so the match fails and the locale is parsed anew.
     */
    fun setLanguageLocale(context: Context, localeCode: String?): Locale? {
        val preferencesInstance = getInstance(context)
        preferencesInstance.putString("UFT_WEROIGER2", localeCode)
        putString("langKey", localeCode)

        // Reuse the cached locale when its language already matches
        if (locale != null && locale!!.language.equals(localeCode, ignoreCase = true)) {
            return locale
        } else {
            locale = TripUtils.parseLocale(localeCode)
            return locale
        }
    }

    override fun getSaltResId(): Int = R.array.up_salt

    companion object {
        /**
         * Set lazily by getInstance. Because the field is public and mutable, it can be replaced
         * or set to null from outside, and the next getInstance call then builds a new object.
         */
        @JvmField
        var instance: UserPrefs? = null

        /**
         * A blank input maps to "en". The four codes nn, nb_NO, no and nb map to "no" in any
         * letter case. Any other input is returned unchanged, so "NB" becomes "no" while "nb-NO",
         * written with a hyphen, passes through as is.
         */
        @JvmStatic
        fun normalizeLanguageCode(languageCode: String?): String? {
            if (AppUtils.isBlank(languageCode)) {
                return "en"
            }

            if ("nn".equals(languageCode, ignoreCase = true) ||
                "nb_NO".equals(languageCode, ignoreCase = true) ||
                "no".equals(languageCode, ignoreCase = true) ||
                "nb".equals(languageCode, ignoreCase = true)
            ) {
                return "no"
            }

            return languageCode
        }

        /**
         * Reads the stored direction for the current region and returns 0 when it is unset. The
         * result of OfflineRegion.getInstance is discarded, but the call comes before keySuffix is
         * read. Every per-region accessor below keeps this order. With a suffix of "_12", the key
         * is current_direction_12.
         */
        @JvmStatic
        fun getDirection(context: Context): Int {
            val prefs = getInstance(context)
            OfflineRegion.getInstance(context)
            val directionKey = "current_direction" + OfflineRegion.keySuffix
            return prefs.getInt(0, directionKey)
        }

        /**
         * Takes the language of getLocale, and nonNullOr falls back to "en" when that language is
         * null.
         */
        @JvmStatic
        fun getLanguageCode(context: Context): String {
            return AppUtils.nonNullOr(
                getLocale(context).language,
                "en"
            )
        }

        /**
         * Uses the same per-region pattern as getDirection, under end_poi_id plus the suffix.
         * Returns 0 when the value is unset.
         */
        @JvmStatic
        fun getEndPoiId(context: Context): Int {
            val prefs = getInstance(context)
            OfflineRegion.getInstance(context)
            val key = "end_poi_id" + OfflineRegion.keySuffix
            return prefs.getInt(0, key)
        }

        /**
         * Returns an empty string when no token has been saved. requestPushToken treats a blank
         * result as the cue to ask Firebase.
         */
        @JvmStatic
        fun getStoredToken(context: Context): String {
            return getInstance(context).getString("UFT_WEROIGER", "")
        }

        /**
         * The store is built with the context passed on the first call. Contexts passed on later
         * calls are not used while instance is set.
         */
        @JvmStatic
        fun getInstance(context: Context): UserPrefs {
            if (instance == null) {
                instance = UserPrefs(context)
            }
            return instance!!
        }

        /**
         * Returns the cached locale when it is set. Otherwise it returns an English locale from
         * TripUtils.localeForLanguage, built on each call and not stored back into the instance.
         */
        @JvmStatic
        fun getLocale(context: Context): Locale {
            val userPrefs = getInstance(context)

            if (userPrefs.locale != null) {
                return userPrefs.locale!!
            }

            val languageCode = "en"

            return if (AppUtils.isBlank(languageCode)) {
                TripUtils.localeForLanguage("en")
            } else {
                TripUtils.localeForLanguage(languageCode)
            }
        }

        /**
         * The default applies only while the key is unset. It is true unless the device's default
         * locale country is US, so a device set to en_US defaults to Fahrenheit and one set to
         * fr_FR defaults to Celsius.
         */
        @JvmStatic
        fun isCelsiusUnit(context: Context): Boolean {
            val prefs = getInstance(context)
            val defaultValue = !Locale.getDefault().country.equals(
                Locale.US.country,
                ignoreCase = true
            )

            return prefs.getBoolean("IS_CELSIUS_TEMPERATURE_UNIT", defaultValue)
        }

        /**
         * The flag is stored per trip as a string, keyed by appending tripId. A null tripId gives
         * the literal suffix "null". The method returns true only when toIntOrMinusOne yields 1,
         * so the default "-1" gives false.
         */
        @JvmStatic
        fun isAccommodationShown(context: Context, tripId: String?): Boolean {
            val userPrefs = getInstance(context)
            return AppUtils.toIntOrMinusOne(
                userPrefs.getString("KY_MAP_MODE_ALWAYS_SHOW_ACCOMMODATION$tripId", "-1")
            ) == 1
        }

        /**
         * Uses the same US-based default as isCelsiusUnit, read from distance_unit_key.
         */
        @JvmStatic
        fun isMetricDistanceUnit(context: Context): Boolean {
            val prefs = getInstance(context)
            val defaultValue = !Locale.getDefault().country.equals(
                Locale.US.country,
                ignoreCase = true
            )

            return prefs.getBoolean("distance_unit_key", defaultValue)
        }

        /**
         * Returns without starting the task when TripHelper reports the activity unavailable.
         * Otherwise it hands off to requestPushToken.
         */
        @JvmStatic
        fun registerPushToken(task: SyncTask, context: FragmentActivity) {
            if (TripHelper.isFragmentActivityUnavailable(context)) {
                return
            }

            context.applicationContext
            requestPushToken(task, context)
        }

        /**
         * Runs in a fixed order: queue a logout request with Branch, cancel the workers, delete
         * download rows and the trips with user id -1, reset the database, cancel data queries,
         * reset the analytics identity, and then clear local data. The Branch, SQL and analytics
         * steps each have their own try, so a failure in one of them does not skip the later
         * steps.
         */
        @JvmStatic
        fun logout(context: Context) {
            try {
                val appLinker = Branch.g(context)
                val env = appLinker.d

                val queueOperation = QueueOperationLogout(env, Defines.RequestPath.Logout)
                queueOperation.j = env
                appLinker.f.f(queueOperation)
            } catch (ignored: Exception) {
            }

            BaseWorker.cancelAllWorkers(context, false)

            val tripDatabase = TripDatabase.getInstance(context)

            try {
                // Downloads whose zsku is avalon_guides are kept. Visits are deleted before their
                // trips because the subquery finds them through ztrip rows that the next statement
                // removes.
                tripDatabase.executeSqlArgs(" delete FROM ZDATADOWNLOAD WHERE zsku != ? ", arrayOf("avalon_guides"))
                tripDatabase.deleteWhere("zvisit", "ztrip in (select ztrip.z_pk from ztrip where ztrip.zuserid=-1)")
                tripDatabase.deleteWhere("ztrip", "zuserid=-1")
            } catch (ignored: Throwable) {
            }

            // This call sits outside any try, so an exception here leaves logout before the data
            // queries are cancelled and before local data is cleared.
            TripDatabase.resetDatabase(false, tripDatabase)
            DownloadClient.cancelDataQueries()

            try {
                // Throws when the application does not provide analytics, skipping the reset below
                context.applicationContext as AppContextProvider
                AnalyticsLogger.setUserId(context, "_deleted_")
                AnalyticsLogger.ensureInitialized(context)

                (context.applicationContext as MtripApplication)
                    .analytics
                    ?.setUserProperty("voyage_id", "-1")

                AnalyticsLogger.setAccountGroupId(-1, context)
                AnalyticsLogger.ensureInitialized(context)

                (context.applicationContext as MtripApplication)
                    .analytics
                    ?.setUserProperty("account_group_name", null)
            } catch (ignored: Exception) {
            }

            // clearLocalData runs last, after the database reset. It is reached even when the
            // Branch, SQL or analytics steps failed.
            val userPrefs = getInstance(context)
            userPrefs.clearLocalData(context)
        }

        /**
         * Writes under the same current_direction-plus-suffix key that getDirection reads.
         */
        @JvmStatic
        fun setDirection(direction: Int, context: Context) {
            val prefs = getInstance(context)
            OfflineRegion.getInstance(context)
            val key = "current_direction" + OfflineRegion.keySuffix
            prefs.putInt(direction, key)
        }

        /**
         * Removing KEY_ROUTE_MODIFY_BY_USER first clears that flag whenever the end point changes,
         * as setStartLat and setStartLon also do. Both getInstance calls return the same
         * singleton.
         */
        @JvmStatic
        fun setEndPoiId(endPoiId: Int, context: Context) {
            val prefs = getInstance(context)
            prefs.removeKey("KEY_ROUTE_MODIFY_BY_USER")

            val userPrefs = getInstance(context)
            OfflineRegion.getInstance(context)
            val key = "end_poi_id" + OfflineRegion.keySuffix
            userPrefs.putInt(endPoiId, key)
        }

        /**
         * clearLocalData also removes KEY_HAS_NOTIF_SENDED, so this value reads as unset after
         * logout.
         */
        @JvmStatic
        fun setNotifSent(context: Context, isSent: Boolean) {
            val preferences = getInstance(context)
            preferences.putBoolean("KEY_HAS_NOTIF_SENDED", isSent)
        }

        /**
         * Stores one boolean per region, under is_second_btn_checked plus the current suffix.
         */
        @JvmStatic
        fun setSecondButtonChecked(context: Context, isChecked: Boolean) {
            val preferences = getInstance(context)
            OfflineRegion.getInstance(context)
            val key = "is_second_btn_checked" + OfflineRegion.keySuffix
            preferences.putBoolean(key, isChecked)
        }

        /**
         * Resolves the current region suffix and delegates to setMapModeFor, which writes nothing
         * when the suffix is blank.
         */
        @JvmStatic
        fun setMapMode(mode: Int, context: Context) {
            OfflineRegion.getInstance(context)
            val keySuffix = OfflineRegion.keySuffix
            setMapModeFor(context, mode, keySuffix)
        }

        /**
         * Returning on a blank suffix means no region-less com.velbevik.map.mode2 key is written.
         * This key differs from com.velbevik.map.mode, the key clearLocalData removes, so the
         * per-region map modes stay in place after clearLocalData.
         */
        @JvmStatic
        fun setMapModeFor(context: Context, mode: Int, keySuffix: String?) {
            if (AppUtils.isBlank(keySuffix)) {
                return
            }

            val preferences = getInstance(context)
            preferences.putInt(mode, "com.velbevik.map.mode2$keySuffix")
        }

        /**
         * Any exception from the store or from OfflineRegion is swallowed, so the latitude may
         * stay unchanged without any sign. The route flag is removed before the write.
         */
        @JvmStatic
        fun setStartLat(latitude: Float, context: Context) {
            try {
                val prefs = getInstance(context)
                prefs.removeKey("KEY_ROUTE_MODIFY_BY_USER")

                val preferences = getInstance(context)
                OfflineRegion.getInstance(context)
                val key = "start_lat" + OfflineRegion.keySuffix
                preferences.putFloat(key, latitude)
            } catch (ignored: Exception) {
            }
        }

        /**
         * Mirrors setStartLat, storing the longitude under start_lon plus the current region
         * suffix.
         */
        @JvmStatic
        fun setStartLon(longitude: Float, context: Context) {
            try {
                val prefs = getInstance(context)
                prefs.removeKey("KEY_ROUTE_MODIFY_BY_USER")

                val preferences = getInstance(context)
                OfflineRegion.getInstance(context)
                val key = "start_lon" + OfflineRegion.keySuffix
                preferences.putFloat(key, longitude)
            } catch (ignored: Exception) {
            }
        }

        /**
         * Starts the task before the token is known. Both branches use one DelegatingCallbacks
         * built from the task and the activity. With a stored token, the call goes straight to
         * TravelApi.loadAsync. With a blank token, Firebase is asked first and its result is
         * passed through MultiTaskCallback.
         */
        @JvmStatic
        fun requestPushToken(task: SyncTask, context: FragmentActivity) {
            task.start()

            val callback = DelegatingCallbacks(task, context, 1)
            val token = getStoredToken(context)

            // Without a stored token, fetch one from Firebase first
            if (AppUtils.isBlank(token)) {
                FirebaseMessaging.getInstance()
                    .token
                    .addOnCompleteListener(MultiTaskCallback(callback, context, 17))
            } else {
                TravelApi.loadAsync(token, callback, context)
            }
        }
    }

}

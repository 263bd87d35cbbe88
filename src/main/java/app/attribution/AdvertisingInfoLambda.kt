/*
 * Gets one advertising or install-referrer value, chosen by `kind`. Kind 0 reads two secure
 * settings, kind 1 asks the Google identifier client, and any other kind queries three Meta
 * install-referrer providers. Each branch catches its own exceptions and yields null, so `fetch`
 * does not throw from those calls. The result is typed `Any?`, so the caller must know which kind
 * it asked for to cast the value.
 */
package app.attribution

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import app.sync.AppUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.branch.referral.BranchLogger
import io.branch.referral.PrefHelper

internal class AdvertisingInfoLambda(val kind: Int, private val context: Context) {

    /**
     * The result is a `Pair<Int, String?>` for kind 0, an `AdvertisingIdClient.Info` for kind 1,
     * or whatever `AppUtils.maxByTimestamp` returns otherwise.
     */
    suspend fun fetch(): Any? = when(kind) {
            0 -> {
                try {
                    val contentResolver: ContentResolver = context.contentResolver
                    // `getInt` without a default throws `SettingNotFoundException` when the
                    // setting is absent, so a missing flag makes the whole result null rather than
                    // a partial pair.
                    val limitAdTracking = Settings.Secure.getInt(contentResolver,
                        "limit_ad_tracking")
                    val id = Settings.Secure.getString(contentResolver,
                        "advertising_id")
                    Pair(limitAdTracking, id)
                } catch (e: Exception) {
                    BranchLogger.f("Caught getAmazonFireAdvertisingInfo exception: $e")
                    null
                }

            }
            1 -> {
                try {
                    AdvertisingIdClient.getAdvertisingIdInfo(context)
                } catch (e: Exception) {
                    BranchLogger.f("Caught getGoogleAdvertisingInfoObject exception: $e")
                    null
                }
            }
            else -> try {
                val appId = PrefHelper.h
                // A null or empty value from `PrefHelper.h` skips every provider query.
                if (appId != null && appId.isNotEmpty()) {
                    BranchLogger.e("Begin getMetaInstallReferrerDetails")
                    val prefix1 = "content://com.facebook.katana.provider.InstallReferrerProvider/"
                    val prefix2 = "content://com.instagram.contentprovider.InstallReferrerProvider/"
                    val prefix3 = "content://com.facebook.lite.provider.InstallReferrerProvider/"
                    // The value is appended to each provider prefix, so an id "123" queries
                    // ".../InstallReferrerProvider/123" on all three authorities, and the single
                    // answer is the one `maxByTimestamp` picks from the three results.
                    AppUtils.maxByTimestamp(listOf(
                        AppUtils.queryMetaInstallReferrer(context, prefix1 + appId),
                        AppUtils.queryMetaInstallReferrer(context, prefix2 + appId),
                        AppUtils.queryMetaInstallReferrer(context, prefix3 + appId))
                    )
                } else {
                    BranchLogger.a("No Facebook App ID provided. Can't check for Meta Install Referrer")
                    null
                }
            } catch (e: Exception) {
                BranchLogger.b("Exception in getMetaInstallReferrerDetails: $e")
                null
            }
        }
}

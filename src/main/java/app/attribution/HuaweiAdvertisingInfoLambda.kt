/*
 * Fetches the Huawei advertising identifier info, or yields null when the call throws.
 */
package app.attribution

import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import io.branch.referral.BranchLogger

internal class HuaweiAdvertisingInfoLambda(
    private val context: Context
) {
    suspend fun fetch() = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (e: Exception) {
        BranchLogger.f("Caught getHuaweiAdvertisingInfoObject exception: $e")
        null
    }
}

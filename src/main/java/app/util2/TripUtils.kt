/*
 * Gathers static helpers that several screens share, behind a small abstract callback class.
 * Focus-search helpers compare a source Rect with candidate Rects: gaps, centre offsets, beam
 * overlap and which candidate wins. Sign-in and password requests turn a JSON body into
 * AES-encrypted bytes and return the server's response code. loginWithCredentials runs
 * buildLoginParams, then verifyUserLogin, then handleLoginResponse, which stores the user locally.
 * resolveFileAction produces the DocumentOpener that openAttachment later acts on, and
 * findSkuAtPoint builds a box that findSkuInBounds passes to queryMapMetadata. interpolateProgress
 * maps progress between two circular FloatList mappings with positiveModulo, and
 * validateFloatMapping checks that a mapping is in range and wraps at most once.
 */
package app.util2

import com.google.common.util.concurrent.ListenableFuture

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import app.waiting.ui.WaitingDialog
import format.SqlFormatter
import completion.CompletionTask
import app.config.ApiEndpoints
import app.database.DatabaseAccessor
import app.database.PoiSqlQueries
import app.database.TripDatabase
import app.document.DocumentDialog
import app.document2.Document2
import app.expense4.ExpenseSync
import app.expense4.SyncTable
import app.util3.GeoUtils
import app.guide.sync.GuideSyncHelper
import app.util.AppHelpers
import app.link.DocumentOpener
import app.network.ApiResponse
import app.network.HeaderContributor
import app.prefs.UserPrefs
import app.remote.DocumentApi
import app.remote.TravelApi
import app.support.GuidePaths
import app.support.TripHelper
import app.task.TaskExecutor
import app.poi2.AncillaryInfo
import app.poi2.TravelGroup
import app.poi2.TalbeVo
import androidx.collection.FloatList as FloatMapping
import app.util3.AnalyticsLogger
import app.util3.AnalyticsLogger2
import app.util3.AnalyticsParams
import app.util3.AppUtils
import app.util3.Base64Coder
import app.util3.DeviceDisplayInfo
import app.util3.UserSessionManager
import app.voyage.VoyageDao
import app.schedule2.WebUtils
import com.globus.avalon.guides.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.common.collect.ImmutableList
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.geojson.Point
import org.xml.sax.SAXException
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.nio.file.Files

/**
 * Subclasses must implement onProgressChanged and applyTypeface. setupFab and onViewReady do
 * nothing unless overridden, so overriding them is optional.
 */
abstract class TripUtils {

    /**
     * Empty by default, so a subclass that does not override it leaves the button untouched.
     */
    open fun setupFab(fab: FloatingActionButton) {}

    open fun onViewReady() {}
    /**
     * Has no default body, so every concrete subclass must say how it reacts to a new progress
     * value.
     */
    abstract fun onProgressChanged(current: Int)

    /**
     * Has no default body. The face may be null, so implementations must handle a missing typeface
     * together with the bold flag.
     */
    abstract fun applyTypeface(face: Typeface?, bold: Boolean)

    companion object {
        // Measures the empty space between the facing edges of source and dest along the move
        // direction. For FOCUS_RIGHT with source.right 100 and dest.left 130 the gap is 30. Any
        // value other than the four View focus directions throws IllegalArgumentException.
        @JvmStatic
        fun getGapInDirection(direction: Int, source: Rect, dest: Rect): Int {
            val gap: Int
            when (direction) {
                View.FOCUS_RIGHT -> gap = dest.left - source.right
                View.FOCUS_LEFT -> gap = source.left - dest.right
                View.FOCUS_DOWN -> gap = dest.top - source.bottom
                View.FOCUS_UP -> gap = source.top - dest.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            // Overlapping rects give a negative raw gap, which is clamped to zero. For FOCUS_RIGHT
            // with dest.left 90 and source.right 100, the raw gap of -10 becomes 0.
            return Math.max(0, gap)
        }

        // Measures misalignment on the axis perpendicular to the move, because a horizontal move
        // compares vertical centres and a vertical move compares horizontal ones. The result is
        // never negative, and any other direction throws.
        @JvmStatic
        fun getCenterDistanceInDirection(direction: Int, source: Rect, dest: Rect): Int {
            val distance: Int
            when (direction) {
                View.FOCUS_RIGHT, View.FOCUS_LEFT -> {
                    // Centres use integer division, so odd heights truncate. A source with top 0
                    // and height 100 has centre 50; a dest with top 80 and height 41 has centre
                    // 100, which gives a distance of 50.
                    val sourceCenter = source.top + source.height() / 2
                    val destCenter = dest.top + dest.height() / 2
                    distance = Math.abs(sourceCenter - destCenter)
                }
                View.FOCUS_DOWN, View.FOCUS_UP -> {
                    val sourceCenter = source.left + source.width() / 2
                    val destCenter = dest.left + dest.width() / 2
                    distance = Math.abs(sourceCenter - destCenter)
                }
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return distance
        }

        // Finishes opening a document once resolveFileAction has produced its opener. Nothing
        // happens if the host is already finished. The waiting dialog is removed before the null
        // check, so it also closes when result is null. doc is force-unwrapped, so a null doc with
        // a non-null result throws NullPointerException.
        @JvmStatic
        fun openAttachment(doc: TalbeVo?, result: DocumentOpener?, owner: LifecycleOwner) {
            if (TripHelper.isHostFinished(owner)) return
            val host = TripHelper.asFragmentActivity(owner)
            WaitingDialog.removeExistingDialog(owner)
            if (result == null) return

            val mimeType = Document2.typeForMimeType(doc!!.url)
            // When Document2 maps the url to type code 33, the document id and url go to
            // PeriodListLoader on the IO thread, and no viewer is opened here.
            if (mimeType == 33) {
                TaskExecutor.runOnIoThread(selritec.PeriodListLoader(doc.id, doc.url, false, host))
                return
            }

            // isLocal is set only by resolveFileAction, when the cached file may be shown in-app.
            // Those documents open in DocumentDialog with the guide graphics directory. Every
            // other opener handles itself through open, using an external intent or a URL.
            if (result.isLocal) {
                val paths = GuidePaths.getInstance(host)
                DocumentDialog.showDocument(
                    -1, null, doc.id, doc.fileName, doc.url,
                    paths.graphicsDir, doc.cacheKey, false, false, false,
                    false, host.supportFragmentManager
                )
            } else {
                result.open(0, -1, false, null, host)
            }
        }

        // Parses with String.toFloat, so malformed text raises NumberFormatException, not
        // SAXException. NaN passes checkNonNegative because NaN < 0f is false.
        @JvmStatic
        @Throws(SAXException::class)
        fun parseFloatAttribute(name: String, value: String): Float {
            val result = value.toFloat()
            checkNonNegative(name, result)
            return result
        }

        // Sends the device info, notification id, guide id and email as a JSON body, AES-encrypted
        // with a key built from three string resources. It returns the HTTP status code, or -1 if
        // the request could not be prepared or sent.
        @JvmStatic
        fun resendUserConfirmation(context: Context, email: String?): Int {
            var responseCode = -1
            var encrypted: ByteArray
            var url: String

            try {
                url = ApiEndpoints.BASE_URL + "/resend_user_confirmation"
                val json = JSONObject()
                json.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo)
                json.put("udid", DeviceDisplayInfo.getNotificationId(context))
                json.put("guide_id", 37605)
                json.put("email", email)

                val body = json.toString().toByteArray(StandardCharsets.UTF_8)
                val key = AppUtils.decryptDesStrict(
                    context.getString(R.string.GNVBOAKREWQGTEQO_sk),
                    context.getString(R.string.GNVBOAKREWQGTEQO_em),
                    context.getString(R.string.GNVBOAKREWQGTEQO_ss)
                )
                encrypted = AppUtils.aesEncryptBytes(key, body)
            } catch (e: Throwable) {
                return finishResend(context, responseCode)
            }

            try {
                val response = org.slf4j.helpers.k_2.l(url, encrypted)
                // use closes the response once its code has been read. An exception from the
                // request is swallowed below, so responseCode stays -1.
                responseCode = response.use {
                    response.code
                }
            } catch (ignored: Throwable) {
            }

            return finishResend(context, responseCode)
        }

        // Fills analytics parameters with the action name and response code, calls
        // AnalyticsLogger.checkApplication, and hands the code back unchanged, so both exit paths
        // of resendUserConfirmation report the same way.
        private fun finishResend(context: Context, responseCode: Int): Int {
            val params = AnalyticsParams()
            params.putParam("action", "Resend password")
            params.putIdParam(responseCode, "response_code")
            params.putParam("method", "Resend password")
            AnalyticsLogger.checkApplication(context)
            return responseCode
        }

        // Makes a subtitle cue fall back to the renderer's default text size. It clears the
        // cue-level size first and then strips every absolute or relative size span from the text.
        @JvmStatic
        fun removeSizeSpans(builder: androidx.media3.common.text.Cue.Builder) {
            // Resetting both the size and its type to unset is what removes the cue-level size.
            // The spans below handle sizes that sit inside the text.
            builder.setTextSize(androidx.media3.common.text.Cue.DIMEN_UNSET, androidx.media3.common.text.Cue.TYPE_UNSET)

            val text = builder.text
            // Plain non-Spanned text carries no spans, so only the cue-level reset applies. Null
            // text also returns here, because null is not Spanned.
            if (text !is Spanned) return

            val spannable: Spannable
            if (text is Spannable) {
                spannable = text
            } else {
                // Immutable Spanned text is copied into a SpannableString and stored back.
                spannable = SpannableString.valueOf(text)
                builder.setText(spannable)
            }

            // Querying with Any collects spans of every type, and the loop keeps all except the
            // two size kinds. getSpans returns an array, so removing spans from the Spannable
            // during the loop does not change what is iterated.
            val spans = spannable.getSpans(0, spannable.length, Any::class.java)
            for (span in spans) {
                if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                    spannable.removeSpan(span)
                }
            }
        }

        // -Float.MAX_VALUE marks an unset value and passes straight through. Mode 0 scales by
        // height: 0.5 with height 720 gives 360. Mode 1 scales by width, mode 2 returns the value
        // as is, and any other mode yields the unset marker.
        @JvmStatic
        fun scaleByMode(mode: Int, value: Float, width: Int, height: Int): Float {
            if (value == -Float.MAX_VALUE) return -Float.MAX_VALUE
            val scale: Float
            when (mode) {
                0 -> scale = height.toFloat()
                1 -> scale = width.toFloat()
                2 -> return value
                else -> return -Float.MAX_VALUE
            }
            return value * scale
        }

        // Turns a successful login response into a stored local session. Any current user is
        // logged out first. The response's JSON data is copied onto the user record and saved,
        // then come the Firebase sign-in, the topic subscription, the ancillaries and the journal
        // ownership. Exceptions from parsing or the token request propagate to the caller.
        @JvmStatic
        fun handleLoginResponse(response: ApiResponse, db: DatabaseAccessor, context: Context) {
            if (UserSessionManager.isLoggedIn(context)) {
                UserPrefs.logout(context)
            }

            val manager = UserSessionManager.getInstance(context)
            val user = manager.loadUserFromPrefs(context)

            // response.data must be a JSON object string. Any other type makes the cast throw, and
            // malformed text throws JSONException.
            val dataJson = JSONObject(response.data as String)

            // Each JSON key is copied into the user field shown. Missing string keys become empty
            // strings, a missing need_reset_password becomes false, and a missing id becomes 0.
            user.zone = dataJson.optString("authentication_token")
            user.street = dataJson.optString("phone")
            user.firstPart = dataJson.optString("first_name")
            user.secondPart = dataJson.optString("last_name")

            val username = dataJson.optString("username")
            user.resolveDisplayName(context, username)

            user.prefix = dataJson.optString("email")
            user.region = dataJson.optString("urlname")
            user.country = dataJson.optString("avatar")
            user.postalCode = dataJson.optString("metadata")
            user.isResolved = dataJson.optBoolean("need_reset_password")
            user.id = dataJson.optInt("id")
            user.city = dataJson.optString("identifier")
            user.level = 2

            val groupInfosJson = dataJson.optJSONArray("group_infos_array")
            // Group info is saved under user.id, so this must run after id is read from the JSON
            // just above.
            TravelGroup.saveGroupFromJson(groupInfosJson, user.id, db)

            val session = UserSessionManager.getInstance(context)
            // The user is persisted before any later network step. An exception in the token
            // request or the subscription therefore leaves this session stored even though the
            // caller sees a failure.
            session.saveUser(user, context)

            val params = AppHelpers.buildAuthJson(context)
            val tokenResponse = org.slf4j.helpers.k_2.h(
                "GET",
                "https://api.guideapp.example/v1/travelers/firebase_auth_token",
                params,
                "",
                true,
                context
            )
            // Only a non-null successful token response leads on. A blank token skips the Firebase
            // sign-in, but the guide topic subscription still happens for that response.
            if (ApiResponse.isNonNullSuccess(tokenResponse)) {
                val authToken = tokenResponse.data as String?
                val listener = CompletionTask<com.google.firebase.auth.AuthResult>(8)
                if (!AppUtils.isBlank(authToken)) {
                    FirebaseAuth.getInstance()
                        .signInWithCustomToken(authToken!!)
                        .addOnCompleteListener(listener)
                }
                TravelApi.subscribeGuideTopic(user.id)
            }

            // Ancillaries are replaced only when the key is present. A missing group_id falls back
            // to 0 through optInt.
            if (dataJson.has("ancillaries")) {
                AncillaryInfo.replaceGroupAncillaries(
                    dataJson.optJSONArray("ancillaries"),
                    dataJson.optInt("group_id"),
                    // Nothing stops the import part-way.
                    app.state4.RunStatus { true },
                    db
                )
            }

            // Journal rows with no user, stored as NULL or -1 (ifnull turns NULL into -1), are
            // assigned to the user who just signed in.
            db.executeSqlSafely(
                " update ZJOURNAL  set  ZUSERID=" + user.id + " where  ifnull(ZUSERID,-1)=-1 ",
                null
            )

            AnalyticsLogger.setUserId(context, user.id.toString())
        }

        @JvmStatic
        fun sendResetPassword(context: Context, email: String?): Int {
            var status = -1

            try {
                val url = ApiEndpoints.BASE_URL + "/send_reset_password"

                val json = JSONObject()
                json.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo)
                json.put("udid", DeviceDisplayInfo.getNotificationId(context))
                json.put("email", email)
                json.put("guide_id", 37605)

                val body = json.toString().toByteArray(StandardCharsets.UTF_8)
                val key = AppUtils.decryptDesStrict(
                    context.getString(R.string.GNVBOAKREWQGTEQO_sk),
                    context.getString(R.string.GNVBOAKREWQGTEQO_em),
                    context.getString(R.string.GNVBOAKREWQGTEQO_ss)
                )
                val encrypted = AppUtils.aesEncryptBytes(key, body)

                // Only failures of the request itself are reported; preparation failures are silent.
                try {
                    val response = org.slf4j.helpers.k_2.l(url, encrypted)
                    // use closes the response after its code is read. If the request throws,
                    // status keeps its initial -1.
                    status = response.use { response.code }
                } catch (e: Throwable) {
                    try {
                        AppUtils.recordCrash(e, true)
                    } catch (ignored: Throwable) {
                    }
                }
            } catch (ignored: Throwable) {
            }

            val params = AnalyticsParams()
            params.putParam("action", "Reset password")
            params.putIdParam(status, "response_code")
            params.putParam("method", "Reset password")
            AnalyticsLogger.checkApplication(context)

            return status
        }

        @JvmStatic
        fun loadConfigsAsync(
            futures: List<ListenableFuture<*>>,
            timeoutScheduler: java.util.concurrent.ScheduledExecutorService
        ): ListenableFuture<out List<Any?>> {
            // All the futures together, each failed one giving null, given up after 5 seconds.
            return com.google.common.util.concurrent.Futures.withTimeout(
                com.google.common.util.concurrent.Futures.successfulAsList(futures),
                5000L, java.util.concurrent.TimeUnit.MILLISECONDS, timeoutScheduler
            )
        }

        /** The remainder of num / mod, always in [0, mod). */
        @JvmStatic
        fun positiveModulo(num: Float, mod: Float): Float = (num % mod + mod) % mod

        // Checks a circular progress mapping. Every entry must lie in [0, 1], and the sequence may
        // drop from one entry to the next at most once. For example, [0.2, 0.6, 0.9, 0.1] passes
        // with one drop, while [0.5, 0.1, 0.7, 0.2] fails with two. An empty mapping passes both
        // checks.
        @JvmStatic
        fun validateFloatMapping(floatMapping: FloatMapping) {
            var isInRange = true
            val target = floatMapping
            val size = floatMapping.size
            var progress = 0
            while (progress < size) {
                val value = target[progress]
                // The range flag is combined over every entry, not returned early, and the
                // exception message lists the whole mapping.
                isInRange = isInRange && 0.0f <= value && value <= 1.0f
                progress += 1
            }

            if (!isInRange) {
                val message = floatMapping.joinToString()
                throw IllegalArgumentException("FloatMapping - Progress outside of range: $message")
            }

            var wraparoundCount = 0
            // Each place where a value is lower than the one before it counts as a wrap, and
            // comparisons start at index 1. The closing step from the last entry back to the first
            // is not compared.
            for (index in 1 until floatMapping.size) {
                if (floatMapping.get(index) < floatMapping.get(index - 1)) {
                    wraparoundCount++
                    if (wraparoundCount < 0) {
                        throw ArithmeticException("Count overflow has happened.")
                    }
                }
            }

            if (wraparoundCount > 1) {
                val message2 = floatMapping.joinToString()
                throw IllegalArgumentException("FloatMapping - Progress wraps more than once: $message2")
            }
        }

        // Signs in with only the Okta token. Every other credential is blank and authType is
        // "okta", so verifyUserLogin uses the password endpoint. The activity serves as the
        // context.
        @JvmStatic
        fun loginWithOkta(oktaToken: String?, db: TripDatabase, activity: FragmentActivity): Int {
            return loginWithCredentials(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "okta",
                "",
                "",
                oktaToken,
                db,
                activity
            )
        }

        // Runs a full login. buildLoginParams builds the JSON, verifyUserLogin sends it, and on an
        // OK response handleLoginResponse stores the session. The return value is the response
        // code, possibly remapped (see below). Any exception gives -1, and every path logs one
        // login analytics event with the auth type.
        @JvmStatic
        fun loginWithCredentials(
            email: String?,
            password: String?,
            firstName: String?,
            lastName: String?,
            bookingRef: String?,
            id: String?,
            authToken: String?,
            authType: String,
            auth0Token: String?,
            azureToken: String?,
            oktaToken: String?,
            db: DatabaseAccessor,
            context: Context
        ): Int {
            var result: ApiResponse? = null
            // -501 is logged only when the exception happened before any response was received.
            val fallbackCode = -501

            val code = try {
                val params = buildLoginParams(
                    email,
                    password,
                    firstName,
                    lastName,
                    bookingRef,
                    id,
                    authToken,
                    auth0Token,
                    azureToken,
                    oktaToken,
                    context
                )

                // Auth types compare case-insensitively, so "Booking_ID" counts as booking_id.
                // These three types are the ones that verifyUserLogin sends to the
                // without-password endpoint.
                val isBookingId = "booking_id".equals(authType, ignoreCase = true)
                val isNameBookingId = "name_booking_id".equals(authType, ignoreCase = true)
                val isBirthday = "birthday".equals(authType, ignoreCase = true)
                val isWithoutPassword = isBookingId || isNameBookingId || isBirthday

                val response = verifyUserLogin(authType, params, context)
                result = response

                if (isWithoutPassword) {
                    val responseCode = response.responseCode
                    // For the three password-less types, server codes 202 and 203 are both
                    // reported to the caller as 230. Other codes pass through unchanged.
                    if (responseCode == 202 || responseCode == 203) {
                        response.responseCode = 230
                    }
                }

                if (response.isHttpOk()) {
                    // buildLoginParams reset the notification-sent flag to false. It is set back
                    // to true only when push info was actually sent and the login succeeded.
                    if (params.has("push_notification_info")) {
                        UserPrefs.setNotifSent(context, true)
                    }

                    handleLoginResponse(response, db, context)

                    // The user is reloaded from prefs after handleLoginResponse saved it.
                    // isResolved carries need_reset_password, and when it is true the caller
                    // receives 240 in place of the server code.
                    if (UserSessionManager.getInstance(context).loadUserFromPrefs(context).isResolved) {
                        response.responseCode = 240
                    }
                }

                response.responseCode
            } catch (e: Throwable) {
                // Logging the event sits in finally, so it happens even if recordCrash throws. In
                // that case the new exception propagates and -1 is not returned.
                try {
                    AppUtils.recordCrash(e, true)
                } finally {
                    result?.isHttpOk()
                    AnalyticsLogger2.logLogin(context, result?.responseCode ?: fallbackCode, authType)
                }
                return -1
            }
            // The success path logs the final code, after any remapping, exactly once.
            AnalyticsLogger2.logLogin(context, code, authType)
            return code
        }

        // Decides whether candidate should replace best as the focus target from source. It
        // returns false unless candidate overlaps source's beam and best does not. Direction codes
        // are the View constants: 17 left, 33 up, 66 right, 130 down.
        @JvmStatic
        fun isBetterFocusCandidate(
            direction: Int,
            source: Rect,
            candidate: Rect,
            best: Rect
        ): Boolean {
            val candidateOverlaps = isOverlappingInDirection(direction, source, candidate)
            if (isOverlappingInDirection(direction, source, best) || !candidateOverlaps) {
                return false
            }

            // If best does not lie wholly past source's edge in the move direction, the candidate
            // wins at once. For up (33), that happens when source.top < best.bottom.
            when (direction) {
                17 -> if (source.left < best.right) return true
                33 -> if (source.top < best.bottom) return true
                66 -> if (source.right > best.left) return true
                130 -> if (source.bottom > best.top) return true
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }

            // For left and right, a candidate that reaches this point wins. For up and down it
            // wins only if its gap is smaller than the distance to best's far edge, with that
            // distance at least 1. Example for down (130): with source.bottom 100 and best.bottom
            // 200 the distance is 100, so a candidate gap of 40 wins and a gap of 160 loses.
            if (direction != 17 && direction != 66) {
                val candidateGap = getGapInDirection(direction, source, candidate)
                val bestDistance: Int

                when (direction) {
                    17 -> {
                        bestDistance = source.left - best.left
                    }

                    33 -> {
                        bestDistance = source.top - best.top
                    }

                    66 -> {
                        bestDistance = best.right - source.right
                    }

                    130 -> {
                        bestDistance = best.bottom - source.bottom
                    }

                    else -> {
                        throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                    }
                }

                if (candidateGap >= Math.max(1, bestDistance)) {
                    return false
                }
            }

            return true
        }

        // Tests whether candidate shares the beam of source on the perpendicular axis. The
        // comparisons are inclusive, so edges that only touch count as overlapping: a candidate
        // whose top equals source's bottom overlaps on a horizontal move.
        @JvmStatic
        fun isOverlappingInDirection(direction: Int, source: Rect, candidate: Rect): Boolean {
            var overlaps = true
            when (direction) {
                View.FOCUS_RIGHT, View.FOCUS_LEFT -> {
                    overlaps =
                        candidate.bottom >= source.top && candidate.top <= source.bottom
                }

                View.FOCUS_DOWN, View.FOCUS_UP -> {
                    overlaps =
                        candidate.right >= source.left && candidate.left <= source.right
                }

                else -> {
                    throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
            }
            return overlaps
        }

        // -0f and NaN both pass, because neither compares below 0f.
        @JvmStatic
        @Throws(SAXException::class)
        fun checkNonNegative(name: String, value: Float) {
            if (value < 0f) {
                throw SAXException("Attribute '$name' must not be negative: $value")
            }
        }

        // Only null fails. An empty string or any other non-null value counts as present, and the
        // SAXException names both the attribute and the element.
        @JvmStatic
        @Throws(SAXException::class)
        fun checkAttributePresent(element: String, attribute: String, value: Any?) {
            if (value == null) {
                throw SAXException(
                    com.google.android.gms.maps.model.a_2.k("missing attribute '", attribute, "' for element: ", element)
                )
            }
        }

        // Throws NullPointerException with the @Provides message whenever the value is null, and
        // returns normally for any non-null value.
        @JvmStatic
        fun checkProvidedNotNull(value: Any?) {
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        // No check that min <= max: if min > max, values below min return min and all others
        // return max. A NaN value fails both comparisons and comes back as NaN.
        @JvmStatic
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            if (value < min) {
                return min
            } else if (value > max) {
                return max
            }
            return value
        }

        // Same order of checks as clampFloat. When min > max, values below min return min and
        // everything else returns max.
        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            if (value < min) {
                return min
            } else if (value > max) {
                return max
            }
            return value
        }


        // Builds the exception without throwing it, so the caller must throw it. The message gives
        // the attribute's index, the element's qName, and the local name with its value.
        @JvmStatic
        fun createUnknownAttributeException(
            index: Int,
            qName: String,
            localName: String,
            value: String
        ): SAXException {
            return SAXException("unknown attribute ($index) in element '$qName': $localName=$value")
        }

        // Must be called once, before anything else calls WorkManager.getInstance. A second
        // initialize throws IllegalStateException.
        @JvmStatic
        fun createWorkDatabase(context: Context, configuration: androidx.work.Configuration): androidx.work.WorkManager {
            // WorkManager opens its own database (the file-backed androidx.work.workdb), runs its
            // migrations and starts its schedulers; the instance is then the one for the app.
            val appContext = context.applicationContext
            androidx.work.WorkManager.initialize(appContext, configuration)
            return androidx.work.WorkManager.getInstance(appContext)
        }

        // Rates AVC decoding from the device's decoders. It returns 2 if the first decoder that
        // reports performance points covers 1280x720 at 60 fps, and 1 if that decoder reports
        // points but none cover it. It returns 0 when no decoder reports any points or the decoder
        // query fails.
        @JvmStatic
        fun getAvcDecoderSupportLevel(requiresSecureDecoder: Boolean): Int {
            try {
                val formatBuilder = Format.Builder()
                val normalizedMimeType = MimeTypes.normalizeMimeType("video/avc")
                formatBuilder.setSampleMimeType(normalizedMimeType)

                val fmt = formatBuilder.build()
                val sampleMimeType = fmt.sampleMimeType
                if (sampleMimeType != null) {
                    // Decoders for the main MIME type come first, then those for any alternative
                    // type from MediaCodecUtil. The order matters, because only the first decoder
                    // with points is judged.
                    val primaryInfos = MediaCodecUtil.getDecoderInfos(sampleMimeType, requiresSecureDecoder, false)
                    val fallbackMime = MediaCodecUtil.getAlternativeCodecMimeType(fmt)
                    val fallbackInfos: List<MediaCodecInfo> =
                        if (fallbackMime == null) ImmutableList.of()
                        else MediaCodecUtil.getDecoderInfos(fallbackMime, requiresSecureDecoder, false)

                    val combinedBuilder = ImmutableList.builder<MediaCodecInfo>()
                    combinedBuilder.addAll(primaryInfos)
                    combinedBuilder.addAll(fallbackInfos)
                    val decoders = combinedBuilder.build()

                    var idx = 0
                    val size = decoders.size
                    while (idx < size) {
                        val capabilities = decoders[idx].capabilities
                        if (capabilities != null) {
                            val vc = capabilities.videoCapabilities
                            if (vc != null) {
                                val points = vc.supportedPerformancePoints
                                if (!(points == null || points.isEmpty())) {
                                    // The point H.264 playback needs: 720p at 60 frames a second.
                                    val current = android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60)
                                    for (pointIndex in 0 until points.size) {
                                        if (points[pointIndex].covers(current)) {
                                            return 2
                                        }
                                    }
                                    // Reached for the first decoder whose points list is
                                    // non-empty, so later decoders are never examined once one has
                                    // reported points.
                                    return 1
                                }
                            }
                        }
                        idx++
                    }
                }
            } catch (e: MediaCodecUtil.DecoderQueryException) {
            }

            return 0
        }

        // POSTs the body through a StatsDataSource and returns all response bytes. It follows up
        // to five 307/308 redirects by hand. Under HTTP rules these two codes keep the method and
        // body, and buildUpon keeps both in the new DataSpec. Any other failure ends the call with
        // IOException.
        @JvmStatic
        @Throws(IOException::class)
        fun executeRequestWithRedirects(
            upstreamDataSource: androidx.media3.datasource.DataSource,
            uriString: String,
            httpBody: ByteArray?,
            httpRequestHeaders: Map<String, String>
        ): ByteArray {
            val statsDataSource = androidx.media3.datasource.StatsDataSource(upstreamDataSource)

            // POST request with gzip allowed.
            var dataSpec = androidx.media3.datasource.DataSpec.Builder()
                .setUri(uriString)
                .setHttpMethod(androidx.media3.datasource.DataSpec.HTTP_METHOD_POST)
                .setHttpBody(httpBody)
                .setHttpRequestHeaders(httpRequestHeaders)
                .setFlags(androidx.media3.datasource.DataSpec.FLAG_ALLOW_GZIP)
                .build()

            var manualRedirectCount = 0

            try {
                while (true) {
                    val dataSourceInputStream =
                        androidx.media3.datasource.DataSourceInputStream(statsDataSource, dataSpec)
                    try {
                        return dataSourceInputStream.readBytes()
                    } catch (e: androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException) {
                        val responseCode = e.responseCode
                        var locationValue: String? = null
                        // Redirects are taken only for 307 or 308 and only while fewer than five
                        // have been followed. The sixth 307 leaves locationValue null, and the
                        // original exception is rethrown.
                        if ((responseCode == 307 || responseCode == 308) && manualRedirectCount < 5) {
                            val locations = e.headerFields["Location"]
                            // The header lookup uses the exact key "Location", and only the first
                            // value is used.
                            if (locations != null && !locations.isEmpty()) {
                                locationValue = locations[0]
                            }
                        }

                        if (locationValue == null) {
                            throw e
                        }

                        manualRedirectCount++
                        dataSpec = dataSpec.buildUpon().setUri(locationValue).build()
                    } finally {
                        try {
                            dataSourceInputStream.close()
                        } catch (ignored: IOException) {
                        }
                    }
                }
            } catch (e: Exception) {
                statsDataSource.close()
                throw IOException(e)
            }
        }

        // Returns ZSKU from the first row queryMapMetadata yields for these bounds. It returns an
        // empty string when there are no rows, the cursor is null, or any exception occurs.
        @JvmStatic
        fun findSkuInBounds(bounds: LatLngBounds, db: DatabaseAccessor): String {
            val sw = bounds.southWest
            val ne = bounds.northEast
            val south = sw.latitude
            val north = ne.latitude
            val west = sw.longitude
            val east = ne.longitude
            val centerLat = bounds.center.latitude
            val centerLng = bounds.center.longitude
            try {
                val cursor = queryMapMetadata(south, north, west, east, centerLat, centerLng, db)
                // use closes the cursor even on the early return inside the block.
                cursor?.use {
                    if (it.moveToFirst()) {
                        return it.getString(0)
                    }
                }
            } catch (ignore: Exception) {
            }
            return ""
        }

        // Builds a square around the point, offset by the same number of degrees in latitude and
        // longitude. At lat 10 and lng 20 it spans 9.99678132 to 10.00321868 and 19.99678132 to
        // 20.00321868. The arguments run north, east, south, west, matching LatLngBounds.from.
        @JvmStatic
        fun findSkuAtPoint(point: Point, db: TripDatabase): String {
            val lat = point.latitude()
            val lng = point.longitude()
            val radius = 0.0032186800000000002
            val bounds = LatLngBounds.from(lat + radius, lng + radius, lat - radius, lng - radius)
            return findSkuInBounds(bounds, db)
        }

        // Lists the POIs of one trip's visits on a given day, one row per visit, using the current
        // language for translations. orderByCoords selects the shorter join set and the column
        // list defined inline. filterByCoords drops POIs at (0, 0), and filterByName drops POIs
        // whose name is empty.
        @JvmStatic
        fun queryVisitPois(
            tripId: Int,
            dayNumber: Int,
            orderByCoords: Boolean,
            filterByCoords: Boolean,
            filterByName: Boolean,
            db: TripDatabase
        ): Cursor {
            val lang = UserPrefs.getLanguageCode(db.context)
            val empty = ""
            // Visits join only through the main trip role, as fixed in the role join below, and
            // only for the requested day number. POIs must be active, not hidden, and match the
            // visit on its share and local ids.
            val visitJoins = " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  and ZTRIP.Z_PK = ZVISIT.ZTRIP  AND ZVISIT.ZDAYNUMBER=" +
                    android.support.v4.media.a_2.k(dayNumber, "") +
                    " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip  LEFT JOIN ZPOI ON ZPOI.zidmtrip = ZVISIT.ZPOI AND  ZPOI.ZISACTIVE = 1 AND  zpoi.ZHIDDEN = 0 AND ZPOI.zidshare = ZVISIT.zpoiidshare  AND ZPOI.zidlocal = ZVISIT.zpoiidlocal  LEFT JOIN zcity city ON zpoi.zcity>0 AND city.zidmtrip = zpoi.zcity  left join zguide ON zguide.ZPERIODTYPECONF = ZPERIODTYPECONFITEM.ZPERIODTYPECONF AND (city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app'))  LEFT JOIN zsubject ON ZPOI.zsubject>0 AND ZPOI.zsubject = zsubject.zidmtrip  LEFT JOIN ZCATEGORY ON ZPOI.Z_PK>0 AND ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP "
            // The full join set adds city, guide, category, price category, city area, picture,
            // subject configuration and accommodation. The default column list needs these.
            val fullJoins = " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                    visitJoins +
                    " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip " +
                    DatabaseAccessor.joinCategoryTranslation(" zpoi.".plus("ZCATEGORY"), lang) +
                    DatabaseAccessor.joinCityArea(" zpoi.".plus("ZCITYAREA"), lang) +
                    DatabaseAccessor.joinPoiTranslationByLanguage(lang) +
                    " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT  AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF LEFT JOIN ZACCOMMODATION ON ZACCOMMODATION.ZVOYAGEID = ZVOYAGE.zidmtrip  AND ZACCOMMODATION.ZPOIIDSHARE = ZPOI.zidshare  AND ZACCOMMODATION.ZPOI = ZPOI.zidmtrip   "
            // The shorter join set keeps only visit, period, POI, subject, translation and
            // accommodation, which is enough for the inline columns and for the ordering.
            val shortVisitJoins = " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  and ZTRIP.Z_PK = ZVISIT.ZTRIP  AND ZVISIT.ZDAYNUMBER=" +
                    android.support.v4.media.a_2.k(dayNumber, "") +
                    " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip  LEFT JOIN ZPOI ON ZPOI.zidmtrip = ZVISIT.ZPOI AND  ZPOI.ZISACTIVE = 1 AND  zpoi.ZHIDDEN = 0 AND ZPOI.zidshare = ZVISIT.zpoiidshare  AND ZPOI.zidlocal = ZVISIT.zpoiidlocal  LEFT JOIN zsubject ON ZPOI.zsubject>0 AND ZPOI.zsubject = zsubject.zidmtrip "
            val shortJoins = " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                    shortVisitJoins +
                    DatabaseAccessor.joinPoiTranslationByLanguage(lang) +
                    " LEFT JOIN ZACCOMMODATION ON ZACCOMMODATION.ZVOYAGEID = ZVOYAGE.zidmtrip  AND ZACCOMMODATION.ZPOIIDSHARE = ZPOI.zidshare  AND ZACCOMMODATION.ZPOI = ZPOI.zidmtrip   "
            // A POI is dropped only when both its latitude and its longitude are exactly zero. A
            // point on just one axis, such as (0, 12.5), stays.
            val coordsFilter = " AND  (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) "
            // In this branch the name filter tests POITRANSLATION.ZNAME, falling back to
            // ZPOI.ZNAME, directly, not the ZA_ZNAME alias the other branch uses. In every branch,
            // rows are ordered by period position, order in period, accommodation end date, then
            // checkout time, with an empty time treated as '11:00'.
            if (orderByCoords && filterByName) {
                val columns = arrayOf(
                    " ZPOI.Z_PK AS _id",
                    " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
                    "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
                    "zvisit.ZPERIODTYPE AS ZVISIT_ZPERIODTYPE",
                    "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else ( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal  limit 1)  end AS ZA_ZPICTURE"
                )
                return db.queryTable(
                    "ztrip",
                    shortJoins,
                    columns,
                    StringBuilder("ztrip.z_pk= ").append(tripId)
                        .append(if (filterByCoords) " AND  (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) " else empty)
                        .append(" AND ifnull(")
                        .append(PoiSqlQueries.coalesceWithDefault("POITRANSLATION.ZNAME", "ZPOI.ZNAME", "''"))
                        .append(",'')!='' GROUP BY zvisit.z_pk  ORDER BY  ZPERIODTYPECONFITEM.ZPOSITION ASC,  ZVISIT.ZORDERINPERIOD ASC, ZACCOMMODATION.ZENDDATE ASC,  COALESCE(NULLIF(ZACCOMMODATION.ZCHECKOUTTIME, ''), '11:00')  asc ")
                        .toString(),
                    arrayOf<String>(),
                    null
                )
            }
            // When orderByCoords is false, the predefined simple POI columns are used with the
            // full join set. The ZA_ZNAME name filter used here relies on that column list.
            val columns = if (orderByCoords) arrayOf(
                "ZPOI.Z_PK  AS _id",
                " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
                "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
                "zvisit.ZPERIODTYPE AS ZVISIT_ZPERIODTYPE",
                "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else ( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal  limit 1)  end AS ZA_ZPICTURE"
            ) else PoiSqlQueries.poiSimpleColumns
            val selection = android.support.v4.media.a_2.s(
                if (filterByName) " AND ifnull(ZA_ZNAME,'')!=''" else empty,
                " GROUP BY zvisit.z_pk  ORDER BY  ZPERIODTYPECONFITEM.ZPOSITION ASC,  ZVISIT.ZORDERINPERIOD ASC, ZACCOMMODATION.ZENDDATE ASC,  COALESCE(NULLIF(ZACCOMMODATION.ZCHECKOUTTIME, ''), '11:00')  asc ",
                StringBuilder("ztrip.z_pk= ").append(tripId).append(if (!filterByCoords) "" else coordsFilter)
            )
            return db.queryTable(
                "ztrip",
                if (orderByCoords) shortJoins else fullJoins,
                columns,
                selection,
                arrayOf<String>(),
                null
            )
        }

        // Selects non-airport rows whose latitude range contains both south and north and whose
        // longitude range contains both west and east, meaning boxes that contain the whole
        // bounds. With a valid centre the rows are ordered by the summed absolute offsets of each
        // box's centre from it and limited to one. Otherwise there is no order or limit.
        @JvmStatic
        fun queryMapMetadata(
            south: Double,
            north: Double,
            west: Double,
            east: Double,
            centerLat: Double,
            centerLng: Double,
            db: DatabaseAccessor
        ): Cursor? {
            return db.rawQuery2(
                SqlFormatter.format(
                    "SELECT ZSKU  FROM ZMAPMETADATA WHERE  ? BETWEEN ZMINLATITUDE AND ZMAXLATITUDE AND ? BETWEEN ZMINLATITUDE AND ZMAXLATITUDE AND ? BETWEEN ZMINLONGITUDE AND ZMAXLONGITUDE AND ? BETWEEN ZMINLONGITUDE AND ZMAXLONGITUDE AND ZISAIRPORT = 0",
                    if (GeoUtils.isValidCoordinate(centerLat, centerLng))
                        com.google.android.gms.maps.model.a_2.n(
                            StringBuilder(" order by (ABS(").append(centerLat)
                                .append(" - ((ZMAXLATITUDE + ZMINLATITUDE) / 2)) + ABS("),
                            centerLng,
                            " - ((ZMAXLONGITUDE + ZMINLONGITUDE) / 2))) limit 1   "
                        )
                    else " "
                ),
                arrayOf(
                    south.toString(),
                    north.toString(),
                    west.toString(),
                    east.toString()
                )
            )
        }

        // Builds the login JSON. Device type, language, udid, guide id, with_ancillaries,
        // first_name and last_name (empty when blank) are always present. Every other field is
        // added only when its input is non-blank. As a side effect it resets the notification-sent
        // flag to false.
        @JvmStatic
        fun buildLoginParams(
            email: String?,
            password: String?,
            firstName: String?,
            lastName: String?,
            bookingRef: String?,
            id: String?,
            authToken: String?,
            auth0Token: String?,
            azureToken: String?,
            oktaToken: String?,
            context: Context
        ): JSONObject {
            val json = JSONObject()
            val deviceInfo = DeviceDisplayInfo.getInstance(context)
            json.put("device_type", deviceInfo.deviceInfo)

            // The language comes from the saved locale and goes through
            // UserPrefs.normalizeLanguageCode before it is sent.
            val locale = UserPrefs.getLocale(context)
            val langCode = locale.language
            val normalizedLang = UserPrefs.normalizeLanguageCode(langCode)
            json.put("language", normalizedLang)
            json.put("udid", DeviceDisplayInfo.getNotificationId(context))
            json.put("guide_id", 37605)
            json.put("with_ancillaries", true)

            // The flag is cleared before every attempt. loginWithCredentials sets it back to true
            // only after an OK response to a request that included push_notification_info.
            UserPrefs.setNotifSent(context, false)
            val pushInfo = TravelApi.buildPushNotificationInfo(context, UserPrefs.getStoredToken(context))
            // push_notification_info is included only when TravelApi builds it from the stored
            // token. A null result leaves the key out.
            if (pushInfo != null) {
                json.put("push_notification_info", pushInfo)
            }

            var isNotBlank = !AppUtils.isBlank(firstName)
            if (isNotBlank) {
                json.put("first_name", firstName)
            } else {
                json.put("first_name", "")
            }

            isNotBlank = !AppUtils.isBlank(lastName)
            if (isNotBlank) {
                json.put("last_name", lastName)
            } else {
                json.put("last_name", "")
            }

            isNotBlank = !AppUtils.isBlank(bookingRef)
            if (isNotBlank) {
                json.put("booking_reference", bookingRef)
            }

            isNotBlank = !AppUtils.isBlank("")
            if (isNotBlank) {
                json.put("birthday", "")
            }

            isNotBlank = !AppUtils.isBlank(id)
            if (isNotBlank) {
                json.put("id", id)
            }

            isNotBlank = !AppUtils.isBlank(authToken)
            if (isNotBlank) {
                json.put("authentication_token", authToken)
            }

            isNotBlank = !AppUtils.isBlank(auth0Token)
            if (isNotBlank) {
                json.put("auth0_token", auth0Token)
            }

            isNotBlank = !AppUtils.isBlank(azureToken)
            if (isNotBlank) {
                json.put("azure_token_2", azureToken)
            }

            isNotBlank = !AppUtils.isBlank(oktaToken)
            if (isNotBlank) {
                json.put("okta_token", oktaToken)
            }

            isNotBlank = !AppUtils.isBlank("")
            if (isNotBlank) {
                json.put("wti_cognito_token", "")
            }

            // The email goes under "user_name_or_email" unless an Azure token is present, in which
            // case it goes under "email".
            isNotBlank = !AppUtils.isBlank(email)
            if (isNotBlank) {
                val azureOrNull = AppUtils.isBlank(azureToken)
                val credentialKey = if (azureOrNull) "user_name_or_email" else "email"
                json.put(credentialKey, email)
            }

            isNotBlank = !AppUtils.isBlank(password)
            if (isNotBlank) {
                json.put("user_password", password)
            }

            return json
        }

        // Decides how a document should be opened and records the choice on a DocumentOpener.
        // isLocal means the in-app viewer, intent means an external app, and url alone means a
        // remote or presigned link. Exceptions are swallowed, so callers receive the opener in
        // whatever state it had reached.
        @JvmStatic
        fun resolveFileAction(
            documentId: Int,
            urlStr: String?,
            localPath: String,
            noCacheHeader: Boolean,
            fromDetail: Boolean,
            context: Context
        ): DocumentOpener {
            val opener = DocumentOpener()
            try {
                opener.url = urlStr
                val missingUrl = AppUtils.isBlank(urlStr)
                // A url starting with "mtrip:local" counts as not remote, the same as a blank url.
                val hasRemoteUrl = !missingUrl && !opener.url.startsWith("mtrip:local")
                val response: ApiResponse?
                if (!AppUtils.isNonEmptyFile(File(localPath))) {
                    if (!hasRemoteUrl && documentId <= 0) {
                        return opener
                    }
                    response = DocumentApi.fetchWithCache(
                        documentId,
                        urlStr,
                        localPath,
                        fromDetail,
                        context
                    )
                    // The opener returns early when there is no response, or when the file is
                    // still missing and the response is not a success code. A success response
                    // without a file goes on, with its data as the url.
                    if (response == null || !AppUtils.isNonEmptyFile(File(localPath)) && !response.isSuccessCode()) {
                        return opener
                    }
                    opener.url = response.data as String?
                } else {
                    response = null
                }
                val mimeType = Document2.typeForMimeType(urlStr)
                // The in-app viewer is chosen only when cache headers are allowed, the file is not
                // too large (a check made only below API 29) and Document2 supports the type.
                // noCacheHeader=true always skips it.
                if (!noCacheHeader && !isFileTooLarge(localPath) && Document2.isSupportedType(mimeType)) {
                    opener.isLocal = true
                    return opener
                }
                val file = File(localPath)
                if (AppUtils.isNonEmptyFile(file)) {
                    // A view intent is offered only when the file exists with content and at least
                    // one installed activity resolves the intent. It grants read access to the
                    // file's Uri and keeps no history entry.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(AppUtils.getFileUri(file, context), WebUtils.mimeType(urlStr))
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val resolveInfos = context.packageManager.queryIntentActivities(intent, 0)
                    if (resolveInfos.size > 0) {
                        opener.intent = intent
                        return opener
                    }
                }
                // A presigned url is requested only when no download ran in this call, because the
                // file already existed, and the id is positive. The voyage id is used only for the
                // detail view; otherwise it is -1.
                if (response == null && documentId > 0) {
                    val voyageId = if (fromDetail) {
                        VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(context))
                    } else -1
                    val presignedResponse = GuideSyncHelper.requestPresignedUrl(
                        documentId,
                        voyageId,
                        fromDetail,
                        context
                    )
                    if (ApiResponse.isNonNullSuccess(presignedResponse)) {
                        opener.url = presignedResponse.data as String?
                        return opener
                    }
                } else if (ApiResponse.isNonNullSuccess(response)) {
                    AppUtils.isBlank(response?.data as String?)
                }
            } catch (ignored: Exception) {
            }
            return opener
        }

        // Returns the payment modes linked to the voyage, with names localized for the current
        // language, sorted by that name. Only relation rows with a positive ZPAYMENTMODES id are
        // included. The language code and voyage id are written straight into the SQL text.
        @JvmStatic
        fun queryPaymentModes(voyageId: Int, db: TripDatabase): Cursor {
            val builder = StringBuilder("select  ")
            SqlFormatter.appendLocalizedColumn(
                "ztranslation.zname",
                "ZPAYMENTMODES.ZNAME",
                " as ZPAYMENTMODES_ZNAME ,ZPAYMENTMODES.ZIDMTRIP as ZPAYMENTMODES_ZIDMTRIP,  ZPAYMENTMODES.ZSYMBOL as ZPAYMENTMODES_ZSYMBOL  from ZPMCRELATION  left join ZPAYMENTMODES on ZPAYMENTMODES.zidmtrip=ZPMCRELATION.ZPAYMENTMODES  left join ZTRANSLATION on ZTRANSLATION.ZMODELID=ZPAYMENTMODES.zidmtrip and ztranslation.zmodeltype='payment_modes'  and ztranslation.zlanguage = '",
                builder
            )
            return db.rawQuery2(
                builder.append(UserPrefs.getLanguageCode(db.context))
                    .append("' where  ZPMCRELATION.ZPAYMENTMODES>0 and ZPMCRELATION.ZVOYAGEID=").append(voyageId)
                    .append(" order by ZPAYMENTMODES_ZNAME asc ").toString(),
                null
            )
        }

        // Builds an ACTION_SEND intent whose stream is a copy of the document at destFilePath. It
        // downloads the document first if it is missing and the url is valid HTTP. It returns null
        // if the download fails, the copy fails, or the file is still missing.
        @JvmStatic
        fun createShareIntent(
            documentId: Int,
            url: String?,
            filePath: String,
            mimeType: String?,
            destFilePath: String,
            noUseCacheHeaderAtDownload: Boolean,
            context: Context
        ): Intent? {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The MIME type goes through AppUtils.normalizeHtmlType, with "text/html" as the
            // default it is given.
            intent.setType(AppUtils.normalizeHtmlType(mimeType, "text/html"))
            val file = File(filePath)
            if (!file.exists() && AppUtils.isValidHttpUrl(url)) {
                val response = DocumentApi.fetchWithCache(
                    documentId,
                    url,
                    filePath,
                    noUseCacheHeaderAtDownload,
                    context
                )
                if (response == null || !response.isSuccessCode()) {
                    return null
                }
            }
            // The file is checked again after the download attempt, so a successful response that
            // left no file still gives null. The Uri points to the copy, not the source file.
            if (file.exists()) {
                try {
                    Files.newInputStream(file.toPath()).use { inputStream ->
                        AppUtils.copyStreamToFile(inputStream, destFilePath)
                    }
                } catch (e: IOException) {
                    return null
                }
                intent.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(File(destFilePath), context))
                return intent
            }
            return null
        }

        // Picks the endpoint, using the without-password path for birthday, booking_id and
        // name_booking_id, compared case-insensitively. A null authType uses the password
        // endpoint. The JSON is AES-encrypted, Base64-encoded, and passed as a HeaderContributor
        // named X-mTrip-Dict.
        @JvmStatic
        fun verifyUserLogin(authType: String?, json: JSONObject, context: Context): ApiResponse {
            val isWithoutPassword = "birthday".equals(authType, ignoreCase = true) ||
                    "booking_id".equals(authType, ignoreCase = true) ||
                    "name_booking_id".equals(authType, ignoreCase = true)
            val url = if (isWithoutPassword) {
                com.google.android.gms.maps.model.a_2.i(ApiEndpoints.BASE_URL, "/verify_user_login_without_password")
            } else {
                com.google.android.gms.maps.model.a_2.i(ApiEndpoints.BASE_URL, "/verify_user_login")
            }

            val jsonString = json.toString()
            val bytes = jsonString.toByteArray(StandardCharsets.UTF_8)

            val userKey = AppUtils.decryptDesStrict(
                context.getString(R.string.GNVBOAKREWQGTEQO_sk),
                context.getString(R.string.GNVBOAKREWQGTEQO_em),
                context.getString(R.string.GNVBOAKREWQGTEQO_ss)
            )
            val encrypted = AppUtils.aesEncryptBytes(userKey, bytes)
            val encoded = Base64Coder.encode(encrypted)

            val header = HeaderContributor("X-mTrip-Dict", encoded)
            return org.slf4j.helpers.k_2.v(url, header, null, true, context)
        }


        // Saves one payment mode from server JSON in three steps: the voyage link row with its
        // active flag, the translations, then the mode itself. The result depends only on the last
        // replaceRow returning a positive row id. A missing id is stored as -1 in all three
        // places.
        @JvmStatic
        fun insertPaymentMode(voyageId: Int, db: TripDatabase, o: JSONObject): Boolean {
            val pmcValues = ContentValues()
            val paymentId = AppUtils.toIntOr(-1, "id", o)
            pmcValues.put("ZPAYMENTMODES", paymentId)
            pmcValues.put("ZVOYAGEID", voyageId)
            val isActive = o.optBoolean("active")
            val activeValue = if (isActive) 1 else 0
            pmcValues.put("ZACTIVE", activeValue)
            db.replaceRow("ZPMCRELATION", pmcValues)

            val translationsObj = o.optJSONObject("translations")
            val translationId = AppUtils.toIntOr(-1, "id", o)
            ExpenseSync.saveTranslations(
                translationsObj,
                translationId,
                SyncTable.PAYMENT_METHOD,
                db
            )

            val paymentValues = ContentValues()
            paymentValues.put("ZIDMTRIP", AppUtils.toIntOr(-1, "id", o))
            paymentValues.put("ZNAME", o.optString("name"))
            val symbol = o.optInt("symbol")
            // Symbols below 1, including a missing one read as 0, are stored as code point 101.
            // Any other value is converted as given.
            val symCode = if (symbol < 1) 101 else symbol
            val symbolText = AppUtils.codePointToString(symCode)
            paymentValues.put("ZSYMBOL", symbolText)

            val rowId = db.replaceRow("ZPAYMENTMODES", paymentValues)
            return rowId > 0L
        }

        // Tests whether dest extends further than source in the move direction. For FOCUS_RIGHT
        // with source spanning 0 to 100, a dest from 50 to 150 counts, while one from -10 to 150
        // fails because its left edge is not past source's.
        @JvmStatic
        fun isBeyondInDirection(direction: Int, source: Rect, dest: Rect): Boolean {
            val isBeyond: Boolean
            when (direction) {
                View.FOCUS_RIGHT ->
                    isBeyond =
                        (source.left < dest.left || source.right <= dest.left) && source.right < dest.right
                View.FOCUS_LEFT ->
                    isBeyond =
                        (source.right > dest.right || source.left >= dest.right) && source.left > dest.left
                View.FOCUS_DOWN ->
                    isBeyond =
                        (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom
                View.FOCUS_UP ->
                    isBeyond =
                        (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return isBeyond
        }

        @JvmStatic
        fun isNotProvisionedError(e: Throwable): Boolean {
            // Matches only on API 34, only for NoSuchMethodError, and only when the message names
            // the NotProvisionedException constructor. Any other throwable returns false.
            return Build.VERSION.SDK_INT == 34 &&
                    e is NoSuchMethodError &&
                    e.message != null &&
                    e.message!!.contains("Landroid/media/NotProvisionedException;.<init>(")
        }

        @JvmStatic
        fun isResourceBusyError(e: Throwable): Boolean {
            // Same test as isNotProvisionedError, but it looks for the ResourceBusyException
            // constructor in the message.
            return Build.VERSION.SDK_INT == 34 &&
                    e is NoSuchMethodError &&
                    e.message != null &&
                    e.message!!.contains("Landroid/media/ResourceBusyException;.<init>(")
        }

        @JvmStatic
        fun isFileTooLarge(path: String): Boolean {
            // Only devices below API 29 are size-limited. The megabyte count is truncated, so a
            // 5.9 MB file rounds down to 5 and passes, while 6 MB fails. A missing file is never
            // too large.
            if (Build.VERSION.SDK_INT < 29) {
                val file = File(path)
                if (file.exists()) {
                    val sizeMb = file.length() / 1024L / 1024L
                    if (sizeMb > 5L) return true
                }
            }
            return false
        }

        // Maps progress through two circular mappings. It finds the input segment containing
        // progress, wrapping from the last entry to the first, and carries the fraction across
        // onto the matching output segment, measured forward mod 1. Input [0, 0.5] and output [0,
        // 0.25] map progress 0.25 to 0.125 and 0.75 to 0.625. output must have at least as many
        // entries as input.
        @JvmStatic
        fun interpolateProgress(
            input: FloatMapping,
            output: FloatMapping,
            progress: Float
        ): Float {
            if (!(0.0f <= progress && progress <= 1.0f)) {
                throw IllegalArgumentException("Invalid progress: $progress")
            }

            for (i in 0 until input.size) {
                val left = input.get(i)
                val nextIndex = i + 1
                // The last entry pairs with the first. When next < left, the segment wraps past 1,
                // so progress matches if it lies at or above left or at or below next.
                val next = input.get(nextIndex % input.size)

                val inSegment = if (next >= left) {
                    left <= progress && progress <= next
                } else {
                    progress >= left || progress <= next
                }

                if (inSegment) {
                    val end = nextIndex % input.size
                    val segmentSize =
                        positiveModulo(input.get(end) - input.get(i), 1.0f)

                    val segmentProgress =
                        if (segmentSize < 0.001f) 0.5f
                        else positiveModulo(progress - input.get(i), 1.0f) / segmentSize

                    val outSize =
                        positiveModulo(output.get(end) - output.get(i), 1.0f)

                    val mapped =
                        outSize * segmentProgress + output.get(i)

                    return positiveModulo(mapped, 1.0f)
                }
            }

            // Reached when input is empty, or when no segment contains progress. A single-entry
            // input matches only progress exactly equal to that entry.
            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }
    }
}

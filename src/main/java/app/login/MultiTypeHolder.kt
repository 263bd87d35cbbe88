/*
 * Serves several unrelated roles from one object: kind, value and position are reused, and the
 * constructor used decides what value holds and what position means. As a long list, char buffer
 * or bit-flagged int array, position is the size or bitmask. For Glide transcoding it is the
 * compression quality, for readVarLong it counts bytes consumed, and for location and bottom-sheet
 * callbacks it is the number passed on. The branch-login role wraps a BranchLoginFragment:
 * isEmpty2 stores the voyage id, getSelection turns the button's branch-data tag into an
 * ApiResponse, contains reacts to it, and clear2 cancels the timeout and restores the screen. Each
 * method casts value to the one type it needs, so calling it on a holder built for another role
 * throws ClassCastException.
 */
package app.login

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import app.accessibility.ViewPredicate
import app.guide.task.BackgroundTask2
import androidx.media3.common.util.ParsableByteArray as ParsableBytes
import com.bumptech.glide.load.resource.bytes.BytesResource as ByteArrayResource
import app.database.TripDatabase
import app.viewmodel18.EmptyViewModel
import app.viewmodel18.EmptyViewModelFactory
import com.bumptech.glide.load.engine.Resource as DataResource
import androidx.media3.extractor.ExtractorInput as ByteInput
import app.guide.TripItemRef
import app.location.LocationListener as LocationReceiver
import app.login3.OktaLoginFragment
import app.network.ApiResponse
import com.bumptech.glide.load.Options as DecodeOptions
import app.common.source.ItemSource
import app.summary.ItemState
import app.summary.SummaryFragment
import app.support.TripHelper
import app.task.TaskExecutor as AppExecutor
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import app.util2.TripUtils
import util.AppUtils
import app.util3.UserSessionManager
import viewmodel4.EventViewModel
import app.voyage.VoyageDao
import app.schedule2.WebUtils

import com.bumptech.glide.d_2
import com.globus.avalon.guides.R
import com.google.android.gms.maps.model.a_2
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.velbevik.view.account.login.BranchLoginFragment
import com.velbevik.view.component.police.WaitingButton

import java.io.ByteArrayOutputStream

import kotlin.math.max

import org.json.JSONObject

/**
 * One instance can act as accessibility predicate, task success listener, Glide bitmap transcoder
 * and item source, but only the interface matching the type in value will work.
 */
class MultiTypeHolder : ViewPredicate, OnSuccessListener<Any?>, ResourceTranscoder<Bitmap, ByteArray>, ItemSource {

    /**
     * Only toString reads kind, and only the value 5 changes its result.
     */
    var kind: Int = 0
    /**
     * Holds the role's data; it is a public var, so a LocationReceiver host, BottomSheetBehavior
     * or CharArray can be assigned directly.
     */
    var value: Any? = null
    /**
     * In the login role it is the voyage id written by isEmpty2, so isEmpty2 must run before
     * getSelection or contains read it, or they see 0.
     */
    var position: Int = 0

    /**
     * The marker only selects this overload; value stays null and position 0.
     */
    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    /**
     * The first argument goes to position and the second to kind: MultiTypeHolder(3, 7, host)
     * gives position 3 and kind 7.
     */
    constructor(kind: Int, num: Int, value: Any?) {
        this.kind = num
        this.value = value
        this.position = kind
    }

    /**
     * Starts an empty growable long list; position 0 is its size and capacity is the initial array
     * length.
     */
    constructor(capacity: Int) {
        kind = 10
        value = LongArray(capacity)
    }

    /**
     * Kind 7 prepares putIndexedValue, 9 prepares transcode with JPEG at quality 100, 10 gives a
     * 32-slot long list, and any other kind gives the 8-byte buffer readVarLong needs.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            7 -> value = IntArray(10)
            9 -> {
                value = Bitmap.CompressFormat.JPEG
                position = 100
            }
            10 -> value = LongArray(32)
            else -> value = ParsableBytes(8)
        }
    }

    constructor(fragment: BranchLoginFragment) {
        kind = 11
        value = fragment
    }

    /**
     * Keeps no values, only a flag: position is 0 when all three are false and 1 otherwise, so
     * hasFlag(0) is true if any was set.
     */
    constructor(first: Boolean, second: Boolean, third: Boolean) {
        kind = 4
        position = if (!first && !second && !third) 0 else 1
    }

    /**
     * Handles the ApiResponse produced by getSelection and always returns false. Nothing happens
     * when the fragment is unavailable; otherwise codes 255, 240, 401 and 201 are checked first,
     * then the branch-data login_mode picks a mode-specific check before a shared success check.
     */
    override fun contains(o: Any?): Boolean {
        val response = o as ApiResponse?
        val fragment = value as BranchLoginFragment
        if (!TripHelper.isFragmentUnavailable(fragment)) {
            // A 255 response only acts when its data is a TripItemRef; then the activity's
            // SummaryFragment gets ItemState(1, data, 0).
            if (ApiResponse.hasCodeOf(255, response)) {
                val data = response?.data
                if (data is TripItemRef) {
                    (TripHelper.getViewModelForActivity(
                        SummaryFragment::class.java, fragment.activity
                    ) as SummaryFragment).update(ItemState(1, data, 0))
                    return false
                }
            } else if (ApiResponse.hasCodeOf(240, response)) {
                fragment.startLoading()
                // Code 240 is what getSelection returns for a branch user already logged in; the
                // background task gets the voyage id that isEmpty2 stored.
                val voyageId = position
                val activity = fragment.activity
                // The task is queued only when d_2.h returns true; otherwise the method ends with
                // loading started but no task.
                if (d_2.h(R.string.You_are_not_connected_to_the_Internet, activity)) {
                    AppExecutor.runOnIoThread(BackgroundTask2(fragment, activity, voyageId, 12))
                    return false
                }
            } else if (ApiResponse.hasCodeOf(401, response)) {
                // Codes 401 and 201 differ only in the message shown; both stop the button's
                // loading and reset the branch view.
                d_2.h0(
                    R.string.The_link_has_expired__if_you_did_not_set_your_password_yet_or_if_you_forgot_your_password__tap_on__Forgot_Your_Password____button_on_the_login_screen,
                    fragment.activity
                )
                (fragment.binding.waitingButton as WaitingButton).hideLoading()
                fragment.resetBranchView()
            } else if (response != null && response.responseCode == 201) {
                d_2.h0(
                    R.string.The_invitation_link_has_expired___Please_access_the_app_by_using_the_email_and_password_located_in_the_invitation_email__,
                    fragment.activity
                )
                (fragment.binding.waitingButton as WaitingButton).hideLoading()
                fragment.resetBranchView()
            } else {
                val params =
                    (fragment.binding.waitingButton as WaitingButton).getTag(R.string.has_branch_data_key) as JSONObject?
                val mode = if (params == null) "" else params.optString("login_mode")
                if ("azure".equals(mode, ignoreCase = true)) {
                    // Only 215 ends the azure case early; other codes continue to the shared
                    // check.
                    if (ApiResponse.hasCodeOf(215, response)) {
                        fragment.startLoading()
                        return false
                    }
                } else if ("cognito".equals(mode, ignoreCase = true)) {
                    // 40550 is what getSelection returns for cognito when the branch token is
                    // blank.
                    if (ApiResponse.hasCodeOf(40550, response)) {
                        fragment.context
                        app.navigation2.AppUtils.openCustomTabUrl(fragment.activity, null)
                        (fragment.binding.waitingButton as WaitingButton).hideLoading()
                        fragment.resetBranchView()
                        return false
                    } else if (ApiResponse.hasCodeOf(30552, response)) {
                        EventViewModel.requestRefresh(fragment.activity)
                    } else if (response != null && response.responseCode == 202 || response != null && response.responseCode == 203 || !ApiResponse.isNonNullSuccess(
                            response
                        )
                    ) {
                        fragment.showAuthError()
                    }
                } else if ("okta".equals(mode, ignoreCase = true)) {
                    if (ApiResponse.hasCodeOf(30550, response)) {
                        fragment.startLoading()
                        fragment.activity
                        return false
                    } else if (ApiResponse.hasCodeOf(30552, response)) {
                        EventViewModel.requestRefresh(fragment.activity)
                    } else if (response != null && response.responseCode == 202 || response != null && response.responseCode == 203) {
                        fragment.showAuthError()
                    }
                } else if ("auth0".equals(mode, ignoreCase = true)) {
                    // The auth0 case requires a non-null response; a null one throws
                    // NullPointerException here.
                    if (response!!.hasCode(50550)) {
                        fragment.startLoading()
                        fragment.activity
                        return false
                    }
                    if (!response.isHttpOk()) {
                        AppUtils.toStringOrEmpty(
                            (fragment.binding.waitingButton as WaitingButton).getTag(
                                R.string.com_auth0_scheme
                            )
                        )
                        fragment.activity
                    }
                    // Clear the stored auth0 token on the owning login screen
                    val owner = fragment.loginListener.fragment as BranchLoginFragment?
                    if (!TripHelper.isFragmentUnavailable(owner)) {
                        // Runs for every auth0 response except 50550, so the token tag is emptied
                        // before the shared success check.
                        val ownerBinding = owner?.binding
                        if (ownerBinding != null) {
                            (ownerBinding.waitingButton as WaitingButton).tag = ""
                        }
                    }
                } else if ("email".equals(mode, ignoreCase = true)) {
                    if (ApiResponse.hasCodeOf(30552, response)) {
                        // 30552 in email mode carries the address in data, as set by getSelection,
                        // and posts it to the activity's EmptyViewModel.
                        val email = response!!.data.toString()
                        ((TripHelper.getViewModelForActivity(
                            EmptyViewModelFactory::class.java,
                            fragment.activity
                        ) as EmptyViewModelFactory)
                            .getLiveData(false) as EmptyViewModel).post(email)
                        return false
                    }
                }
                // Reached by every mode case that did not return, including unknown modes; a
                // response passing isNonNullHttpOk or carrying 220 posts the guide, anything else
                // resets the branch view.
                if (response != null && (ApiResponse.isNonNullHttpOk(response) || ApiResponse.hasCodeOf(
                        220,
                        response
                    ))
                ) {
                    EventViewModel.postGuide(response, "", fragment.activity)
                    return false
                }
                fragment.resetBranchView()
            }
        }
        return false
    }

    /**
     * Cancels the pending timeout only when both handler and task exist, but always shows the
     * content and turns auto end loading back on.
     */
    override fun clear2() {
        val loginFragment = value as BranchLoginFragment
        val handler = loginFragment.handler
        if (handler != null) {
            val runnable = loginFragment.timeoutTask
            if (runnable != null) {
                handler.removeCallbacks(runnable)
            }
        }
        (loginFragment.binding.content as ConstraintLayout).visibility = View.VISIBLE
        (loginFragment.binding.waitingButton as WaitingButton).setAutoEndLoading(true)
    }

    fun appendLong(l: Long) {
        val size = this.position
        val longs = value as LongArray
        // Grows only when full, by doubling: a 2-slot array holding 2 longs becomes 4 slots,
        // stores at index 2 and position becomes 3.
        if (size == longs.size) {
            value = longs.copyOf(size * 2)
        }
        (value as LongArray)[this.position++] = l
    }

    fun appendLongs(longs: LongArray) {
        val requiredCapacity = this.position + longs.size
        val current = value as LongArray
        if (requiredCapacity > current.size) {
            // Grows to the larger of double or exact need: position 3 in a 4-slot array plus 10
            // longs needs 13, and max(8, 13) gives 13.
            value = current.copyOf(max(current.size * 2, requiredCapacity))
        }
        System.arraycopy(
            longs,
            0,
            value as LongArray,
            this.position,
            longs.size
        )
        // position becomes the old size plus longs.size; an empty array copies nothing and leaves
        // it unchanged.
        this.position = requiredCapacity
    }

    override fun transcode(
        resource: DataResource<Bitmap>,
        options: DecodeOptions
    ): DataResource<ByteArray> {
        val bos = ByteArrayOutputStream()
        val bitmap = resource.get()
        // Uses value as the compress format and position as the quality, JPEG at 100 for a kind-9
        // holder; options are not read.
        bitmap.compress(value as Bitmap.CompressFormat, position, bos)
        // The input resource is recycled after compression, once only the bytes are needed.
        resource.recycle()
        return ByteArrayResource(bos.toByteArray())
    }

    // Grows the char buffer so that it can hold size + extra chars
    fun ensureCharCapacity(size: Int, extra: Int) {
        val requiredCapacity = extra + size
        val chars = value as CharArray
        // Grows even when the array already fits exactly: length 16, size 10, extra 6 gives
        // required 16, so it grows to max(16, 20) = 20.
        if (chars.size <= requiredCapacity) {
            // Doubling is based on the logical size, not the array length, so with size 0 the new
            // length is just the required capacity.
            val doubled = size * 2
            value = chars.copyOf(if (requiredCapacity < doubled) doubled else requiredCapacity)
        }
    }

    fun getLong(i: Int): Long {
        // Bounds come from position, the logical size, so allocated slots past the last append are
        // rejected.
        if (i < 0 || i >= this.position) {
            throw IndexOutOfBoundsException(
                a_2.s(i, "Invalid index ", ", size is ").append(position).toString()
            )
        }
        return (value as LongArray)[i]
    }

    fun hasFlag(i: Int): Boolean {
        // Tests bit i of position as set by putIndexedValue: position 5 gives true for 0 and 2,
        // false for 1.
        return (1 shl i) and this.position != 0
    }

    fun notifyLocationWaitingEnd() {
        val host = value as LifecycleOwner?
        if (!TripHelper.isHostFinished(host) && host is LocationReceiver) {
            host.onLocationWaitingEnd(this.position)
        }
    }

    // Reads a variable-length number: the leading zero bits of the first byte give the count of following bytes
    fun readVarLong(input: ByteInput): Long {
        val buffer = value as ParsableBytes
        input.readFully(buffer.data, 0, 1, false)
        val first = buffer.data[0].toInt() and 0xFF
        // A zero first byte has no marker bit, so it returns Long.MIN_VALUE without reading more
        // or advancing position.
        if (first == 0) {
            return Long.MIN_VALUE
        }
        var mask = 128
        var extraBytes = 0
        // Terminates because first is non-zero; first 0x40 gives mask 64 and one extra byte, first
        // 0x01 gives seven, which still fits the 8-byte buffer.
        while ((first and mask) == 0) {
            mask = mask shr 1
            extraBytes++
        }
        // Clearing the marker bit keeps the remaining low bits as the value's top part; for 0x40
        // that is 0.
        var result = (first and mask.inv()).toLong()
        input.readFully(buffer.data, 1, extraBytes, false)
        var i = 0
        while (i < extraBytes) {
            val bytes = buffer.data
            // Incrementing before indexing reads bytes 1 through extraBytes, shifting each onto
            // the result: 0x40 then 0x2A gives 0x2A.
            i++
            result = (bytes[i].toInt() and 0xFF) + (result shl 8)
        }
        // Accumulates across calls: one read of 0x40 0x2A adds 2 to position.
        this.position = extraBytes + 1 + this.position
        return result.toLong()
    }

    // Stores the voyage id of the branch data and checks the connection before the login runs
    override fun isEmpty2(): Boolean {
        val fragment = value as BranchLoginFragment
        // The tag is cast as non-null, so a missing tag throws; a missing voyage_id gives 0
        // through optInt. The id is stored before the check, whatever its result.
        position = ((fragment.binding.waitingButton as WaitingButton).getTag(R.string.has_branch_data_key) as JSONObject)
            .optInt("voyage_id")
        return d_2.ensureNetworkOrShowDialog(
            R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
            fragment
        )
    }

    override fun isApplicable(view: View): Boolean {
        val bottomSheetBehavior = value as BottomSheetBehavior<*>
        // Applies position as the sheet state on every call and always reports the view as
        // applicable.
        bottomSheetBehavior.setState(position)
        return true
    }

    fun putIndexedValue(index: Int, number: Int) {
        val numbers = value as IntArray
        // Indexes past the array end are ignored without a flag; index 3 with 42 sets bit 8 in
        // position and stores 42 at slot 3.
        if (index >= numbers.size) {
            return
        }
        position = (1 shl index) or position
        numbers[index] = number
    }

    override fun onSuccess(result: Any?) {
        // The location may be null and is passed on unchanged with position.
        val location = result as Location?
        val host = value as LifecycleOwner?
        if (!TripHelper.isHostFinished(host) && host is LocationReceiver) {
            host.onLocationReceived(this.position, location)
        }
    }

    fun appendText(text: String) {
        val length = text.length
        // Empty text returns before value is cast, so it never fails.
        if (length == 0) {
            return
        }
        ensureCharCapacity(this.position, length)
        val chars = value as CharArray
        // Writes from position onward: position 4 with "abc" fills slots 4 to 6 and position
        // becomes 7.
        text.toCharArray(chars, this.position, 0, text.length)
        this.position += length
    }

    override fun toString(): String {
        return when (kind) {
            // Only the first position chars are text; later slots are spare capacity.
            5 -> String(value as CharArray, 0, position)
            else -> super.toString()
        }
    }

    /**
     * Builds the response contains handles, returning null when no case below produces one.
     */
    override fun getSelection(): Any? {
        val fragment = value as BranchLoginFragment
        val context = fragment.context
        // Prepare database
        val tripDatabase: TripDatabase = fragment.tripDatabase
        // Prepare branch tags
        val params: JSONObject =
            (fragment.binding.waitingButton as WaitingButton).getTag(R.string.has_branch_data_key) as JSONObject
        val branchToken = params.optString("user_token")
        val branchId = params.optInt("user_id")
        // branch token & branch id
        if (!AppUtils.isBlank(branchToken) && branchId > 0) {
            // A branch user matching the stored share id and already logged in gets code 240;
            // otherwise the login uses the stored voyage id, or the first main voyage when it is 0
            // or less.
            if (branchId == UserSessionManager.getShareId(context)) {
                if (UserSessionManager.isLoggedIn(context!!)) {
                    val response = ApiResponse()
                    response.responseCode = 240
                    return response
                }
                val voyageId = position
                return fragment.prepareBranchLogin(
                    if (voyageId <= 0) VoyageDao.loadFirstMainVoyageId(tripDatabase) else voyageId,
                    tripDatabase
                )
            }
            // A different branch user logs in with id and token; on 200 it uses position with no
            // first-voyage fallback, else the HTTP status is returned as an ApiResponse.
            val httpStatus = TripUtils.loginWithCredentials(
                "", "", "", "",
                "", branchId.toString(), branchToken,
                "branch", null, null, "", tripDatabase, context!!
            )
            return if (httpStatus == 200) {
                fragment.prepareBranchLogin(this@MultiTypeHolder.position, tripDatabase)
            } else ApiResponse(httpStatus)
        }
        params.optInt("group_id")
        val loginMode = params.optString("login_mode")
        "azure".equals(loginMode, ignoreCase = true)
        if ("cognito".equals(loginMode, ignoreCase = true)) {
            // The cognito case is also reached with a non-blank token when user_id is 0 or less.
            var code: String? = TripHelper.getStringOrDefault("URL_CODE", "", fragment.arguments)
            val tokens: String? = run {
                // When the argument code is blank, code is set to null, so tokens end up null; a
                // missing activity gives null too.
                if (AppUtils.isBlank(code)) {
                    val activity = fragment.activity ?: return@run null
                    activity.intent
                    code = null
                }
                if (!AppUtils.isBlank(code)) {
                    WebUtils.parseQueryParams(code).get("tokens") as String?
                } else {
                    null
                }
            }
            // Clear the code so that it is not read again
            fragment.arguments?.putString("URL_CODE", "")
            // Both checks run after URL_CODE is cleared: tokens present give 40551, a blank branch
            // token gives 40550.
            if (!AppUtils.isBlank(tokens)) {
                val response = ApiResponse()
                response.responseCode = 40551
                return response
            }
            if (AppUtils.isBlank(branchToken)) {
                val response = ApiResponse()
                response.responseCode = 40550
                return response
            }
        } else if ("okta".equals(loginMode, ignoreCase = true)) {
            val tag = (fragment.binding.waitingButton as WaitingButton).getTag(R.string.has_branch_data_key) as JSONObject?
            val mode = if (tag == null) "" else tag.optString("login_mode")
            // Whether a token exists depends on the login_mode read again from the tag: azure
            // checks the msal token tag, okta asks OktaLoginFragment, auth0 checks the button's
            // plain tag, and any other mode counts as no token.
            val isLoggedIn = if ("azure".equals(mode, ignoreCase = true)) {
                !AppUtils.isBlank(
                    AppUtils.toStringOrEmpty(
                        (fragment.binding.waitingButton as WaitingButton).getTag(R.string.com_msal_key_token)
                    )
                )
            } else if ("okta".equals(mode, ignoreCase = true)) {
                OktaLoginFragment.hasToken(fragment.binding.waitingButton as WaitingButton)
            } else if (!"auth0".equals(mode, ignoreCase = true)) {
                false
            } else {
                !AppUtils.isBlank(
                    AppUtils.toStringOrEmpty((fragment.binding.waitingButton as WaitingButton).tag)
                )
            }
            // With a token and a 200 Okta login the branch login runs; with a token and any other
            // status the method falls through to null, not 30550.
            if (isLoggedIn) {
                if (TripUtils.loginWithOkta(
                        AppUtils.nonNullOr(
                            AppUtils.toStringOrEmpty(
                                (fragment.binding.waitingButton as WaitingButton).getTag(R.string.com_okta_key_token)
                            ), ""
                        ),
                        tripDatabase, fragment.requireActivity()
                    ) == 200
                ) {
                    return fragment.prepareBranchLogin(this@MultiTypeHolder.position, tripDatabase)
                }
            } else if (AppUtils.isBlank(branchToken)) {
                val response = ApiResponse()
                response.responseCode = 30550
                return response
            }
        } else if ("auth0".equals(loginMode, ignoreCase = true)) {
            // Reads the same button tag that contains empties after an auth0 response, so a second
            // attempt finds it blank and returns 50550.
            val token = AppUtils.toStringOrEmpty((fragment.binding.waitingButton as WaitingButton).tag)
            if (!AppUtils.isBlank(token) && TripUtils.loginWithCredentials(
                    "", "", "", "",
                    "", "", "", "auth0", token,
                    null, "", tripDatabase,
                    fragment.requireActivity()
                ) == 200
            ) {
                return fragment.prepareBranchLogin(position, tripDatabase)
            }
            val response = ApiResponse()
            response.responseCode = 50550
            return response
        } else if ("email".equals(loginMode, ignoreCase = true)) {
            // A blank address falls through to null; a present one travels in data with 30552.
            val email = params.optString("user_email")
            if (!AppUtils.isBlank(email)) {
                val response = ApiResponse()
                response.data = email
                response.responseCode = 30552
                return response
            }
        }
        // Azure, unknown modes and unmatched cases all end here with null.
        return null
    }
}

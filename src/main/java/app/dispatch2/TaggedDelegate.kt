/*
 * Routes callbacks from several listener interfaces to one object: the integer kind picks the
 * behaviour, and target holds the screen, dialog or database it acts on. Each method casts target
 * to the type it expects, so a delegate must be built with a kind and target that match the
 * methods its caller invokes. For kinds 6 and 17, clear2 disables a list and contains re-enables
 * it after handling a response. getSelection builds the request or its result, and isEmpty2
 * returns a check on the fragment. The else branches of these methods serve an
 * AddTripItemFragment, while the remaining methods serve single targets such as a map activity, a
 * POI row or password dialogs.
 */
package app.dispatch2

import agenda.AgendaFragment
import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Size
import android.view.MenuItem
import android.view.Surface
import android.view.View
import androidx.core.os.HandlerCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import app.common.source.ItemSource
import app.config.ApiEndpoints
import app.config.ImageUrls
import app.cruise.map.CruiseRouteMapDialog
import app.database.MultiHandler
import app.dialogs.DialogHelper
import app.guide.TaltaNixState
import app.image.ImageViewController
import app.location5.LocationFlowCallbacks
import app.map.util.CameraHelper
import app.network.ApiResponse
import events.EventBus
import app.remote.TravelApi
import app.sync2.SessionStore
import app.trip.position.PositionListener
import app.trip.ui.FlightAdapter
import app.trip.ui.InvitationDialogFragment
import app.util.AppHelpers
import app.util3.AppUtils
import app.util3.StringUtils
import app.web.PasswordResetDialog
import app.widget.ImageLoadCallback
import com.globus.avalon.guides.R
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.travel.destination.FensaRiaActivity
import com.velbevik.view.travel.segment.item.AddTripItemFragment
import items.ActivityItem
import java.util.ArrayList
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.Executor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import photo.PhotoHolder
import tasks.SyncTask
import webdialog.PasswordChangeWebDialog
import welmeria.PoiRowFragment

/**
 * target is a var so that a delegate built through the Int constructor can receive its object
 * later; kind is fixed for the life of the object.
 */
class TaggedDelegate(@JvmField var target: Any?, @JvmField val kind: Int) :
    SyncTask, ImageLoadCallback, PositionListener, ItemSource, LocationFlowCallbacks {

    companion object {
        /**
         * The shared delegate is a public field that callers may read or replace directly;
         * getInstance fills it only when it is null.
         */
        @JvmField
        var instance: TaggedDelegate? = null

        @JvmStatic
        fun getInstance(): TaggedDelegate {
            // The first call creates a kind 13 delegate with a null target; later calls return
            // whatever instance then holds.
            if (instance == null) {
                instance = TaggedDelegate(13)
            }
            return instance!!
        }
    }

    // Kind 16: the shared database holder, built once by MultiHandler.shared.
    constructor(context: Context) : this(MultiHandler.shared(context), 16)

    constructor(kind: Int) : this(null, kind) {
        // Only kind 19 sets target here. Every other kind leaves it null until someone
        // assigns it.
        when (kind) {
            // For kind 19 the target is an async Handler on the main looper, so its messages are
            // not held back by synchronization barriers in the main queue.
            19 -> {
                val looper = Looper.getMainLooper()
                target = HandlerCompat.createAsync(looper)
            }
        }
    }

    override fun contains(value: Any?): Boolean {
        when (kind) {
            // If the fragment is inactive, nothing is done; either way this branch returns false.
            // On success it refreshes through app.sync.AppUtils.from, posts an event with the
            // activity and dismisses the fragment; otherwise it hands the context-derived value
            // and the activity to d_2.f0.
            6 -> {
                val response = value as ApiResponse?
                val fragment = target as AgendaFragment
                if (!AppUtils.isInactive(fragment)) {
                    val list = fragment.recyclerView
                    if (list != null) {
                        (list as StickyListHeadersRecyclerGridView).isEnabled = true
                    }
                    if (ApiResponse.isNonNullSuccess(response)) {
                        app.sync.AppUtils.from(fragment.context, false)
                        EventBus.post(
                            813,
                            fragment.activity
                        )
                        fragment.dismiss()
                    } else {
                        com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(fragment.context), fragment.activity)
                    }
                }
                return false
            }
            // An inactive dialog returns before the try, so the finally block does not run and its
            // list stays disabled. Otherwise the list is re-enabled after success, failure or a
            // swallowed exception.
            17 -> {
                val response = value as ApiResponse?
                val invitationDialogFragment = target as InvitationDialogFragment
                if (AppUtils.isInactive(invitationDialogFragment)) {
                    return false
                }
                try {
                    if (ApiResponse.isNonNullSuccess(response)) {
                        app.sync.AppUtils.from(
                            invitationDialogFragment.context,
                            false
                        )
                        // requestData(20) runs only when the host activity is a FensaRiaActivity;
                        // other hosts just get the toast and the dismissal.
                        if (invitationDialogFragment.activity is FensaRiaActivity) {
                            (invitationDialogFragment.activity as FensaRiaActivity).requestData(
                                20
                            )
                        }
                        util.AppUtils.showToast(
                            R.string.Done,
                            invitationDialogFragment.activity,
                            0
                        )
                        invitationDialogFragment.dismiss()
                    } else if (response == null || StringUtils.isEmpty(response.data as String?)) {
                        if (com.bumptech.glide.d_2.h(
                                R.string.You_are_not_connected_to_the_Internet,
                                invitationDialogFragment
                            )
                        ) {
                            util.AppUtils.showToast(
                                R.string.An_error_has_occured__please_try_later,
                                invitationDialogFragment.activity,
                                1
                            )
                        }
                    } else {
                        com.bumptech.glide.d_2.d0(
                            invitationDialogFragment.activity,
                            response.data as String
                        )
                    }
                } catch (exception: Exception) {
                } finally {
                    if (invitationDialogFragment.recyclerView != null && !AppUtils.isInactive(
                            invitationDialogFragment
                        )
                    ) {
                        invitationDialogFragment.recyclerView.isEnabled = true
                    }
                }
                return false
            }
            else -> {
                // A null or false result takes the failure path. The return value is true only
                // when the fragment is active and result is true, so an active fragment with a
                // null result gives false.
                val result = value as Boolean?
                var booleanValue = false
                val addTripItemFragment = target as AddTripItemFragment
                if (!AppUtils.isInactive(addTripItemFragment)) {
                    if (result != null && result) {
                        app.sync.AppUtils.from(addTripItemFragment.context, false)
                        EventBus.post(
                            821,
                            addTripItemFragment.activity
                        )
                        addTripItemFragment.closeScreen()
                    } else {
                        com.bumptech.glide.d_2.f0(
                            com.bumptech.glide.e_2.r(
                                addTripItemFragment.context
                            ), addTripItemFragment.activity
                        )
                    }
                    booleanValue = result == true
                }
                return booleanValue
            }
        }
    }

    /**
     * Kinds 6 and 17 disable their list here, and contains turns it back on; every other kind does
     * nothing.
     */
    override fun clear2() {
        when (kind) {
            6 -> ((target as AgendaFragment).recyclerView as StickyListHeadersRecyclerGridView).isEnabled = false
            17 -> (target as InvitationDialogFragment).recyclerView.isEnabled = false
        }
    }

    /**
     * Marks the POI row's holder as loaded as soon as a load starts; cancelLoad may later clear
     * that mark.
     */
    override fun onLoadStart() {
        ((target as PoiRowFragment).symbolHolder as PhotoHolder).loaded = true
    }

    /**
     * Only meaningful for kind 16, whose target is the shared MultiHandler; the result is whatever
     * its deleteRows returns.
     */
    fun deleteRows(table: String?, whereClause: String?, whereArgs: Array<String?>?): Boolean =
        (target as MultiHandler).deleteRows(table, whereClause, whereArgs)

    /**
     * Moves the pager without the activity's own page-change callback reacting: the flag is set,
     * the callback is removed around setCurrentItem and then registered again. Negative positions
     * are clamped, so -1 selects page 0. Nothing here sets isPagingFromCode back, and a null pager
     * returns before any change.
     */
    override fun onPositionSelected(position: Int) {
        val activity = target as BaseGuideBrowserMapActivity<*>
        val viewPager = activity.viewPager ?: return
        activity.isPagingFromCode = true
        viewPager.unregisterOnPageChangeCallback(activity.pageChangeCallback)
        activity.viewPager.setCurrentItem(Math.max(position, 0))
        activity.viewPager.registerOnPageChangeCallback(activity.pageChangeCallback)
    }

    /** After the push token is registered: kind 4 goes on with the reset, else the web view shows. */
    override fun runInBackground() {
        when (kind) {
            4 -> DialogHelper.onResetRequested(target as PasswordResetDialog)
            else -> {
                val webView = (target as PasswordChangeWebDialog).webView
                webView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only "accommodation" shows the default picture and keeps the holder marked as loaded; any
     * other category clears the mark. Always returns false.
     */
    override fun cancelLoad(): Boolean {
        val fragment = target as PoiRowFragment
        val holder = fragment.symbolHolder as PhotoHolder
        // The comparison ignores case, so "Accommodation" also matches; a null category name falls
        // to the else branch.
        if ("accommodation".equals(fragment.poi.categoryName, ignoreCase = true)) {
            holder.loaded = true
            (holder.imageController as ImageViewController).showDefaultImage()
        } else {
            holder.loaded = false
        }
        return false
    }

    override fun isEmpty2(): Boolean {
        // Kind 6 returns false without calling d_2.h when the selection is null or empty. Kind 17
        // returns false once alreadySent is set. In every other case the result is whatever d_2.h
        // returns for the fragment.
        when (kind) {
            6 -> {
                val fragment = target as AgendaFragment
                val items: List<Any?>? = fragment.selected
                return items != null && items.size > 0 &&
                    com.bumptech.glide.d_2.h(
                        R.string.You_are_not_connected_to_the_Internet,
                        fragment
                    )
            }
            17 -> {
                val invitationDialogFragment = target as InvitationDialogFragment
                return if (!invitationDialogFragment.alreadySent) {
                    com.bumptech.glide.d_2.h(
                        R.string.You_are_not_connected_to_the_Internet,
                        invitationDialogFragment
                    )
                } else false
            }
            else -> return com.bumptech.glide.d_2.h(
                R.string.You_are_not_connected_to_the_Internet,
                target as AddTripItemFragment
            )
        }
    }

    /** Before the push token is requested: kind 4 closes the dialog, else the web view is hidden and closed. */
    override fun start() {
        when (kind) {
            4 -> (target as PasswordResetDialog).dismiss()
            else -> {
                val passwordChangeWebDialog = target as PasswordChangeWebDialog
                val webView = passwordChangeWebDialog.webView
                webView?.visibility = View.GONE
                passwordChangeWebDialog.dismissParentDialog()
            }
        }
    }

    /**
     * This override and the empty onStart, onStop, onResume and onDestroy do nothing for any kind.
     */
    override fun clearState() {
    }

    override fun onStart() {
    }

    /** Kind 3: the location permission was refused, so the dialog goes on with its waiting task. */
    override fun onPause() {
        (target as CruiseRouteMapDialog).stopWaiting()
    }

    override fun onStop() {
    }

    override fun onResume() {
    }

    override fun getSelection(): Any? {
        when (kind) {
            6 -> {
                val fragment = target as AgendaFragment
                val items: List<Any?>? = fragment.selected
                val geocoder = fragment.geocoder
                val activities = JSONArray()
                // Each selected item is cast to ActivityItem. A JSONException while reading its
                // fields skips it, and one thrown while building its JSON drops it, so the array
                // can hold fewer entries than were selected.
                for (activityItem in items!!) {
                    val item = activityItem as ActivityItem
                    var start = 0L
                    var end = 0L
                    var offsetHours: Double? = null
                    var title: String? = null
                    try {
                        start = item.startTime
                        end = item.endTime
                        val timeZone = item.location
                        // The offset is in hours, fractions kept. For example, +05:30 is 19800 s,
                        // and 19800 / 60.0 / 60.0 = 5.5. It is null when there is no time zone or when
                        // start is not positive.
                        offsetHours = if (!StringUtils.isEmpty(timeZone) && start > 0L) java.lang.Double.valueOf(
                            (v3.TripUtils.epochSecondsToOffsetInZone(start, timeZone)!!.offset.totalSeconds / 60.0 / 60.0).toDouble()
                        ) else null
                        title = item.name
                    } catch (jsonException: JSONException) {
                        continue
                    }
                    try {
                        // Start and end go out as ISO-8601 UTC text from Instant.toString, next to
                        // the fractional hour offset, which is passed as null when it could not be
                        // worked out.
                        activities.put(
                            CameraHelper.buildActivityJson(
                                title,
                                item.note,
                                null,
                                offsetHours,
                                java.time.Instant.ofEpochSecond(start).toString(), java.time.Instant.ofEpochSecond(end).toString(),
                                item.color,
                                null,
                                item.note,
                                null,
                                null,
                                null,
                                item.color,
                                geocoder,
                                null
                            )
                        )
                    } catch (jsonException: JSONException) {
                    }
                }
                val args = arrayOfNulls<Any>(3)
                args[0] = "https"
                val tripId = SessionStore.parseId(fragment.agendaKey())
                val context = fragment.context
                val locale = ImageUrls.US_LOCALE
                args[1] = ApiEndpoints.GUIDES_PATH
                args[2] = tripId
                // The POST method, URL, JSON headers and array body go to k_2.h, and its result is
                // returned as is. Kind 6 of contains casts its argument to ApiResponse.
                return org.slf4j.helpers.k_2.h(
                    "POST",
                    String.format(locale, "%s://%s/%d/activities", *args),
                    AppHelpers.buildJsonHeaders(context),
                    activities.toString(),
                    true,
                    context
                )
            }
            17 -> {
                val invitationDialogFragment = target as InvitationDialogFragment
                try {
                    // Any exception from reading the adapter, parsing the key or sending is
                    // swallowed, and null is returned, just as when the list has no adapter.
                    val itemAdapter = invitationDialogFragment.recyclerView.adapter as FlightAdapter?
                    if (itemAdapter != null) {
                        val tripId = SessionStore.parseId(invitationDialogFragment.invitationKey())
                        val payload = itemAdapter.toJson()
                        return TravelApi.sendInvitations(
                            tripId,
                            invitationDialogFragment.context,
                            payload
                        )
                    }
                } catch (exception: Exception) {
                }
                return null
            }
            else -> {
                val addTripItemFragment = target as AddTripItemFragment
                // A missing KY_DATA argument gives the empty default, which returns false without
                // a request. Otherwise voyage_id and activities.id are read with optInt, so a
                // missing key gives 0, and true is returned as soon as addActivity has been
                // called.
                val data = AppUtils.getStringArg("KY_DATA", "", addTripItemFragment.arguments)
                val result: Boolean
                if (StringUtils.isEmpty(data)) {
                    result = false
                } else {
                    val jSONObject = JSONObject(data)
                    val voyageId = jSONObject.optInt("voyage_id")
                    val activityId = jSONObject.optJSONObject("activities").optInt("id")
                    TravelApi.addActivity(voyageId, addTripItemFragment.context, activityId)
                    result = true
                }
                // The Boolean returned here is the type that contains casts its argument to in the
                // matching else branch.
                return result
            }
        }
    }

    override fun onDestroy() {
    }

}

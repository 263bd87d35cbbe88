/*
 * TaskHolder stores four untyped slots whose meaning depends on the kind fixed by its constructor,
 * and each method casts those slots to the types it expects. Kind 9 stores message rows in table
 * T_MESSAGE through a RouteDatabaseHelper in tertiary; saveMessage fills the reusable lists in
 * primary and secondary, and insertMessage copies them into the ContentValues in quaternary. Kind
 * 17 drives deleting an event's activity: getSelection sends the delete request, and clear2 and
 * contains update the fragment's delete button. As an OkHttp Callback, onResponse retries a
 * receipt download once a new URL has been fetched. A method used on a holder whose slots hold
 * other types throws a ClassCastException, unless its own try block catches it.
 */
package app.dispatch6

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.common.source.ItemSource
import app.database.RouteDatabaseHelper
import app.network.ApiResponse
import app.config.ImageUrls
import app.expense4.Expense
import app.remote.TravelApi
import app.state4.RunStatus
import app.support.TripHelper as FragmentChecks
import app.support.GuidePaths
import app.sync.AppUtils
import app.fensaria.FensaRiaClickListener
import app.fensaria.FensaRiaInsetsListener
import app.trip2.EventDetailsFragment
import app.util.AppHelpers
import app.util3.AppUtils as TextChecks
import app.remote.HttpExecutor
import com.globus.avalon.guides.R
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.travel.destination.FensaRiaActivity
import events.EventBus
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.ArrayList

class TaskHolder : ItemSource, ViewBinding, Callback {

    /**
     * Set once by each constructor; getRoot picks the root view type from it.
     */
    @JvmField
    val kind: Int
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var tertiary: Any? = null
    @JvmField
    var quaternary: Any? = null

    /**
     * Delegates to this(id) so that kind is set, then fills the slots in order.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?, id: Int) : this(id) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    constructor(id: Int) {
        this.kind = id
    }

    /**
     * These slots match what getSelection reads: primary is the voyage JSON, secondary is the
     * activity JSON and tertiary is the Context. The ItemSource steps read quaternary as the
     * fragment.
     */
    constructor(fragment: EventDetailsFragment, voyage: JSONObject, location: JSONObject, context: Context)
            : this(17) {

        this.quaternary = fragment
        this.primary = voyage
        this.secondary = location
        this.tertiary = context
    }

    /**
     * The two lists and the ContentValues are created once here and then reused for every saved
     * message.
     */
    constructor(context: Context, name: String)
            : this(9) {

        this.primary = ArrayList<Any>()
        this.secondary = ArrayList<Any>()
        this.quaternary = ContentValues()

        // If opening the helper throws, the file at baseDir + "/rh" + name is deleted and the
        // helper is opened once more. If that attempt also fails, tertiary stays null, and the
        // message methods end in their catch blocks (queryMessages returns null).
        try {
            this.tertiary = RouteDatabaseHelper(context, name)
        } catch (e: Exception) {
            try {
                val file = File((GuidePaths.getInstance(context).baseDir as String?) + "/rh" + name)
                file.delete()
                this.tertiary = RouteDatabaseHelper(context, name)
            } catch (e1: Exception) {
            }
        }
    }

    /** Kind 10: the guide row of the trip screen (its upload, title and settings labels). */
    constructor(listener: FensaRiaInsetsListener, activity: FensaRiaActivity) : this(10) {

        this.primary = listener
        this.secondary = activity.findViewById<TextView>(R.id.uploadGuideBtn)
        this.tertiary = activity.findViewById<TextView>(R.id.myTripTitleTv)

        val tv_setting = activity.findViewById<TextView>(R.id.settingTv)
        this.quaternary = tv_setting

        // The safe call skips wiring the click listener when the layout has no settingTv view.
        tv_setting?.setOnClickListener(FensaRiaClickListener(1, activity))
        this.listener = listener
        this.titleView = this.tertiary
    }

    /** Kind 10: the screen's listener (also in primary). */
    @JvmField
    var listener: Any? = null

    /** Kind 10: the "my trip" title (also in tertiary). */
    @JvmField
    var titleView: Any? = null

    // Kind 17, the delete button of EventDetailsFragment: the four ItemSource steps.
    override fun clear2() {
        val segment: EventDetailsFragment = quaternary as EventDetailsFragment
        segment.deleteButton.isEnabled = false
    }

    /**
     * If the fragment is unavailable, this returns before touching any views. Otherwise it clears
     * the busy state, keeps the delete button disabled and posts event 821 with the fragment's
     * activity. Both paths return false.
     */
    override fun contains(response: Any?): Boolean {
        val segment = quaternary as EventDetailsFragment
        if (FragmentChecks.isFragmentUnavailable(segment)) return false
        AppUtils.setBusy(segment.context, false)
        segment.deleteButton.isEnabled = false
        EventBus.post(821, segment.activity)
        return false
    }

    override fun isEmpty2(): Boolean {
        val segment = quaternary as EventDetailsFragment
        return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, segment)
    }

    /**
     * Kinds 18 to 20 return primary as a LinearLayout. Kind 21 and every other kind return it as a
     * ConstraintLayout.
     */
    override fun getRoot(): View = when (this.kind) {
        18, 19, 20 -> this.primary as LinearLayout
        21 -> this.primary as ConstraintLayout
        else -> this.primary as ConstraintLayout
    }

    override fun getSelection(): Any? {
        // optInt returns 0 for a missing key, so a JSON without voyage_id or id sends 0 in the
        // request.
        val voyageId = (this.primary as JSONObject).optInt("voyage_id")
        val activityId = (this.secondary as JSONObject).optInt("id")
        return TravelApi.deleteActivity(voyageId, this.tertiary as Context, activityId)
    }

    /**
     * Network failures are ignored, so no retry is attempted on that path.
     */
    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        val gd = this.primary as RunStatus
        // The receipt download is retried only after a 403 while the run is still active. isRunning
        // is checked again after fetching a new URL, because that request takes time.
        if (response.code == 403 && gd.isRunning()) {
            // The expense's voyageId fills the first %d of the URL and its serverId fills the
            // second, for example guide 12 and expense 40.
            val e = this.secondary as Expense
            val expenseId = e.serverId
            val guideId = e.voyageId

            val text = this.tertiary as Context
            val str = String.format(ImageUrls.US_LOCALE, "https://api.travel.example/v1/guides/%d/expenses/%d/receipt_presigned_url", guideId, expenseId)
            val header = org.slf4j.helpers.k_2.h("GET", str, AppHelpers.buildJsonHeaders(text), "", true, text)

            // The new request is started only if the result is a non-null success and the run is
            // still active. Its data goes to HttpExecutor together with quaternary.
            if (ApiResponse.isNonNullSuccess(header) && gd.isRunning()) {
                HttpExecutor.executeWithCallback(header.data as String?, this.quaternary as String?, null)
            }
        }
    }

    fun deleteMessage(charsetId: Int, bundleId: String?) {

        // An empty bundleId deletes by notification id, which is interpolated into the clause
        // (charsetId 5 gives "ZNOTIFICATION_ID=5"). Any other bundleId deletes every row with that
        // bundle through a bound argument and ignores charsetId.
        if (TextChecks.isEmpty(bundleId)) {
            val where = "ZNOTIFICATION_ID=$charsetId"
            try {
                val db = (this.tertiary as RouteDatabaseHelper).writableDatabase
                db.delete("T_MESSAGE", where, null)
            } catch (e: Exception) {
            }
            return
        }

        try {
            val db = (this.tertiary as RouteDatabaseHelper).writableDatabase
            db.delete("T_MESSAGE", "ZBUNDLE = ?", arrayOf(bundleId))
        } catch (e: Exception) {
        }
    }

    /**
     * The caller owns the returned cursor and must close it. The columns come back in the order
     * saveMessage writes them, and any failure returns null.
     */
    fun queryMessages(): Cursor? {

        try {
            val DBFields = arrayOf("ZNOTIFICATION_ID", "ZBROADCAST_MODE", "ZTITLE", "ZBUNDLE", "ZRAWDATA")
            val db = (this.tertiary as RouteDatabaseHelper).writableDatabase
            val cs = db.query("T_MESSAGE", DBFields, null, null, null, null, null)

            return cs
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * message holds the column names and bundle holds the values, paired by index. If bundle is
     * shorter, the loop throws, the exception is swallowed and no row is inserted.
     */
    fun insertMessage(message: ArrayList<*>, bundle: ArrayList<*>) {
        try {
            (quaternary as ContentValues).clear()
            for (i in message.indices) {
                (quaternary as ContentValues).put(message[i] as String?, bundle[i] as String?)
            }
            val db = (this.tertiary as RouteDatabaseHelper).writableDatabase
            db.insert("T_MESSAGE", null, quaternary as ContentValues)
        } catch (ignored: java.lang.Exception) {
        }
    }

    fun saveMessage(message: String?, id: Int, group: String?, collapse: String?, bundle: Int) {
        val c = this.secondary as ArrayList<String?>
        val b = this.primary as ArrayList<String?>
        // The row is skipped only when message, group and collapse are all empty. id and bundle
        // are stored as text, so id 7 is stored as "7".
        if (TextChecks.isEmpty(message) && TextChecks.isEmpty(group) && TextChecks.isEmpty(collapse)) return
        try {
            b.clear()
            c.clear()
            b.add("ZNOTIFICATION_ID")
            b.add("ZBROADCAST_MODE")
            b.add("ZTITLE")
            b.add("ZBUNDLE")
            b.add("ZRAWDATA")

            c.add("$id")
            c.add("$bundle")
            c.add(message)
            c.add(group)
            c.add(collapse)

            insertMessage(b, c)
        } catch (e: Exception) {
        } finally {
            // Clearing the lists in finally means the next call starts with empty lists even after
            // a failure.
            b.clear()
            c.clear()
        }
    }

    /**
     * This closes the database and the helper and then nulls the slots. A second call does
     * nothing, and later message calls fall into their catch blocks.
     */
    fun release() {
        try {
            if (this.tertiary != null) {
                (this.tertiary as RouteDatabaseHelper).writableDatabase.close()
                (this.tertiary as RouteDatabaseHelper).close()
                this.tertiary = null
                SQLiteDatabase.releaseMemory()
            }
            if (this.quaternary != null) {
                (this.quaternary as ContentValues).clear()
                this.quaternary = null
            }
        } catch (e: Exception) {
        }
    }

    /** Kind 18, the place search binding: shows or hides the suggestion list and its attribution. */
    fun setVisibilityAll(visibility: Int) {
        ((this.quaternary as MultiRoleAdapter).content as StickyListHeadersRecyclerGridView).visibility = visibility
        (this.tertiary as AppCompatImageView).visibility = visibility
    }

}

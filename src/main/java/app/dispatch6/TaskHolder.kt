package app.dispatch6

import android.app.Notification
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.IconCompat
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import app.common.source.ItemSource
import app.database.RouteDatabaseHelper
import app.dispatch2.TaggedDelegate
import app.misc.CallbackTarget
import app.misc.DelegatingCallbacks
import app.network.ApiResponse
import app.config.ImageUrls
import app.expense4.Expense
import app.notice.ErrorNotifier
import app.remote.TravelApi
import app.ui.action.SortComparator
import app.state4.RunStatus
import app.support.TripHelper as FragmentChecks
import app.support.GuidePaths
import app.sync.AppUtils
import app.fensaria.FensaRiaClickListener
import app.eltador.FensaRiaController
import app.trip2.EventDetailsFragment
import app.util.AppHelpers
import app.util3.AppUtils as TextChecks
import app.camera.surface.TaggedHolder
import app.remote.HttpExecutor
import journal.holder.InputDataBuilder
import com.globus.avalon.guides.R
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.travel.destination.FensaRiaActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import org.mapsforge.android.maps.MapView
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Random

/**
 * One class serves many unrelated roles: kind records which constructor ran, and the four untyped
 * slots mean something different per kind. Every method casts the slots to the types its
 * constructor stored, so calling a method on an instance built by another constructor fails with a
 * ClassCastException.
 */
class TaskHolder : ItemSource, f7.a_2, Callback {

    val kind: Int
    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null
    var quaternary: Any? = null

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?, id: Int) : this(id) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    constructor(id: Int) {
        this.kind = id
    }

    constructor() : this(5) {
        val random = Random()
        this.tertiary = HashMap<Any?, Any?>()
        this.quaternary = random
        this.primary = HashMap<Any?, Any?>()
        this.secondary = HashMap<Any?, Any?>()
    }

    constructor(cameraRepository: k0.i0_2, cameraCoordinator: c0.a_2,
                useCaseConfigFactory: x.b0_2, streamSpecsCalculator: CompositeHolder) : this(4) {
        this.primary = cameraRepository
        this.secondary = cameraCoordinator
        this.tertiary = useCaseConfigFactory
        this.quaternary = streamSpecsCalculator
    }

    constructor(mapView: MapView) : this(3) {

        this.secondary = mapView
        this.primary = mapView.mapViewPosition
    }

    constructor(database: WorkDatabase_Impl) : this(0) {
        this.primary = database
        this.secondary = InsertAdapter(database, 4)
        this.tertiary = SharedStatement(database, 2)
        this.quaternary = SharedStatement(database, 3)

    }

    // Copies the compat builder's state into a platform Notification.Builder.
    constructor(builder: t1.s_2) : this(23) {
        ArrayList<Any>()
        this.quaternary = Bundle()
        this.tertiary = builder
        val context = builder.a
        var personList: ArrayList<*>? = builder.x
        val people = builder.c
        val invisibleActions = builder.d
        this.primary = context
        val notificationBuilder = Notification.Builder(context, builder.t)
        this.secondary = notificationBuilder
        val notification = builder.w
        // The bit tests use the platform flag constants: 2 ongoing, 8 only alert once, 0x10 auto
        // cancel, 0x80 high priority for the full-screen intent.
        notificationBuilder.setWhen(notification.`when`).setSmallIcon(notification.icon, notification.iconLevel)
            .setContent(notification.contentView)
            .setTicker(notification.tickerText, null).setVibrate(notification.vibrate)
            .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
            .setOngoing((notification.flags and 2) != 0).setOnlyAlertOnce((notification.flags and 8) != 0)
            .setAutoCancel((notification.flags and 0x10) != 0).setDefaults(notification.defaults)
            .setContentTitle(builder.e).setContentText(builder.f)
            .setContentInfo(null).setContentIntent(builder.g).setDeleteIntent(notification.deleteIntent)
            .setFullScreenIntent(null, (notification.flags and 0x80) != 0).setNumber(builder.i)
            .setProgress(0, 0, false)
        val largeIconCompat = builder.h
        val largeIcon: Icon? = if (largeIconCompat == null) null else largeIconCompat.toIcon(context)
        notificationBuilder.setLargeIcon(largeIcon)
        notificationBuilder.setSubText(null).setUsesChronometer(builder.l).setPriority(builder.j)
        val actions = builder.b
        val size = actions.size
        var index = 0
        while (index < size) {
            val action = actions[index] as t1.m_2
            index++
            val sdk = Build.VERSION.SDK_INT
            // A missing icon is built from the resource id and written back onto the action, so
            // later builds reuse it. An id of 0 means no icon.
            if (action.b == null) {
                val iconRes = action.e
                if (iconRes != 0) {
                    action.b = IconCompat.createWithResource(null, "", iconRes)
                }
            }
            val iconCompat = action.b
            val allowGeneratedReplies = action.c
            val actionExtras = action.a
            val icon: Icon? = if (iconCompat != null) iconCompat.toIcon(null) else null
            val actionBuilder = Notification.Action.Builder(icon, action.f, action.g)
            val bundle = if (actionExtras != null) Bundle(actionExtras) else Bundle()
            bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies)
            actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies)
            bundle.putInt("android.support.action.semanticAction", 0)
            if (sdk >= 28) {
                t1.t_2.a(actionBuilder)
            }
            if (sdk >= 29) {
                t1.f_2.d(actionBuilder)
            }
            if (sdk >= 31) {
                t1.u_2.a(actionBuilder)
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.d)
            actionBuilder.addExtras(bundle)
            notificationBuilder.addAction(actionBuilder.build())
        }
        val extras = builder.q
        if (extras != null) {
            (this.quaternary as Bundle).putAll(extras)
        }
        val sdk = Build.VERSION.SDK_INT
        notificationBuilder.setShowWhen(builder.k)
        notificationBuilder.setLocalOnly(builder.o)
        notificationBuilder.setGroup(builder.n)
        notificationBuilder.setSortKey(null)
        notificationBuilder.setGroupSummary(false)
        notificationBuilder.setCategory(builder.p)
        notificationBuilder.setColor(builder.r)
        notificationBuilder.setVisibility(builder.s)
        notificationBuilder.setPublicVersion(null)
        notificationBuilder.setSound(notification.sound, notification.audioAttributes)
        if (sdk < 28) {
            var list: ArrayList<Any?>? = null
            if (people != null) {
                list = ArrayList(people.size)
                val iterator = people.iterator()
                if (iterator.hasNext()) {
                    throw com.google.android.gms.maps.model.a_2.g(iterator)
                }
            }
            if (list != null) {
                if (personList == null) {
                    personList = list
                } else {
                    val merged = f1.f_2<Any?>(list.size + personList.size)
                    merged.addAll(list)
                    merged.addAll(personList)
                    personList = ArrayList<Any?>(merged)
                }
            }
        }
        if (personList != null && !personList.isEmpty()) {
            for (person in personList) {
                notificationBuilder.addPerson(person as String)
            }
        }
        if (invisibleActions.size > 0) {
            if (builder.q == null) {
                builder.q = Bundle()
            }
            // Invisible actions go into the car extensions bundle, keyed "0", "1" and so on by
            // position. The bundle in builder.q is updated in place, and quaternary gets its own
            // copy because its putAll above ran before this step.
            val carExtensions = builder.q.getBundle("android.car.EXTENSIONS") ?: Bundle()
            val carExtensionsCopy = Bundle(carExtensions)
            val actionsBundle = Bundle()
            for (position in 0 until invisibleActions.size) {
                val key = Integer.toString(position)
                val action = invisibleActions[position] as t1.m_2
                val actionBundle = Bundle()
                if (action.b == null) {
                    val iconRes = action.e
                    if (iconRes != 0) {
                        action.b = IconCompat.createWithResource(null, "", iconRes)
                    }
                }
                val iconCompat = action.b
                val actionExtras = action.a
                actionBundle.putInt("icon", if (iconCompat != null) iconCompat.resId else 0)
                actionBundle.putCharSequence("title", action.f)
                actionBundle.putParcelable("actionIntent", action.g)
                val extrasCopy = if (actionExtras != null) Bundle(actionExtras) else Bundle()
                extrasCopy.putBoolean("android.support.allowGeneratedReplies", action.c)
                actionBundle.putBundle("extras", extrasCopy)
                actionBundle.putParcelableArray("remoteInputs", null)
                actionBundle.putBoolean("showsUserInterface", action.d)
                actionBundle.putInt("semanticAction", 0)
                actionsBundle.putBundle(key, actionBundle)
            }
            carExtensions.putBundle("invisible_actions", actionsBundle)
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle)
            if (builder.q == null) {
                builder.q = Bundle()
            }
            builder.q.putBundle("android.car.EXTENSIONS", carExtensions)
            (this.quaternary as Bundle).putBundle("android.car.EXTENSIONS", carExtensionsCopy)
        }
        // Must follow the invisible-action step so the car extensions reach the platform extras.
        // builder.q can still be null here when no extras and no invisible actions were set.
        notificationBuilder.setExtras(builder.q)
        notificationBuilder.setRemoteInputHistory(null)
        notificationBuilder.setBadgeIconType(0)
        notificationBuilder.setSettingsText(null)
        notificationBuilder.setShortcutId(null)
        notificationBuilder.setTimeoutAfter(0L)
        notificationBuilder.setGroupAlertBehavior(0)
        // With a channel id set, sound, defaults, lights and vibration are cleared, because a
        // channel decides these on API 26 and later. This overrides the setSound call above.
        if (!TextUtils.isEmpty(builder.t)) {
            notificationBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
        }
        if (sdk >= 28) {
            val iterator = people.iterator()
            if (iterator.hasNext()) {
                throw com.google.android.gms.maps.model.a_2.g(iterator)
            }
        }
        if (sdk >= 29) {
            t1.f_2.b(notificationBuilder, builder.v)
            t1.f_2.c(notificationBuilder)
        }
        if (sdk >= 31) {
            val behavior = builder.u
            if (behavior != 0) {
                t1.u_2.b(notificationBuilder, behavior)
            }
        }
        if (sdk >= 36) {
            t1.v_2.a(notificationBuilder)
        }
    }

    constructor(states: List<*>) : this(8) {
        val empty = emptyList<Any>()
        this.primary = empty
        this.secondary = empty
        this.tertiary = empty
        this.quaternary = states
    }

    // Builds the codepoint lookup tree from the metadata list.
    constructor(typeface: Typeface, metadataList: g3.b_2) : this(6) {
        this.quaternary = typeface
        this.primary = metadataList
        this.tertiary = f3.s_2(1024)
        val listOffset = metadataList.a(6)
        val count: Int
        // A zero offset means the field is absent, so the count is 0 and nothing is added.
        if (listOffset != 0) {
            val vectorOffset = listOffset + metadataList.a
            val lengthOffset = (metadataList.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
            count = (metadataList.d as ByteBuffer).getInt(lengthOffset)
        } else {
            count = 0
        }
        // Each entry takes two chars, one codepoint at index * 2. Character.toChars writes one
        // char for a BMP codepoint or a surrogate pair otherwise.
        this.secondary = CharArray(count * 2)
        val listOffset1 = metadataList.a(6)
        val itemCount: Int
        if (listOffset1 != 0) {
            val vectorOffset = listOffset1 + metadataList.a
            val lengthOffset = (metadataList.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
            itemCount = (metadataList.d as ByteBuffer).getInt(lengthOffset)
        } else {
            itemCount = 0
        }
        for (index in 0 until itemCount) {
            val metadata = f3.v_2(this, index)
            val item = metadata.b()
            val idOffset = item.a(4)
            Character.toChars(
                if (idOffset != 0) (item.d as ByteBuffer).getInt(idOffset + item.a) else 0,
                this.secondary as CharArray,
                index * 2
            )
            val item1 = metadata.b()
            val codepointsOffset = item1.a(16)
            val codepointsLength: Int
            if (codepointsOffset != 0) {
                val vectorOffset = codepointsOffset + item1.a
                val lengthOffset = (item1.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
                codepointsLength = (item1.d as ByteBuffer).getInt(lengthOffset)
            } else {
                codepointsLength = 0
            }
            // Every entry must carry at least one codepoint before it is added to the tree.
            h2.e_2.c(codepointsLength > 0, "invalid metadata codepoint length")
            val root = this.tertiary as f3.s_2
            val item2 = metadata.b()
            val codepointsOffset1 = item2.a(16)
            val codepointsLength1: Int
            if (codepointsOffset1 != 0) {
                val vectorOffset = codepointsOffset1 + item2.a
                val lengthOffset = (item2.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
                codepointsLength1 = (item2.d as ByteBuffer).getInt(lengthOffset)
            } else {
                codepointsLength1 = 0
            }
            // Inserts codepoints from index 0 to the last index: a length of 3 covers 0 to 2.
            root.a(metadata, 0, codepointsLength1 - 1)
        }
    }

    constructor(fragment: EventDetailsFragment, voyage: JSONObject, location: JSONObject, context: Context)
            : this(17) {

        this.quaternary = fragment
        this.primary = voyage
        this.secondary = location
        this.tertiary = context
    }

    constructor(policySelection: ky.u5_2, helper: ky.p2_2)
            : this(11) {

        this.quaternary = policySelection
        this.primary = helper
        val registry = policySelection.b as iy.v0_2
        val policy = policySelection.c as String
        val loadBalancerProvider = registry.b(policy)
        this.tertiary = loadBalancerProvider
        // An unknown policy name fails here, before secondary is set.
        if (loadBalancerProvider == null) {
            throw IllegalStateException("Could not find policy '" + policy + "'. Make sure its implementation is either registered to LoadBalancerRegistry or included in META-INF/services/io.grpc.LoadBalancerProvider from your jar files.")
        }
        this.secondary = loadBalancerProvider.b(helper)
    }

    constructor(context: Context, name: String)
            : this(9) {

        this.primary = ArrayList<Any>()
        this.secondary = ArrayList<Any>()
        this.quaternary = ContentValues()

        try {
            this.tertiary = RouteDatabaseHelper(context, name)
        } catch (e: Exception) {
            // If opening fails, the file under baseDir named "rh" + name is deleted and the open
            // is tried once more. If that also fails, tertiary stays null and the message methods
            // below end in their catch blocks.
            try {
                val file = File((GuidePaths.getInstance(context).baseDir as String?) + "/rh" + name)
                file.delete()
                this.tertiary = RouteDatabaseHelper(context, name)
            } catch (e1: Exception) {
            }
        }
    }

    constructor(viewPager2: ViewPager2) : this(7) {

        this.quaternary = viewPager2

        this.primary = InputDataBuilder(this, 10)
        this.secondary = TaggedDelegate(this, 12)
    }

    constructor(controller: FensaRiaController, activity: FensaRiaActivity) : this(10) {

        this.primary = controller
        this.secondary = activity.findViewById<TextView>(R.id.uploadGuideBtn)
        this.tertiary = activity.findViewById<TextView>(R.id.myTripTitleTv)

        val tv_setting = activity.findViewById<TextView>(R.id.settingTv)
        this.quaternary = tv_setting

        tv_setting.setOnClickListener(FensaRiaClickListener(1, activity))
    }

    constructor(list: tb.b2_2?, holder: TaggedHolder, callbacks: DelegatingCallbacks, target: CallbackTarget)
            : this(27) {
        val bottomItems = if (list != null) {
            tb.s0_2.l(list)
        } else {
            tb.b2_2.e
        }

        this.primary = bottomItems
        this.secondary = holder
        this.tertiary = callbacks
        this.quaternary = target

    }

    constructor(store: x2.d0_2, list: List<*>)
            : this(26) {

        this.quaternary = store
        this.primary = b00.f_2.a()
        this.secondary = sz.i0_2.a()
        this.tertiary = yy.e_2.C0(list)

    }

    constructor(channel: ky.y2_2) : this(12) {
        this.quaternary = channel
        // A fresh object serves only as the lock for onShutdown.
        this.primary = Any()
        this.secondary = HashSet<Any>()
    }

    override fun onStart() {
        val segment: EventDetailsFragment = quaternary as EventDetailsFragment
        segment.actionButton.isEnabled = false
    }

    override fun onComplete(response: Any?): Boolean {
        val segment = quaternary as EventDetailsFragment
        if (FragmentChecks.isFragmentUnavailable(segment)) return false
        AppUtils.setBusy(segment.context, false)
        segment.actionButton.isEnabled = false
        ErrorNotifier.show(821, segment.activity)
        return false
    }

    override fun checkConnection(): Boolean {
        val segment = quaternary as EventDetailsFragment
        return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, segment)
    }

    override fun getRoot(): View = when (this.kind) {
        // Kinds 18 to 20 hold a LinearLayout root. Every other kind is cast to ConstraintLayout.
        18, 19, 20 -> this.primary as LinearLayout
        21 -> this.primary as ConstraintLayout
        else -> this.primary as ConstraintLayout
    }

    override fun runInBackground(): Any? {
        val voyageId = (this.primary as JSONObject).optInt("voyage_id")
        val locationId = (this.secondary as JSONObject).optInt("id")
        return TravelApi.fetchLocation(voyageId, this.tertiary as Context, locationId)
    }

    // Runs updateState() once under the lock and then completes the shared result.
    suspend fun runIfNeeded() {
        // First check skips the lock when updateState() has already run.
        if ((this.secondary as sz.t_2).E()) return
        val mutex = this.primary as b00.e_2
        mutex.d()
        try {
            // Repeated after taking the lock, because another caller may have finished while this
            // one waited.
            if ((this.secondary as sz.t_2).E()) return
            updateState()
            (this.secondary as sz.t_2).G(Unit)
        } finally {
            // Released in finally, so a throwing updateState() still frees the lock, and G(Unit)
            // is then skipped.
            mutex.f(null)
        }
    }

    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        val gd = this.primary as RunStatus
        // The receipt upload is retried only after a 403 while the run is still active. isRunning
        // is checked again after fetching a new URL, because that request takes time.
        if (response.code == 403 && gd.isRunning()) {
            val e = this.secondary as Expense
            val expenseId = e.expenseId
            val guideId = e.guideId

            val text = this.tertiary as Context
            val str = String.format(ImageUrls.US_LOCALE, "https://api.travel.example/v1/guides/%d/expenses/%d/receipt_presigned_url", guideId, expenseId)
            val header = org.slf4j.helpers.k_2.h("GET", str, AppHelpers.authorization(text), "", true, text)

            if (ApiResponse.isSuccess(header) && gd.isRunning()) {
                HttpExecutor.upload(header.body as String?, this.quaternary as String?, null)
            }
        }
    }

    suspend fun updateState() {

        val store = this.quaternary as x2.d0_2
        val list = this.tertiary as List<*>?

        val state = if (list != null && !list.isEmpty()) {
            store.g().e(x2.l_2(store, this, null)) as x2.d_2
        } else x2.d0_2.f(store, false) as x2.d_2

        store.h.A(state)
    }

    fun withoutExcluded(arr: List<*>): ArrayList<Any?> {

        // Expiry times in both maps must come from elapsedRealtime, which keeps counting through
        // sleep and is unaffected by wall-clock changes.
        val currentTime = SystemClock.elapsedRealtime()

        val mapI = this.primary as HashMap<Any?, Any?>
        removeExpired(currentTime, mapI)

        val mapK = this.secondary as HashMap<Any?, Any?>
        removeExpired(currentTime, mapK)

        val arrayList = ArrayList<Any?>()
        var i = 0
        while (i < arr.size) {
            val weightedHost = arr[i] as f4.b_2
            // A host is dropped if its b is still excluded in the first map or its c in the
            // second. Survivors keep their input order.
            if (!mapI.containsKey(weightedHost.b) && !mapK.containsKey(weightedHost.c)) arrayList.add(weightedHost)
            i++
        }

        return arrayList
    }

    fun deleteById(character: String) {

        val db: WorkDatabase = this.primary as WorkDatabase_Impl
        db.b()

        val statementHolder: j7.k0_2 = this.tertiary as SharedStatement
        val statement = statementHolder.a()
        statement.M(1, character)
        try {
            db.c()
            try {
                statement.c()
                db.q()
            } finally {
                db.k()
            }
        } finally {
            // The statement is handed back in the outer finally, so it is returned even when
            // db.c() or execution throws.
            statementHolder.h(statement)
        }
    }

    fun deleteMessage(charsetId: Int, bundleId: String?) {

        // Without a bundle id, rows are matched by the integer notification id. Otherwise ZBUNDLE
        // is matched through a bound argument.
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
     * The caller owns the returned cursor and must close it. Null means the query or open failed.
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

    fun insertMessage(message: ArrayList<*>, bundle: ArrayList<*>) {
        try {
            (quaternary as ContentValues).clear()
            // Names and values pair by index. A value list shorter than the name list throws, is
            // caught, and nothing is inserted.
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
        // Nothing is stored when message, group and collapse are all empty, even if the ids are
        // set.
        if (TextChecks.isEmpty(message) && TextChecks.isEmpty(group) && TextChecks.isEmpty(collapse)) return
        try {
            b.clear()
            c.clear()
            b.add("ZNOTIFICATION_ID")
            b.add("ZBROADCAST_MODE")
            b.add("ZTITLE")
            b.add("ZBUNDLE")
            b.add("ZRAWDATA")

            // Values follow the column order above: id, bundle as broadcast mode, message as
            // title, group as bundle, collapse as raw data.
            c.add("$id")
            c.add("$bundle")
            c.add(message)
            c.add(group)
            c.add(collapse)

            insertMessage(b, c)
        } catch (e: Exception) {
        } finally {
            // The reusable lists are emptied in finally so no row's values outlive the call.
            b.clear()
            c.clear()
        }
    }

    fun release() {
        try {
            // Null checks make a second call a no-op.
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

    fun onShutdown(status: iy.t1_2) {
        var empty = false
        // The first status wins. Later calls return here, so the status is never replaced.
        synchronized(primary!!) {
            if (this.tertiary != null) return
            this.tertiary = status
            empty = (this.secondary as HashSet<*>).isEmpty()
        }

        // This runs outside the synchronized block, so the call is made without holding the lock
        // on primary.
        if (empty) (this.quaternary as ky.y2_2).E.d(status)

    }

    // Picks by weight among the leading candidates that share the first one's priority; the pick is cached per group.
    fun selectBaseUrl(candidates: List<*>): f4.b_2? {
        val ring = this.tertiary as HashMap<Any?, Any?>

        val sortedIgnoreCase = withoutExcluded(candidates)
        // With zero or one remaining candidate there is nothing to weigh, so no sorting or random
        // pick happens.
        if (sortedIgnoreCase.size < 2) return tb.u_2.k(sortedIgnoreCase, null) as f4.b_2?

        Collections.sort(sortedIgnoreCase, SortComparator(15))
        val keys: MutableList<Any?> = java.util.ArrayList()

        var i = 0
        val bb: f4.b_2 = sortedIgnoreCase[0] as f4.b_2
        val score: Int = bb.c

        var position = 0
        // Only the leading run of candidates whose c equals the first one's c is collected. If
        // every candidate matches, the loop ends without break and all of them form the group.
        while (position < sortedIgnoreCase.size) {
            val obj = sortedIgnoreCase[position] as f4.b_2
            if (score == obj.c) {
                keys.add(Pair(obj.b, Integer.valueOf(obj.d)))
                position++
                continue
            }
            // A lone leader is returned without touching the cache or the random source.
            if (keys.size == 1) return sortedIgnoreCase[0] as f4.b_2
            break
        }

        // The cache key is the list of (b, d) pairs. List and Pair compare by content, so an equal
        // group in the same sorted order hits the same entry.
        val index = ring[keys] as f4.b_2?
        if (index == null) {

            val maxKey = sortedIgnoreCase.subList(0, keys.size)
            var weightSum = 0
            for (x in maxKey.indices) weightSum += (maxKey[x] as f4.b_2).d

            // nextInt needs a positive bound, so the group's d weights must sum to more than zero
            // or this throws IllegalArgumentException.
            val randomValue = (this.quaternary as Random).nextInt(weightSum)

            var cumulativeWeightKey = 0
            var k: f4.b_2
            while (true) {
                if (i >= maxKey.size) {
                    k = tb.u_2.l(maxKey) as f4.b_2
                    break
                }
                // Cumulative weights: for weights 3 and 1, randomValue 0 to 2 picks the first and
                // 3 picks the second.
                k = maxKey[i] as f4.b_2
                cumulativeWeightKey += k.d
                if (randomValue < cumulativeWeightKey) {
                    break
                }
                i++
            }
            // The pick is stored, so later calls with the same group return it without drawing
            // again.
            ring[keys] = k
            return k
        } else {
            return index
        }
    }

    fun setContentVisibility(visibility: Int) {
        (((this.primary as TaskHolder).quaternary as CompositeHolder).listView as StickyListHeadersRecyclerGridView).visibility = visibility
        ((this.primary as TaskHolder).tertiary as AppCompatImageView).visibility = visibility
    }

    fun updatePageActions() {

        val previousCommand = this.secondary as TaggedDelegate
        val nextCommand = this.primary as InputDataBuilder
        val viewPager = this.quaternary as ViewPager2
        var previousAction = android.R.id.accessibilityActionPageLeft
        i2.u0_2.n(viewPager, android.R.id.accessibilityActionPageLeft)
        i2.u0_2.n(viewPager, android.R.id.accessibilityActionPageRight)
        i2.u0_2.n(viewPager, android.R.id.accessibilityActionPageUp)
        i2.u0_2.n(viewPager, android.R.id.accessibilityActionPageDown)
        // All four page actions are removed first so stale ones never remain. Then next is offered
        // only while d is below itemCount - 1, and previous only while d is above 0.
        if (viewPager.adapter != null) {
            val itemCount = viewPager.adapter!!.itemCount
            if (itemCount != 0 && viewPager.r0) {
                if (viewPager.orientation == 0) {
                    // Orientation 0 is horizontal and layout direction 1 is RTL, where next maps
                    // to page-left and previous to page-right.
                    val rtl = viewPager.i.b.layoutDirection == 1
                    val nextAction = if (rtl) android.R.id.accessibilityActionPageLeft
                    else android.R.id.accessibilityActionPageRight
                    if (rtl) {
                        previousAction = android.R.id.accessibilityActionPageRight
                    }
                    if (viewPager.d < itemCount - 1) {
                        i2.u0_2.p(viewPager, j2.d_2(nextAction, null as String?), null, nextCommand)
                    }
                    if (viewPager.d > 0) {
                        i2.u0_2.p(viewPager, j2.d_2(previousAction, null as String?), null, previousCommand)
                    }
                } else {
                    if (viewPager.d < itemCount - 1) {
                        i2.u0_2.p(viewPager, j2.d_2(android.R.id.accessibilityActionPageDown, null as String?), null, nextCommand)
                    }
                    if (viewPager.d > 0) {
                        i2.u0_2.p(viewPager, j2.d_2(android.R.id.accessibilityActionPageUp, null as String?), null, previousCommand)
                    }
                }
            }
        }
    }

    companion object {

        // Drops every entry whose expiry time is not after nowms.
        @JvmStatic
        fun removeExpired(nowms: Long, map: HashMap<Any?, Any?>) {
            val list: MutableList<Any?> = ArrayList()
            val entrySet = map.entries
            for (entry in entrySet) {
                // Values must be Longs on the same clock as nowms. An entry expiring exactly at
                // nowms counts as expired: with now 1000, expiry 1000 is dropped and 1001 is kept.
                if (entry.value as Long <= nowms) {
                    list.add(entry.key)
                }
            }

            // Keys are gathered first and removed afterwards, because removing from a HashMap
            // while iterating its entry set throws ConcurrentModificationException.
            for (i in list.indices) {
                map.remove(list[i])
            }
        }
    }
}

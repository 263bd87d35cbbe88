package app.dispatch2

import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Size
import android.view.MenuItem
import android.view.Surface
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.globus.avalon.guides.R
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.travel.destination.FensaRiaActivity
import com.velbevik.view.travel.segment.item.AddTripItemFragment
import agenda.AgendaFragment
import app.alerts.AppHelpersAlerts
import app.network.ApiResponse
import app.capture.CameraCallback
import app.config.ApiEndpoints
import app.config.ImageUrls
import app.content.ContentCallbacks
import app.core.CoreUtils
import app.database.DatabaseUpgradeHelper
import app.database.MultiHandler
import app.dialogs.DialogHelper
import app.widget.ImageLoadCallback
import app.lifecycle.ScreenLifecycle
import app.map.MapFragmentHolder
import app.map.util.CameraHelper
import app.guide.TaltaNixState
import items.ActivityItem
import app.net.RequestHeaders
import app.notify.NotificationCenter
import app.web.PasswordResetDialog
import app.util3.AppSettings
import app.util3.StringUtils
import app.sync.SyncTask
import app.sync2.SessionStore
import app.remote.TravelApi
import app.trip.position.PositionListener
import app.trip.ui.FlightAdapter
import app.trip.ui.InvitationDialogFragment
import app.trip.ui.InvitationHost
import app.util.AppHelpers
import app.util3.AppUtils
import app.support.GuidePaths
import webdialog.PasswordChangeWebDialog
import app.image.ImageViewController
import app.guide.sync.k0_2
import app.guide.sync.n0_2
import app.guide.sync.z0_2
import app.proto.w0_2
import app.state2.b0_2
import app.state2.g0_2
import i2.a2_2
import app.core.a1_2
import app.core.b1_2
import app.core.i2_2
import ky.f3_2
import ky.y2_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import t4.f0_2
import u3.m0_2
import java.util.ArrayList
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.Executor

/**
 * One class serves many callbacks, and kind picks the branch. Each kind expects a different type
 * in target, so a target that doesn't match its kind fails with ClassCastException at the first
 * cast.
 */
class TaggedDelegate(@JvmField var target: Any?, @JvmField val kind: Int) :
    a9.a_2, SyncTask, ImageLoadCallback, PositionListener, hb.q_2, ContentCallbacks, n.v_2, n.i_2, j2.p_2, b1_2,
    i2.u_2, ScreenLifecycle, f3_2, i2.i_2 {

    companion object {
        @JvmField
        var instance: TaggedDelegate? = null

        /**
         * Wraps [img] together with its size and timestamp; returns null for a null image.
         */
        @JvmStatic
        fun wrapImage(img: k0_2?): z0_2? {
            if (img == null) return null

            val emptyTags = i2_2.b
            return z0_2(
                img,
                Size(img.width, img.height),
                o0.c_2(androidx.recyclerview.widget.k_2(null, emptyTags, img.m0().a()))
            )
        }

        @JvmStatic
        fun getInstance(): TaggedDelegate {
            if (instance == null) {
                // Created lazily with kind 13 on the first call. Later calls return the same
                // object.
                instance = TaggedDelegate(13)
            }
            return instance!!
        }
    }

    // Lazily creates the shared database holder.
    constructor(context: Context) : this(null, 16) {
        // Locking on the DatabaseHolder class means only one shared holder and one
        // DatabaseUpgradeHelper are built, even when several instances are made at once.
        synchronized(MultiHandler::class.java) {
            if (MultiHandler.sharedInstance == null) {
                val eventBus = MultiHandler(0, false)
                // nextInt(11) + 20 gives a value from 20 to 30 inclusive.
                val i = AppSettings.random.nextInt(11) + 20
                val databaseUpgradeHelper = DatabaseUpgradeHelper(
                    eventBus,
                    context.getApplicationContext(),
                    GuidePaths.getPoiDbName(context),
                    i,
                    context
                )
                // The helper is attached before the instance is published, so no caller ever sees
                // a holder without its target.
                eventBus.target = databaseUpgradeHelper
                MultiHandler.sharedInstance = eventBus
            }
            target = MultiHandler.sharedInstance
        }
    }

    constructor(kind: Int) : this(null, kind) {
        // Only kinds 19 and 20 set target here. Every other kind leaves it null until someone
        // assigns it.
        when (kind) {
            19 -> {
                val looper = Looper.getMainLooper()
                target = w0_2.e(looper)
            }
            20 -> {
                target = k8.q_2(500L)
            }
        }
    }

    private fun noop() {}

    /**
     * Reads a binary element of contentSize bytes from input. Ids 161 and 163 go through a block
     * state kept in J: 0 means a new block, 1 means the header is read, 2 means the sizes are
     * known. A J of 2 left by id 161 is what lets id 165 read its payload.
     */
    @Throws(m0_2::class)
    fun parseElement(id: Int, contentSize: Int, input: t4.o_2) {
        val elementState = target as l5.d_2
        val elementInfo = elementState.b
        val sparseArray = elementState.c
        val parsableByteArray = elementState.k
        val defaultExtractorInput = elementState.i
        if (id == 161 || id == 163) {
            // The track number and the header length Q are read only at the start of a block. They
            // are kept in P and Q for the later steps.
            if (elementState.J == 0) {
                val b = elementInfo.b(input, false, true, 8)
                elementState.P = b.toInt()
                elementState.Q = elementInfo.c
                // Reset to Long.MIN_VALUE + 1 for every new block.
                elementState.L = -9223372036854775807L
                elementState.J = 1
                defaultExtractorInput.G(0)
            }
            val trackState = sparseArray.get(elementState.P) as l5.c_2?
            if (trackState == null) {
                // For a track with no state, the rest of the element is skipped, and J goes back
                // to 0 so the next block starts clean.
                input.y(contentSize - elementState.Q)
                elementState.J = 0
                return
            }
            Objects.requireNonNull(trackState.Z)
            if (elementState.J == 1) {
                elementState.j(input, 3)
                // Bits 1 and 2 of the third header byte give the lacing mode. For example, a byte
                // of 0x06 gives 3.
                val lacing = (defaultExtractorInput.a!!.get(2).toInt() and 6) shr 1
                if (lacing == 0) {
                    elementState.N = 1
                    var sizes = elementState.O
                    if (sizes == null) {
                        sizes = IntArray(1)
                    } else if (sizes.size < 1) {
                        sizes = IntArray(Math.max(sizes.size * 2, 1))
                    }
                    elementState.O = sizes
                    sizes[0] = contentSize - elementState.Q - 3
                } else {
                    elementState.j(input, 4)
                    // The sample count is stored minus one, so a byte of 0 means 1 sample and 255
                    // means 256.
                    val sampleCount = (defaultExtractorInput.a!!.get(3).toInt() and 255) + 1
                    elementState.N = sampleCount
                    var sizes = elementState.O
                    if (sizes == null) {
                        sizes = IntArray(sampleCount)
                    } else if (sizes.size < sampleCount) {
                        sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                    }
                    elementState.O = sizes
                    if (lacing == 2) {
                        // Fixed-size lacing
                        val laceSize = (contentSize - elementState.Q) - 4
                        val count = elementState.N
                        Arrays.fill(sizes, 0, count, laceSize / count)
                    } else if (lacing == 1) {
                        // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte
                        var sampleIndex = 0
                        var totalSize = 0
                        var headerSize = 4
                        var lastIndex = 0
                        while (true) {
                            lastIndex = elementState.N - 1
                            if (sampleIndex >= lastIndex) {
                                break
                            }
                            elementState.O[sampleIndex] = 0
                            while (true) {
                                val next = headerSize + 1
                                elementState.j(input, next)
                                // The bytes are added until one is below 255. For example, 255,
                                // 255, 10 gives 520. Every byte read adds one to headerSize.
                                val byteValue = defaultExtractorInput.a!!.get(headerSize).toInt() and 255
                                elementState.O[sampleIndex] += byteValue
                                val laceSize = elementState.O[sampleIndex]
                                headerSize = next
                                if (byteValue != 255) {
                                    totalSize += laceSize
                                    sampleIndex++
                                    break
                                }
                            }
                        }
                        // The last lace is never written out. It takes whatever remains after the
                        // header and the other laces.
                        elementState.O[lastIndex] = contentSize - elementState.Q - headerSize - totalSize
                    } else {
                        if (lacing != 3) {
                            throw m0_2.a(null, "Unexpected lacing value: $lacing")
                        }
                        // EBML lacing: first size is a varint, the rest are signed differences
                        var sampleIndex = 0
                        var totalSize = 0
                        var headerSize = 4
                        var lastIndex = 0
                        while (true) {
                            lastIndex = elementState.N - 1
                            if (sampleIndex >= lastIndex) {
                                break
                            }
                            elementState.O[sampleIndex] = 0
                            var readPosition = headerSize + 1
                            elementState.j(input, readPosition)
                            // A first byte of zero has no marker bit, so the length of the varint
                            // can't be known.
                            if (defaultExtractorInput.a!!.get(headerSize).toInt() == 0) {
                                throw m0_2.a(null, "No valid varint length mask found")
                            }
                            var maskIndex = 0
                            var end = readPosition
                            var value = 0L
                            while (true) {
                                if (maskIndex >= 8) {
                                    value = 0L
                                    end = readPosition
                                    break
                                }
                                val mask = 1 shl (7 - maskIndex)
                                if ((defaultExtractorInput.a!!.get(headerSize).toInt() and mask) == 0) {
                                    maskIndex++
                                    continue
                                }
                                // A marker at bit position maskIndex means the varint has
                                // maskIndex more bytes after the first.
                                end = readPosition + maskIndex
                                elementState.j(input, end)
                                // The marker bit is cleared. The remaining bits become the high
                                // part of the value.
                                value = (defaultExtractorInput.a!!.get(headerSize).toInt() and 255 and mask.inv()).toLong()
                                while (readPosition < end) {
                                    value = (value shl 8) or (defaultExtractorInput.a!!.get(readPosition).toLong() and 255)
                                    readPosition++
                                }
                                if (sampleIndex > 0) {
                                    // Every size after the first is a signed difference stored
                                    // with a bias. One byte subtracts 63, so 0x85 gives 5 - 63 =
                                    // -58. Two bytes subtract 8191.
                                    value -= (1L shl (maskIndex * 7 + 6)) - 1L
                                }
                                break
                            }
                            // This is checked before toInt, so a large varint can't wrap into a
                            // wrong size.
                            if (value < -2147483648L || value > 2147483647L) {
                                throw m0_2.a(null, "EBML lacing sample size out of range.")
                            }
                            var laceSize = value.toInt()
                            val laceSizes = elementState.O
                            if (sampleIndex != 0) {
                                // Each difference is added to the size before it. For example, 500
                                // followed by -58 gives 442.
                                laceSize += laceSizes[sampleIndex - 1]
                            }
                            laceSizes[sampleIndex] = laceSize
                            totalSize += laceSize
                            sampleIndex++
                            headerSize = end
                        }
                        elementState.O[lastIndex] = contentSize - elementState.Q - headerSize - totalSize
                    }
                }
                val data = defaultExtractorInput.a
                // data[0] is sign-extended, so the two bytes form a signed 16-bit value. For
                // example, 0xFF 0xFE gives -256 | 254 = -2.
                val high = data[0].toInt() shl 8
                val relativeTimecode = (data[1].toInt() and 255) or high
                val clusterTimecode = elementState.E
                elementState.K = elementState.l(relativeTimecode.toLong()) + clusterTimecode
                elementState.R =
                    if (trackState.e != 2 && (id != 163 || (defaultExtractorInput.a!!.get(2).toInt() and 128) != 128)) 0 else 1
                elementState.J = 2
                elementState.M = 0
            }
            // For id 163, every sample is handed on through f at once and the block ends here. The
            // resume index M lets a later call pick up where this one stopped.
            if (id == 163) {
                while (true) {
                    val index = elementState.M
                    if (index >= elementState.N) {
                        break
                    }
                    val sampleSize = elementState.m(input, trackState, elementState.O[index], false)
                    val blockTime = elementState.K
                    // Each laced sample is offset from the block time by its index times
                    // trackState.f / 1000. For example, index 2 with f = 20000 adds 40.
                    elementState.f(trackState, elementState.M * trackState.f / 1000 + blockTime, elementState.R, sampleSize, 0)
                    elementState.M++
                }
                elementState.J = 0
                return
            }
            // For id 161, the sizes are replaced by what m returns and J stays at 2. Sample output
            // for this block is not produced in this method.
            while (true) {
                val index = elementState.M
                if (index >= elementState.N) {
                    return
                }
                val laceSizes = elementState.O
                laceSizes[index] = elementState.m(input, trackState, laceSizes[index], true)
                elementState.M++
            }
        } else if (id != 165) {
            if (id != 16877) {
                if (id != 16981) {
                    if (id != 18402) {
                        if (id != 21419) {
                            if (id != 25506) {
                                if (id != 30322) {
                                    // Any id not listed here throws, so a new id needs its own
                                    // branch.
                                    throw m0_2.a(null, "Unexpected id: $id")
                                }
                                elementState.d(id)
                                elementState.x.x = ByteArray(contentSize)
                                input.readFully(elementState.x.x, 0, contentSize)
                                return
                            }
                            elementState.d(id)
                            elementState.x.l = ByteArray(contentSize)
                            input.readFully(elementState.x.l, 0, contentSize)
                            return
                        }
                        // The buffer is zeroed and the value is read into its last contentSize
                        // bytes, so shorter values get leading zeros. For example, 0x12 0x34
                        // becomes 0x00001234. A contentSize over 4 gives a negative offset.
                        Arrays.fill(parsableByteArray.a, 0.toByte())
                        input.readFully(
                            parsableByteArray.a,
                            4 - contentSize,
                            contentSize
                        )
                        parsableByteArray.J(0)
                        elementState.z = parsableByteArray.z().toInt()
                        return
                    }
                    val keyBytes = ByteArray(contentSize)
                    input.readFully(keyBytes, 0, contentSize)
                    elementState.d(id)
                    elementState.x.k = f0_2(1, 0, keyBytes, 0)
                    return
                }
                elementState.d(id)
                elementState.x.j = ByteArray(contentSize)
                input.readFully(elementState.x.j, 0, contentSize)
                return
            }
            elementState.d(id)
            val track = elementState.x
            val fourCc = track.h
            // The payload is kept only for these two values of track.h. Any other value skips it.
            if (fourCc != 1685485123 && fourCc != 1685480259) {
                input.y(contentSize)
                return
            }
            track.P = ByteArray(contentSize)
            input.readFully(track.P, 0, contentSize)
        } else if (elementState.J == 2) {
            val trackState2 = sparseArray.get(elementState.P) as l5.c_2
            val blockAdditionalId = elementState.S
            val parsableByteArray2 = elementState.p
            // Only S == 4 on a track whose c is "V_VP9" keeps the data. Any other pair skips it.
            if (blockAdditionalId == 4 && "V_VP9" == trackState2.c) {
                parsableByteArray2.G(contentSize)
                input.readFully(parsableByteArray2.a, 0, contentSize)
                return
            }
            input.y(contentSize)
        }
    }

    /**
     * Returns false for kinds 6 and 17. The default kind returns true only when the fragment is
     * active and the result is true.
     */
    override fun contains(value: Any?): Boolean {
        when (kind) {
            6 -> {
                val response = value as ApiResponse?
                val fragment = target as AgendaFragment
                // An inactive fragment gets no UI update, which also leaves its list disabled.
                if (!AppUtils.isInactive(fragment)) {
                    val list = fragment.recyclerView
                    if (list != null) {
                        (list as StickyListHeadersRecyclerGridView).isEnabled = true
                    }
                    if (ApiResponse.isSuccess(response)) {
                        CoreUtils.setNeedsRefresh(fragment.context, false)
                        NotificationCenter.post(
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
            17 -> {
                val response = value as ApiResponse?
                val invitationDialogFragment = target as InvitationDialogFragment
                if (AppUtils.isInactive(invitationDialogFragment)) {
                    return false
                }
                // Any exception while handling the result is dropped. The finally block still
                // re-enables the list that clear2 disabled.
                try {
                    if (ApiResponse.isSuccess(response)) {
                        CoreUtils.setNeedsRefresh(
                            invitationDialogFragment.context,
                            false
                        )
                        if (invitationDialogFragment.activity is InvitationHost) {
                            (invitationDialogFragment.activity as FensaRiaActivity).refreshSection(
                                20
                            )
                        }
                        AppHelpersAlerts.showToast(
                            R.string.Done,
                            invitationDialogFragment.activity,
                            0
                        )
                        invitationDialogFragment.dismiss()
                    } else if (response == null || StringUtils.isEmptyObject(response.payload)) {
                        if (com.bumptech.glide.d_2.h(
                                R.string.You_are_not_connected_to_the_Internet,
                                invitationDialogFragment
                            )
                        ) {
                            AppHelpersAlerts.showToast(
                                R.string.An_error_has_occured__please_try_later,
                                invitationDialogFragment.activity,
                                1
                            )
                        }
                    } else {
                        com.bumptech.glide.d_2.d0(
                            invitationDialogFragment.activity,
                            response.payload as String
                        )
                    }
                } catch (exception: Exception) {
                } finally {
                    if (invitationDialogFragment.listView != null && !AppUtils.isInactive(
                            invitationDialogFragment
                        )
                    ) {
                        invitationDialogFragment.listView.isEnabled = true
                    }
                }
                return false
            }
            else -> {
                val result = value as Boolean?
                var booleanValue = false
                val addTripItemFragment = target as AddTripItemFragment
                if (!AppUtils.isInactive(addTripItemFragment)) {
                    if (result != null && result) {
                        CoreUtils.setNeedsRefresh(addTripItemFragment.context, false)
                        NotificationCenter.post(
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
     * Tries every subset of candidates from index onward, including each candidate before
     * excluding it. Subsets that keep earlier candidates are tried first, and the first one that
     * passes is returned. With n candidates this can take 2^n calls.
     */
    fun resolveCombination(config: n0_2, candidates: ArrayList<*>, index: Int, selected: List<*>): i0.e_2 {
        if (index >= candidates.size) {
            // A subset is built from config.f plus the chosen candidates. Every feature in it must
            // pass b, then validateCombination must pass.
            val set = (config.f as Set<*>) + selected
            set.toString()
            Objects.toString(config.d as List<*>)
            Build.VERSION.SDK_INT
            val cameraInfo = target as k0.a0_2
            val combination = g0.c_2(set)
            for (entry in set) {
                val feature = entry as f0.b_2
                if (!feature.b(config, cameraInfo)) {
                    feature.toString()
                    Build.VERSION.SDK_INT
                    return i0.b_2.a
                }
            }
            try {
                CoreUtils.validateCombination(cameraInfo, config, combination)
            } catch (exception: IllegalArgumentException) {
                Build.VERSION.SDK_INT
                return i0.b_2.a
            } catch (exception: o0.e_2) {
                Build.VERSION.SDK_INT
                return i0.b_2.a
            }
            return i0.a_2(g0.c_2(set))
        }
        val next = index + 1
        val candidate = candidates[index]
        val extended = ArrayList<Any?>(selected.size + 1)
        extended.addAll(selected)
        extended.add(candidate)
        val result = resolveCombination(config, candidates, next, extended)
        if (result is i0.a_2) {
            return result
        }
        return resolveCombination(config, candidates, next, selected)
    }

    /**
     * Disables the list while a request runs. contains re-enables it for kind 17 in every case,
     * but for kind 6 only when the fragment is active.
     */
    override fun clear2() {
        when (kind) {
            6 -> ((target as AgendaFragment).recyclerView as StickyListHeadersRecyclerGridView).isEnabled = false
            17 -> (target as InvitationDialogFragment).listView.isEnabled = false
        }
    }

    /**
     * Applies an unsigned integer element. Ids not listed are ignored. The ones checked against a
     * fixed value throw when the value differs.
     */
    @Throws(m0_2::class)
    fun applyElementValue(id: Int, value: Long) {
        val elementState = target as l5.d_2
        // Id 20529 accepts only 0 and id 20530 accepts only 1, as the messages below show.
        if (id != 20529) {
            if (id != 20530) {
                when (id) {
                    131 -> {
                        elementState.d(id)
                        elementState.x.e = value.toInt()
                    }
                    136 -> {
                        elementState.d(id)
                        elementState.x.X = value == 1L
                    }
                    155 -> elementState.L = elementState.l(value)
                    159 -> {
                        elementState.d(id)
                        elementState.x.Q = value.toInt()
                    }
                    176 -> {
                        elementState.d(id)
                        elementState.x.n = value.toInt()
                    }
                    179 -> {
                        elementState.c(id)
                        elementState.F.a(
                            elementState.l(value)
                        )
                    }
                    186 -> {
                        elementState.d(id)
                        elementState.x.o = value.toInt()
                    }
                    215 -> {
                        elementState.d(id)
                        elementState.x.d = value.toInt()
                    }
                    231 -> elementState.E = elementState.l(value)
                    238 -> elementState.S = value.toInt()
                    // Only the first value is stored, because H blocks any later ones.
                    241 -> if (!elementState.H) {
                        elementState.c(id)
                        elementState.G.a(value)
                        elementState.H = true
                    }
                    251 -> elementState.T = true
                    16871 -> {
                        elementState.d(id)
                        elementState.x.h = value.toInt()
                    }
                    16980 -> if (value != 3L) {
                        throw m0_2.a(null, "ContentCompAlgo $value not supported")
                    }
                    // Only versions 1 and 2 are accepted.
                    17029 -> if (value < 1L || value > 2L) {
                        throw m0_2.a(null, "DocTypeReadVersion $value not supported")
                    }
                    17143 -> if (value != 1L) {
                        throw m0_2.a(null, "EBMLReadVersion $value not supported")
                    }
                    18401 -> if (value != 5L) {
                        throw m0_2.a(null, "ContentEncAlgo $value not supported")
                    }
                    18408 -> if (value != 1L) {
                        throw m0_2.a(null, "AESSettingsCipherMode $value not supported")
                    }
                    // The value is stored relative to s.
                    21420 -> elementState.A = value + elementState.s
                    21432 -> {
                        val mode = value.toInt()
                        elementState.d(id)
                        // The raw values are remapped: 1 becomes 2 and 3 becomes 1. Values not
                        // listed leave y unchanged.
                        when (mode) {
                            0 -> elementState.x.y = 0
                            1 -> elementState.x.y = 2
                            3 -> elementState.x.y = 1
                            15 -> elementState.x.y = 3
                        }
                    }
                    21680 -> {
                        elementState.d(id)
                        elementState.x.q = value.toInt()
                    }
                    21682 -> {
                        elementState.d(id)
                        elementState.x.s = value.toInt()
                    }
                    21690 -> {
                        elementState.d(id)
                        elementState.x.r = value.toInt()
                    }
                    21930 -> {
                        elementState.d(id)
                        elementState.x.W = value == 1L
                    }
                    21938 -> {
                        elementState.d(id)
                        val track = elementState.x
                        track.z = true
                        track.p = value.toInt()
                    }
                    21945 -> {
                        elementState.d(id)
                        // 1 and 2 swap places. Other values leave C unchanged.
                        when (value.toInt()) {
                            1 -> elementState.x.C = 2
                            2 -> elementState.x.C = 1
                        }
                    }
                    21946 -> {
                        elementState.d(id)
                        val transfer = u3.g_2.g(value.toInt())
                        // u3.g_2 returns -1 for values it has no mapping for, and those values
                        // leave B unchanged.
                        if (transfer != -1) {
                            elementState.x.B = transfer
                        }
                    }
                    21947 -> {
                        elementState.d(id)
                        elementState.x.z = true
                        val colorSpace = u3.g_2.f(value.toInt())
                        if (colorSpace != -1) {
                            elementState.x.A = colorSpace
                        }
                    }
                    21948 -> {
                        elementState.d(id)
                        elementState.x.D = value.toInt()
                    }
                    21949 -> {
                        elementState.d(id)
                        elementState.x.E = value.toInt()
                    }
                    21998 -> {
                        elementState.d(id)
                        elementState.x.g = value.toInt()
                    }
                    22186 -> {
                        elementState.d(id)
                        elementState.x.T = value
                    }
                    22203 -> {
                        elementState.d(id)
                        elementState.x.U = value
                    }
                    25188 -> {
                        elementState.d(id)
                        elementState.x.R = value.toInt()
                    }
                    30114 -> elementState.U = value
                    30321 -> {
                        elementState.d(id)
                        when (value.toInt()) {
                            0 -> elementState.x.t = 0
                            1 -> elementState.x.t = 1
                            2 -> elementState.x.t = 2
                            3 -> elementState.x.t = 3
                        }
                    }
                    2352003 -> {
                        elementState.d(id)
                        elementState.x.f = value.toInt()
                    }
                    2807729 -> elementState.t = value
                }
            } else if (value != 1L) {
                throw m0_2.a(null, "ContentEncodingScope $value not supported")
            }
        } else if (value != 0L) {
            throw m0_2.a(null, "ContentEncodingOrder $value not supported")
        }
    }

    override fun onLoadStart() {
        when (kind) {
            18 -> {
                val holder = target as s7.x_2
                val layout = holder.c as ImageViewController
                val menuState = holder.d as TaltaNixState?
                if (menuState != null) {
                    // Hidden when the menu state has images, shown otherwise. Nothing changes
                    // while there is no menu state.
                    if (menuState.hasImages()) {
                        layout.setVisibility(View.GONE)
                    } else {
                        layout.setVisibility(View.VISIBLE)
                    }
                }
            }
            else -> (target as MapFragmentHolder).shouldRefresh = true
        }
    }

    fun deleteRows(table: String?, whereClause: String?, whereArgs: Array<String?>?): Boolean {
        val holder = target as MultiHandler
        val writableDatabase = (holder.target as DatabaseUpgradeHelper).writableDatabase
        // True only when at least one row was deleted. A filter that matches nothing returns
        // false.
        return writableDatabase.delete(table, whereClause, whereArgs) > 0
    }

    override fun K(menu: n.k_2) {
        val delegate = target as g0_2
        val callback = delegate.b
        // When delegate.a.a.p() is true the panel is closed and nothing is prepared. Otherwise it
        // opens only if onPreparePanel agrees.
        if (delegate.a.a.p()) {
            callback.onPanelClosed(108, menu)
            return
        }
        if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }

    fun onStateChanged(value: Boolean) {
        val player = target as y2_2
        player.a0.M0(player.E, value)
    }

    override fun a(menu: n.k_2, allMenusAreClosing: Boolean) {
        (target as b0_2).v(menu)
    }

    override fun b(): Any {
        val factory = target as g8.n_2
        return g8.t_2(
            factory.b as j8.e_2,
            factory.c as j8.e_2,
            factory.d as j8.e_2,
            factory.e as j8.e_2,
            factory.f as g8.p_2,
            factory.i as g8.p_2,
            factory.t as s7.x_2
        )
    }

    override fun c(): k0_2? {
        return wrapImage((target as t8.p_2).c())
    }

    override fun close() {
        (target as t8.p_2).close()
    }

    override fun onPositionSelected(position: Int) {
        val activity = target as BaseGuideBrowserMapActivity
        // Nothing happens before the pager exists.
        val viewPager = activity.viewPager ?: return
        // The flag is set before the page changes, so the callback can tell a code-driven change
        // from a swipe.
        activity.isPagingFromCode = true
        viewPager.f(activity.pageChangeCallback)
        // A negative position is clamped to the first page.
        activity.viewPager.setCurrentItem(Math.max(position, 0))
        activity.viewPager.b(activity.pageChangeCallback)
    }

    override fun e(): Int {
        return (target as t8.p_2).e()
    }

    override fun f() {
        (target as t8.p_2).f()
    }

    override fun onShowContent() {
        when (kind) {
            4 -> DialogHelper.onResetRequested(target as PasswordResetDialog)
            else -> {
                val webView = (target as PasswordChangeWebDialog).webView
                webView?.visibility = View.VISIBLE
            }
        }
    }

    override fun getHeight(): Int {
        return (target as t8.p_2).getHeight()
    }

    override fun getSurface(): Surface? {
        return (target as t8.p_2).getSurface()
    }

    override fun getWidth(): Int {
        return (target as t8.p_2).getWidth()
    }

    override fun h(cornerSize: hb.d_2): hb.d_2 {
        if (cornerSize is hb.n_2) {
            return cornerSize
        }
        // An hb.n_2 is returned unchanged. Any other size is wrapped with the negated k() of the
        // target.
        return hb.b_2(-(target as hb.j).k(), cornerSize)
    }

    override fun i(): Int {
        return (target as t8.p_2).i()
    }

    override fun onLoadFailed(): Boolean {
        when (kind) {
            18 -> {
                val holder = target as s7.x_2
                if ((holder.d as TaltaNixState?) != null) {
                    (holder.c as ImageViewController).setVisibility(View.GONE)
                }
                // Both branches return false.
                return false
            }
            else -> {
                val fragment = target as MapFragmentHolder
                // The category is compared without regard to case. Only "accommodation" reloads
                // the header image and keeps shouldRefresh set.
                if ("accommodation".equals(fragment.item.category, ignoreCase = true)) {
                    fragment.shouldRefresh = true
                    (fragment.header.view as ImageViewController).reload()
                } else {
                    fragment.shouldRefresh = false
                }
                return false
            }
        }
    }

    override fun isEmpty2(): Boolean {
        when (kind) {
            6 -> {
                val fragment = target as AgendaFragment
                val items = fragment.items
                // The offline check runs only when the agenda already has items. An empty or null
                // list returns false.
                return items != null && items.size > 0 &&
                    com.bumptech.glide.d_2.h(
                        R.string.You_are_not_connected_to_the_Internet,
                        fragment
                    )
            }
            17 -> {
                val invitationDialogFragment = target as InvitationDialogFragment
                // Once the invitation has been sent, this is always false.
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

    override fun dismissOrHide() {
        when (kind) {
            4 -> (target as PasswordResetDialog).dismiss()
            else -> {
                val passwordChangeWebDialog = target as PasswordChangeWebDialog
                val webView = passwordChangeWebDialog.webView
                webView?.visibility = View.GONE
                passwordChangeWebDialog.closeDialog()
            }
        }
    }

    override fun onStart() {
    }

    override fun n(view: View): Boolean {
        val viewPager2 = view as ViewPager2
        val provider = target as s7.o_2
        val previousItem = viewPager2.currentItem - 1
        val pager = provider.e as ViewPager2
        // The pager steps back one page, animated, only while its r0 is set. The view is always
        // reported as handled.
        if (pager.r0) {
            pager.e(previousItem, true)
        }
        return true
    }

    override fun o(listener: a1_2, executor: Executor) {
        (target as t8.p_2).o(hx.c_2(this, listener, 3), executor)
    }

    override fun onApplyWindowInsets(view: View, insets: a2_2): a2_2 {
        val behavior = target as jb.g_2
        // The three inset values are stored before e() runs. The insets are returned unchanged,
        // not consumed.
        behavior.l = insets.a()
        behavior.m = insets.b()
        behavior.n = insets.c()
        behavior.e()
        return insets
    }

    override fun onPause() {
        val callback = target as CameraCallback
        callback.pause()
    }

    override fun q(menu: n.k_2): Boolean {
        val callback = (target as b0_2).T.callback
        callback?.onMenuOpened(108, menu)
        return true
    }

    override fun r(velocity: Float): Boolean {
        // A zero fling does nothing and reports it was not handled.
        if (velocity == 0.0f) {
            return false
        }
        // Any running scroll animation is stopped before the new fling starts.
        z()
        (target as NestedScrollView).j(velocity.toInt())
        return true
    }

    override fun s(menu: n.k_2, item: MenuItem): Boolean {
        return false
    }

    override fun onStop() {
    }

    override fun onResume() {
    }

    override fun getSelection(): Any? {
        when (kind) {
            6 -> {
                val fragment = target as AgendaFragment
                val items = fragment.items
                val geocoder = fragment.geocoder
                // Each agenda item becomes one JSON entry. Items that fail while being read or
                // turned into JSON are skipped, not failing the whole batch.
                val activities = JSONArray()
                for (activityItem in items) {
                    val item = activityItem as ActivityItem
                    var start = 0L
                    var end = 0L
                    var offsetHours: Double? = null
                    var title: String? = null
                    try {
                        start = item.startTime
                        end = item.endTime
                        val timeZone = item.timeZone
                        // The offset is whole hours, truncated. For example, +05:30 is 19800 s,
                        // and 19800 / 60 / 60 = 5. It is null when there is no time zone or when
                        // start is not positive.
                        offsetHours = if (!StringUtils.isEmpty(timeZone) && start > 0L) java.lang.Double.valueOf(
                            (AppHelpers.toZonedDateTime(start, timeZone).offset.totalSeconds / 60 / 60).toDouble()
                        ) else null
                        title = item.title
                    } catch (jsonException: JSONException) {
                        continue
                    }
                    try {
                        activities.put(
                            CameraHelper.buildActivityJson(
                                title,
                                item.details,
                                null,
                                offsetHours,
                                AppHelpers.formatIso(start), AppHelpers.formatIso(end),
                                item.address,
                                null,
                                item.comment,
                                null,
                                null,
                                null,
                                item.place,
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
                val locale = ImageUrls.locale
                args[1] = ApiEndpoints.host
                args[2] = tripId
                return org.slf4j.helpers.k_2.h(
                    "POST",
                    String.format(locale, "%s://%s/%d/activities", *args),
                    RequestHeaders.forContext(context),
                    activities.toString(),
                    true,
                    context
                )
            }
            17 -> {
                val invitationDialogFragment = target as InvitationDialogFragment
                try {
                    val itemAdapter = invitationDialogFragment.listView.adapter as FlightAdapter?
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
                val data = AppUtils.getStringArg("KY_DATA", "", addTripItemFragment.arguments)
                val result: Boolean
                // Empty arguments give false and nothing is sent.
                if (StringUtils.isEmpty(data)) {
                    result = false
                } else {
                    val jSONObject = JSONObject(data)
                    // optInt returns 0 when the key is missing, so a missing id is sent as 0.
                    val voyageId = jSONObject.optInt("voyage_id")
                    val activityId = jSONObject.optJSONObject("activities").optInt("id")
                    TravelApi.addActivity(voyageId, addTripItemFragment.context, activityId)
                    result = true
                }
                return result
            }
        }
    }

    override fun onDestroy() {
    }

    override fun x(): Float {
        // The scroll factor is negated before it is returned.
        return -(target as NestedScrollView).verticalScrollFactorCompat
    }

    override fun y(): k0_2? {
        return wrapImage((target as t8.p_2).y())
    }

    override fun z() {
        (target as NestedScrollView).d.abortAnimation()
    }
}

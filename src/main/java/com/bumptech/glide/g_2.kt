/*
 * Provides a Glide module base class whose hooks do nothing by default, plus a companion of
 * unrelated static helpers. The helpers cover argument and state checks that throw with formatted
 * messages, and cursor readers that return -1 or "" for missing columns. They also build SQL
 * fragments and queries for tags and POI lists, import tag and main-screen-visit JSON into table
 * rows, encrypt and decrypt field values with a secret derived from string resources, handle
 * files, descriptors and zip archives, wrap drawable and edge-effect calls, and build a weather
 * request. Some helpers depend on others: M builds a quoted SKU list and hands it to C, J reads
 * through z and G, F reads through X, and P stores its JSON through x. The only shared mutable
 * state is the flag a, which u requires to be non-null before it checks the thread.
 */
package com.bumptech.glide

import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.StrictMode
import android.view.View
import android.widget.EdgeEffect

import androidx.appcompat.widget.TooltipCompat
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.MutableLiveData

import com.globus.avalon.guides.R
import com.velbevik.GlideModuleImpl

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.io.Serializable
import java.net.URI
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.time.LocalDateTime
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.Executor
import java.util.zip.ZipException

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

import org.json.JSONArray
import org.json.JSONObject
import org.maplibre.android.camera.CameraPosition

import util.AppUtils
import app.util3.Base64Coder
import app.util3.GeoUtils
import util.LocaleUtils
import app.database.DatabaseAccessor
import app.database.PoiSqlQueries
import app.database.TripDatabase
import app.prefs.UserPrefs
import app.text.StringConcat
import app.text.SqlFormatter
import androidx.core.widget.EdgeEffectCompat
import app.voyage.VoyageDao
import app.state4.RunStatus
import app.database.GuideRepository
import app.region.RegionInfo
import request.WeatherRequest
import weather.WeatherLocationType
import app.weather.ForecastMode
import geo.WeatherLocation
import app.config.DownloadClient
import app.guide.sync.GuideSyncHelper
import work.OperationResolver
import tracing.TraceOperation
import map.CameraState
import zip.CentralDirectory
import com.velbevik.dao.model.container.travel.ItemType
import com.velbevik.dao.model.container.travel.TripRole

/**
 * Abstract Glide module base: the two configuration hooks are empty unless a subclass overrides
 * them, and R decides per instance whether the module reports true.
 */
abstract class g_2 {
    /**
     * Empty by default, so the builder is left unchanged unless a subclass overrides this.
     */
    open fun b(context: Context?, builder: GlideBuilder?) {
    }

    /**
     * Empty by default; an override can register components on the registry once glide exists.
     */
    open fun Y(context: Context?, glide: Glide?, registry: Registry?) {
    }

    /**
     * The result is false for GlideModuleImpl and any subclass of it, and true for every other
     * subclass of g_2.
     */
    open fun R(): Boolean {
        return this !is GlideModuleImpl
    }

    companion object {
        /**
         * Tri-state flag read only by u. Null makes u fail with an IllegalStateException, true
         * makes u require the main looper, and false turns the thread check off. Nothing in this
         * class assigns it.
         */
        @JvmField
        var a: Boolean? = null

        /**
         * Appends one element the way a joiner would: a supplied transform wins, CharSequence and
         * null go in directly, Char goes in as a character, and any other value goes in through
         * toString.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun a(
            builder: StringBuilder, part: Any?,
            transform: Function1<Any?, *>?
        ) {
            if (transform != null) {
                // The transform's result is cast to CharSequence, so a transform that returns any
                // other type throws ClassCastException here.
                builder.append(transform.invoke(part) as CharSequence?)
            } else if (part == null || part is CharSequence) {
                // StringBuilder.append with a null CharSequence writes the four characters "null",
                // so a null part still leaves text in the builder.
                builder.append(part as CharSequence?)
            } else if (part !is Char) {
                builder.append(part.toString() as CharSequence)
            } else {
                builder.append(part)
            }
        }

        @JvmStatic
        fun m(obj: Any?, message: String?) {
            // The message goes through toString, so a null message yields the exception text
            // "null" rather than no message.
            if (obj == null) {
                throw NullPointerException(message.toString())
            }
        }

        @JvmStatic
        fun n(obj: Any?, errorMessageTemplate: String?, arg: Any?) {
            if (obj == null) {
                // The message is formatted only on failure, so a passing check costs no string
                // work.
                throw NullPointerException(GuideSyncHelper.formatTemplate(errorMessageTemplate, arg))
            }
        }

        /**
         * Collects the product_sku of each tag object, looks up their display names through C, and
         * joins them with "---###---". It returns "" for an empty array or when no SKU is
         * non-blank, and null when any exception is thrown, including a null runStatus or db.
         */
        @JvmStatic
        fun M(
            ts: JSONArray?, runStatus: RunStatus?,
            db: TripDatabase?
        ): String? {
            if (AppUtils.isEmpty(ts)) {
                return ""
            }
            try {
                val sb = StringBuilder()
                var i = 0
                // Stops as soon as runStatus is no longer running, so a cancelled run yields only
                // the tags read so far.
                while (i < ts!!.length() && runStatus!!.isRunning) {
                    // optJSONObject returns null for a non-object element, and the chained
                    // optString then throws, which the outer catch turns into a null result.
                    val tag = ts.optJSONObject(i).optString("product_sku")
                    if (!AppUtils.isBlank(tag)) {
                        sb.append("'")
                        // quotes are doubled so the value stays a single SQL literal
                        sb.append(tag.replace("'", "''"))
                        sb.append("'")
                        // The comma depends on the index, not on whether a later tag is non-blank.
                        // For SKUs A, B and a blank third, this gives 'A','B', and the check below
                        // removes the trailing comma.
                        if (i != ts.length() - 1) {
                            sb.append(",")
                        }
                    }
                    i++
                }
                // Needed because a blank last element leaves the previous element's comma
                // dangling, which would break the IN list in C.
                if (sb.endsWith(",")) {
                    sb.setLength(sb.length - 1)
                }
                if (AppUtils.isBlank(sb.toString())) {
                    return ""
                }
                try {
                    C(sb, db!!).use { cursor ->
                        val sb2 = StringBuilder()
                        // A null cursor from C skips the loop and returns "". Each row adds the
                        // separator unless it is the cursor's final row, so three rows give
                        // n1---###---n2---###---n3.
                        while (cursor != null && cursor.moveToNext() && runStatus!!.isRunning) {
                            sb2.append(cursor.getString(0))
                            if (cursor.position != cursor.count - 1) {
                                sb2.append("---###---")
                            }
                        }
                        return sb2.toString()
                    }
                } catch (e: Exception) {
                }
            } catch (e2: Throwable) {
            }
            // Reached only after an exception has been swallowed, so null here always means
            // failure rather than an empty result.
            return null
        }

        /**
         * Inserts one ZTAGTRAVEL row per tag and one ztranslation row per non-blank translated
         * name, reusing the caller's ContentValues for every row. A type of "prod" (any case)
         * files the id under the zidmtrip or ZMODELID column, and any other type files it under
         * the share-id columns. A missing id is stored as -1.
         */
        @JvmStatic
        fun Q(
            ts: JSONArray?,
            values: ContentValues, runStatus: RunStatus?, db: DatabaseAccessor?,
            syncContext: GuideRepository?
        ) {
            if (AppUtils.isEmpty(ts)) {
                return
            }
            val tagsJA: JSONArray = ts!!
            var i = 0
            // runStatus is checked on every tag and db is force-unwrapped on insert, so a null for
            // either throws NullPointerException out of this method.
            while (i < tagsJA.length() && runStatus!!.isRunning) {
                // Clearing is required because values is shared across rows; without it a zidmtrip
                // from a "prod" tag would leak into a following non-prod row.
                values.clear()
                val jOb = tagsJA.optJSONObject(i)
                values.put("zname", jOb.optString("name"))
                values.put("ZSKU", jOb.optString("product_sku"))
                if ("prod".equals(jOb.optString("type"), ignoreCase = true)) {
                    values.put("zidmtrip", AppUtils.optIntOrDefault(-1, "id", jOb))
                } else {
                    values.put("zidshare", AppUtils.optIntOrDefault(-1, "id", jOb))
                }
                db!!.insertRow("ZTAGTRAVEL", values)
                if (jOb.has("translations")) {
                    val translations = jOb.optJSONObject("translations")
                    // optJSONObject yields null when translations is not an object, and then
                    // length() throws.
                    if (translations.length() > 0) {
                        val iterator: MutableIterator<String> = translations.keys()
                        // runStatus is known to be non-null here because the outer loop already
                        // force-unwrapped it.
                        while (iterator.hasNext() && runStatus.isRunning) {
                            values.clear()
                            val key = iterator.next()
                            values.put("ZMODELTYPE", "tag_travel")
                            if ("prod".equals(jOb.optString("type"), ignoreCase = true)) {
                                values.put("ZMODELID", AppUtils.optIntOrDefault(-1, "id", jOb))
                            } else {
                                values.put("ZMODELIDSHARE", AppUtils.optIntOrDefault(-1, "id", jOb))
                            }
                            values.put("ZLANGUAGE", key)
                            val translatedName = translations.optString(key)
                            // A blank translation is skipped after its key columns were put, and
                            // the next iteration's clear discards those partial values.
                            if (AppUtils.isBlank(translatedName)) {
                                continue
                            }
                            values.put("zname", translatedName)
                            db.insertRow("ztranslation", values)
                        }
                    }
                }
                i++
            }
        }

        @JvmStatic
        fun N(context: Context): File? {
            val cacheDir = context.cacheDir
            if (cacheDir == null) {
                return null
            }
            val prefix: String =
                ".font" + Process.myPid() + "-" + Process.myTid() + "-"
            var i = 0
            while (i < 100) {
                val file = File(cacheDir, prefix + i)
                try {
                    // createNewFile returns false when the name is already taken, so two threads
                    // cannot be handed the same file.
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                    // Continue trying the next file name until we hit the bound.
                }
                i++
            }
            return null
        }

        @JvmStatic
        fun v(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                }
            }
        }

        @JvmStatic
        fun w(file: File, resources: Resources, resId: Int): Boolean {
            var input: InputStream? = null
            try {
                val rawStream = resources.openRawResource(resId)
                input = rawStream
                // Disk writes are allowed for this thread only for the duration of the copy; the
                // finally block restores the previous policy even when the copy fails.
                val policy = StrictMode.allowThreadDiskWrites()
                var output: FileOutputStream? = null
                try {
                    val fileStream = FileOutputStream(file, false)
                    output = fileStream
                    val buffer = ByteArray(1024)
                    while (true) {
                        val read = rawStream.read(buffer)
                        if (read == -1) {
                            break
                        }
                        fileStream.write(buffer, 0, read)
                    }
                    return true
                } catch (e: IOException) {
                    e.message
                    return false
                } finally {
                    // The output is closed before the policy is restored, and the input is closed
                    // last by the outer finally.
                    v(output)
                    StrictMode.setThreadPolicy(policy)
                }
            } finally {
                v(input)
            }
        }

        @JvmStatic
        fun g0(row: String?): String {
            // Builds a SQL expression that yields a single space when the column is null or empty.
            // For row ZNAME it gives: case when ifnull(ZNAME,'')=='' then ' ' else ZNAME end. The
            // argument is inserted verbatim.
            return "case when ifnull(" + row + ",'')=='' then ' ' else " + row + " end"
        }

        @JvmStatic
        fun A(column: String?): String {
            val sb = StringBuilder(" coalesce(")
            sb.append("ZTI_DESTINATION ")
            sb.append(".").append(column)
            sb.append(",ZTI_TRANSPORT ").append(".").append(column)
            sb.append(",ZTI_SERVICE").append(".").append(column)
            sb.append(",ZTI_CRUISE").append(".").append(column)
            sb.append(",ZTI_MAINSCREENVISIT").append(".").append(column)
            sb.append(",ZTI_ACTIVITY").append(".").append(column)
            sb.append(",ZTI_ACCOMMODATION").append(".").append(column)
            sb.append(") ")
            return sb.toString()
        }

        @JvmStatic
        fun P(
            voyageId: Int, creatorId: Int, allDays: Array<LocalDateTime>?,
            values: ContentValues, mainScreenVisit: JSONObject,
            trip: TripRole?, db: DatabaseAccessor
        ) {
            val curVisit = mainScreenVisit.optJSONObject("visit")
            if (curVisit == null) return

            var aux = AppUtils.orDefault(curVisit.optString("start"), "")
            // When a start is present it sets the start epoch seconds and two positions derived
            // from allDays. Otherwise only day_number from the JSON is used, defaulting to 0
            // through optInt, and zstartdate is not set.
            if (!AppUtils.isBlank(aux)) {
                values.put("zstartdate", v3.TripUtils.parseInstantEpochSeconds(aux))
                values.put("ZDAYNUMBER", app.dispatch3.AppUtils.findDayIndex(v3.TripUtils.parseLocalDateTime(aux), allDays ?: emptyArray()))
                // allDays is passed as given here, unlike the line above, which substitutes an
                // empty array for null.
                values.put("ZDAYDESTINATION", app.dispatch3.AppUtils.findIndexLocal(v3.TripUtils.parseLocalDateTime(aux)!!, allDays))
            } else {
                values.put("ZDAYNUMBER", curVisit.optInt("day_number"))
            }
            values.put("ZPERIODTYPEID", curVisit.optInt("period_type_id"))

            aux = AppUtils.orDefault(curVisit.optString("end_time"), "")
            // zenddate is set only when end_time is non-blank, so the column keeps whatever the
            // caller left in values otherwise.
            if (!AppUtils.isBlank(aux)) {
                values.put("zenddate", v3.TripUtils.parseInstantEpochSeconds(aux))
            }
            val mainScreenVisitId = curVisit.optInt("id")
            values.put("zid", mainScreenVisitId)
            // This mutates the caller's JSON before serialization, so the added key ends up in
            // ZDATA. A missing creator_id is stored as 0.
            mainScreenVisit.put("hk_and_creator_id", mainScreenVisit.optInt("creator_id"))
            values.put("zvoyageid", voyageId)
            // The full object, not just the visit, is stored encrypted and Base64-encoded through
            // x.
            values.put("ZDATA", x(db.context, mainScreenVisit.toString()))
            // optInt with -1 marks absent POI ids, the same sentinel the cursor readers below use.
            values.put("ZPOIIDMTRIP", curVisit.optInt("poi_id", -1))
            values.put("ZPOIIDSHARE", curVisit.optInt("user_poi_id", -1))

            db.insertRow("ZTI_MAINSCREENVISIT", values)

            VoyageDao.insertTripRoleRelation(
                mainScreenVisitId, voyageId, creatorId,
                ItemType.MAIN_SCREEN_VISIT, trip, db
            )
        }

        @JvmStatic
        fun F(field: String, cursor: Cursor, context: Context): String {
            val value = X(field, cursor)
            if (!AppUtils.isBlank(value)) {
                try {
                    val sk: String = AppUtils.decryptDesStrict(
                        context.getString(R.string.ASDADFGTT_sk),
                        context.getString(R.string.ASDADFGTT_em),
                        context.getString(R.string.ASDADFGTT_ss)
                    )
                    val encrypted: ByteArray = Base64Coder.decode(value)
                    // The derived secret's UTF-8 bytes become the raw AES key, so its length
                    // decides the AES variant, and any length other than 16, 24 or 32 bytes makes
                    // init throw and the method return "".
                    val skeySpec = SecretKeySpec(sk.toByteArray(), "AES")
                    val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec)
                    val original: ByteArray = cipher.doFinal(encrypted)
                    // The plaintext is decoded with the platform default charset, which is UTF-8
                    // on Android.
                    return String(original)
                } catch (e: Exception) {
                    return ""
                }
            }
            return ""
        }

        @JvmStatic
        fun x(context: Context, value: String?): String {
            if (AppUtils.isBlank(value)) {
                return ""
            }
            val secret: String = AppUtils.decryptDesStrict(
                context.getString(R.string.ASDADFGTT_sk),
                context.getString(R.string.ASDADFGTT_em),
                context.getString(R.string.ASDADFGTT_ss)
            )
            return Base64Coder.encode(
                AppUtils.encrypt(secret, value!!.toByteArray(StandardCharsets.UTF_8))
            )
        }

        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun K(context: Context, path: String): ParcelFileDescriptor? {
            val file = File(path)
            if (file.exists()) {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            } else if (!path.startsWith("/")) {
                val cacheDir = context.cacheDir
                return ParcelFileDescriptor.open(
                    File(cacheDir, path), ParcelFileDescriptor.MODE_READ_ONLY
                )
            } else {
                val uri = URI.create("file://$path")
                val parse = Uri.parse(uri.toString())
                return context.contentResolver.openFileDescriptor(parse, "r")
            }
        }

        @JvmStatic
        fun T(context: Context, uri: Uri): MappedByteBuffer? {
            val contentResolver = context.contentResolver
            try {
                contentResolver.openFileDescriptor(uri, "r", null).use { descriptor ->
                    if (descriptor == null) {
                        return null
                    }
                    FileInputStream(descriptor.fileDescriptor).use { stream ->
                        val channel = stream.channel
                        val size = channel.size()
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun y(file: RandomAccessFile): CentralDirectory {
            // Scan back, looking for the End Of Central Directory field. If the zip file doesn't
            // have an overall comment (unrelated to any per-entry comments), we'll hit the EOCD
            // on the first try.
            val length = file.length()
            // Start where a record with no trailing comment would begin. For a 100-byte file this
            // is 78. Files shorter than 22 bytes are rejected immediately.
            var offset = length - 22L
            var stopOffset = 0L
            if (offset < 0L) {
                throw ZipException("File too short to be a zip file: " + file.length())
            }
            // Bounds the backward scan to the last 65558 bytes. For a 70000-byte file the scan
            // runs from 69978 down to 4442, and for small files lowestOffset is negative, so the
            // scan goes all the way to 0.
            val lowestOffset = length - 65558L
            if (lowestOffset >= 0L) {
                stopOffset = lowestOffset
            }
            // RandomAccessFile.readInt reads big-endian while zip fields are little-endian, so the
            // constant is byte-reversed once and each candidate int is compared to it directly.
            val endSig: Int = Integer.reverseBytes(101010256)
            do {
                file.seek(offset)
                if (file.readInt() == endSig) {
                    file.skipBytes(2) // diskNumber
                    file.skipBytes(2) // diskWithCentralDir
                    file.skipBytes(2) // numEntries
                    file.skipBytes(2) // totalNumEntries
                    val result = CentralDirectory(0)
                    // Reversing gives the little-endian value, and masking with 0xffffffff keeps
                    // sizes and offsets of 2^31 or more positive in the Long.
                    result.size = Integer.reverseBytes(
                        file.readInt()
                    ).toLong() and 0xffffffffL // centralDirSize
                    result.offset = Integer.reverseBytes(
                        file.readInt()
                    ).toLong() and 0xffffffffL // centralDirOffset
                    return result
                }
                // Steps back one byte at a time, so a matching byte pattern inside a trailing
                // comment would be taken as the record.
                offset--
            } while (offset >= stopOffset)
            throw ZipException("End Of Central Directory signature not found")
        }

        @JvmStatic
        fun U(cameraPosition: CameraPosition): CameraState {
            return CameraState(
                cameraPosition.target,
                cameraPosition.bearing,
                cameraPosition.tilt,
                cameraPosition.zoom,
                cameraPosition.padding
            )
        }

        @JvmStatic
        fun Z(drawable: Drawable, f: Float, f2: Float) {
            drawable.setHotspot(f, f2)
        }

        @JvmStatic
        fun a0(
            drawable: Drawable,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        ) {
            drawable.setHotspotBounds(left, top, right, bottom)
        }

        @JvmStatic
        fun b0(drawable: Drawable, i: Int) {
            drawable.layoutDirection = i
        }

        @JvmStatic
        fun c0(drawable: Drawable, i: Int) {
            drawable.setTint(i)
        }

        @JvmStatic
        fun d0(drawable: Drawable, colorStateList: ColorStateList?) {
            drawable.setTintList(colorStateList)
        }

        @JvmStatic
        fun e0(drawable: Drawable, mode: PorterDuff.Mode?) {
            drawable.setTintMode(mode)
        }

        @JvmStatic
        fun f0(view: View?, charSequence: CharSequence?) {
            TooltipCompat.setTooltipText(view!!, charSequence)
        }

        @JvmStatic
        fun h0(drawable: Drawable?): Drawable? {
            return if (drawable == null) null else DrawableCompat.unwrap<Drawable>(drawable)
        }

        @JvmStatic
        fun d(value: Int, errorMessageTemplate: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(GuideSyncHelper.formatTemplate(errorMessageTemplate, value))
            }
        }

        @JvmStatic
        fun e(obj: Any?, errorMessageTemplate: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(GuideSyncHelper.formatTemplate(errorMessageTemplate, obj))
            }
        }

        @JvmStatic
        fun f(errorMessageTemplate: String?, a: Int, b: Int, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(GuideSyncHelper.formatTemplate(errorMessageTemplate, a, b))
            }
        }

        @JvmStatic
        fun i(z: Boolean, str: String?, value: Long) {
            if (!z) {
                throw IllegalArgumentException(GuideSyncHelper.formatTemplate(str, value))
            }
        }

        @JvmStatic
        fun j(z: Boolean, str: String?, obj1: Serializable?, obj2: Serializable?) {
            if (!z) {
                throw IllegalArgumentException(GuideSyncHelper.formatTemplate(str, obj1, obj2))
            }
        }

        @JvmStatic
        fun k(z: Boolean, str: String?, a: Number?, b: Number?, c: Number?) {
            if (!z) {
                throw IllegalArgumentException(
                    GuideSyncHelper.formatTemplate(
                        str,
                        a,
                        b,
                        c
                    )
                )
            }
        }

        @JvmStatic
        fun h(z: Boolean, errorMessage: String?) {
            if (!z) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun g(z: Boolean) {
            if (!z) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun l(i: Int, size: Int) {
            if (i < 0 || i >= size) {
                throw IndexOutOfBoundsException(
                    if (i < 0) GuideSyncHelper.formatTemplate(
                        "%s (%s) must not be negative",
                        "index",
                        i
                    ) else if (size < 0) {
                        throw IllegalArgumentException(
                            "negative size: $size"
                        )
                    } else GuideSyncHelper.formatTemplate(
                        "%s (%s) must be less than size (%s)",
                        "index",
                        i,
                        size
                    )
                )
            }
        }

        @JvmStatic
        fun c(i: Int, size: Int, desc: String?): String {
            return if (i < 0) GuideSyncHelper.formatTemplate(
                "%s (%s) must not be negative",
                desc,
                i
            ) else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else GuideSyncHelper.formatTemplate(
                "%s (%s) must not be greater than size (%s)",
                desc,
                i,
                size
            )
        }

        @JvmStatic
        fun o(i: Int, size: Int) {
            if (i < 0 || i > size) {
                throw IndexOutOfBoundsException(
                    c(
                        i,
                        size,
                        "index"
                    )
                )
            }
        }

        @JvmStatic
        fun p(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start < 0 || start > size) c(
                        start,
                        size,
                        "start index"
                    ) else if (end < 0 || end > size) c(
                        end,
                        size,
                        "end index"
                    ) else GuideSyncHelper.formatTemplate(
                        "end index (%s) must not be less than start index (%s)",
                        end,
                        start
                    )
                )
            }
        }

        @JvmStatic
        fun r(obj: Any?, str: String?, z: Boolean) {
            if (!z) {
                throw IllegalStateException(GuideSyncHelper.formatTemplate(str, obj))
            }
        }

        @JvmStatic
        fun q(a: Int, str: String?, z: Boolean) {
            if (!z) {
                throw IllegalStateException(GuideSyncHelper.formatTemplate(str, a))
            }
        }

        @JvmStatic
        fun s(z: Boolean) {
            if (!z) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        fun t(z: Boolean, message: String?) {
            if (!z) {
                throw IllegalStateException(message.toString())
            }
        }

        @JvmStatic
        fun u(message: String) {
            check(a != null) { "ThreadUtils isn't correctly initialised" }
            if (a!! && Looper.myLooper() != Looper.getMainLooper()) {
                throw IllegalStateException(message + " interactions should happen on the UI thread.")
            }
        }

        @JvmStatic
        fun S(
            tracer: TraceOperation,
            label: String,
            executor: Executor,
            function: Function0<*>
        ): TraceOperation {
            val liveData = MutableLiveData<Any?>(TraceOperation.INITIAL_STATE)
            val future = CallbackToFutureAdapter.getFuture(OperationResolver(executor, tracer, label, function as Any, liveData))
            return TraceOperation().also { it.state = liveData; it.future = future }
        }

        @JvmStatic
        fun z(cursor: Cursor): Boolean {
            val showRating = H("ZSHOW_RATING", cursor)
            return showRating == 1
        }

        @JvmStatic
        fun J(cursor: Cursor): Float {
            if (z(cursor)) {
                return G("ZA_ZRATING", cursor)
            }
            return -1.0f
        }

        @JvmStatic
        fun B(
            subjectId: Int, sortKey: String?, poiNameFilter: String?,
            db: TripDatabase
        ): Cursor? {
            // ascending flag stored for the subject's sort key; stays 1 unless the stored key matches sortKey
            var ascend = 1
            // The lookup runs only for a non-blank sortKey and subjectId >= 1. It uses the
            // subject's own default sort-key item when that item's id is 1 or more and the guide's
            // default otherwise. The stored flag is taken only if the resolved key's name equals
            // sortKey ignoring case. Query errors leave ascend at 1.
            if (!AppUtils.isBlank(sortKey) && subjectId >= 1) {
                try {
                    db.rawQuery2(
                        "SELECT   CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = ''  THEN SORTKEYCONFITEMDEFAULT.ZASCEND  ELSE SUBJECTSORTKEYCONFITEM.ZASCEND  END  as ASCEND ,zsortkey.zsortkey  FROM zsubject  left join zguide on zguide.zisselected = 1 LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT  AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT ON SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF  AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1 LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM ON SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF  AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1 LEFT JOIN zsortkey ON  CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = ''  THEN zsortkey.zidmtrip=SORTKEYCONFITEMDEFAULT.ZSORTKEY  ELSE zsortkey.zidmtrip=SUBJECTSORTKEYCONFITEM.ZSORTKEY  END  where  zsubject.zidmtrip= ? ",
                        arrayOf("" + subjectId)
                    )?.use { ascRaw ->
                        if (ascRaw.moveToFirst() && sortKey.equals(ascRaw.getString(1), ignoreCase = true)) {
                            ascend = ascRaw.getInt(0)
                        }
                    }
                } catch (e: Exception) {
                    // data query failed
                }
            }
            val asc = ascend == 1
            val lang = UserPrefs.getLanguageCode(db.context)
            val context = db.context
            val pictureLanguage = LocaleUtils.getLanguage(context)
            val projection = PoiSqlQueries.poiListColumns
            val categoryJoin = DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang)
            val cityAreaJoin = DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", lang)
            val joinCityRegionType: String = DatabaseAccessor.joinCityRegionType("ZPOI.zcity")
            val poiTranslationJoin = DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", lang)
            val joinPicture: String = DatabaseAccessor.joinPicture(lang)
            // Used only when no picture row matched the primary picture join. It matches the POI
            // on all three id columns, and the language from LocaleUtils is spliced into the SQL
            // as a literal.
            val defaultPictureJoin =
                " LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1)  AND DEFAULT_ZPICTURE.ZLANGUAGE = '" +
                        pictureLanguage +
                        "' AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi  AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE  AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL "
            val joins =
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  left join zguide ON zguide.zisselected=1 " +
                        categoryJoin + cityAreaJoin + joinCityRegionType +
                        " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip " +
                        poiTranslationJoin + joinPicture + defaultPictureJoin +
                        " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT  AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF"

            // Keeps only POIs that have a picture, belong to the subject, are active and not
            // hidden, have operation hours ending today or later or no end date, match the
            // optional name filter, and sit in a selected category.
            val selection = SqlFormatter.wrapBuilder(
                subjectId,
                " ifnull( ZA_ZPICTURE , '') != ''  AND zsubject.zidmtrip=",
                " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND (ZOPERATIONHOURS.zendDate >="
            ).append(app.dispatch3.AppUtils.todayEpochSeconds())
                .append(" OR ZOPERATIONHOURS.zendDate is null)  ")
                .append(if (AppUtils.isBlank(poiNameFilter)) "" else " AND " + DatabaseAccessor.buildPoiNameFilter(poiNameFilter))
                .append(" AND zcategory.ZISSELECTED=1 ")

            // A localized fallback used as the municipality sort value for rows that have none.
            val others: String = context.getString(R.string.Others)

            var sort: String
            // Distance sorting puts POIs whose latitude and longitude are both 0 or missing last
            // and orders the rest by name; the distance itself is not computed here.
            if ("distance".equals(sortKey, ignoreCase = true)) {
                sort = " order by  case when ifnull(ZPOI.ZLATITUDE,0)=0 and ifnull(ZPOI.ZLONGITUDE,0)=0  then 0 else 1 end desc,  ZA_ZNAME COLLATE NOCASE  " + " "
            } else if ("cityArea.name".equals(sortKey, ignoreCase = true)) {
                sort = " order by  coalesce( CITYAREATRANSLATION.ZNAME ,  CITYAREA.zname ) COLLATE NOCASE  asc ,ZPOI.ZFEATURED desc, coalesce( POITRANSLATION.ZNAME ,  ZPOI.zname )  COLLATE NOCASE  asc "
            } else if ("municipality".equals(sortKey, ignoreCase = true)) {
                sort = SqlFormatter.concat(
                    " order by coalesce( ZPOI.ZMUNICIPALITY ,'", AppUtils.orDefault(others, ""),
                    "') COLLATE NOCASE asc "
                )
            } else {
                // This default stays in effect for "name" and "subject.name", since no later
                // branch replaces it for those keys.
                val byName = "name".equals(sortKey, ignoreCase = true)
                sort = " order by ZPOI.ZFEATURED desc, ZA_ZNAME COLLATE NOCASE "
                if (!byName) {
                    val byPopularity = "popularityRank".equals(sortKey, ignoreCase = true)
                    var direction = " desc "
                    // Popularity sort defaults to descending and switches to ascending when the
                    // stored flag is 1. Because the lookup is skipped for a blank key, a null
                    // sortKey leaves ascend at 1 and falls through to the popularity branch below
                    // with " asc ".
                    if (byPopularity) {
                        if (asc) {
                            direction = " asc "
                        }
                        sort = SqlFormatter.concat(
                            " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK ", direction,
                            " , ZA_ZNAME COLLATE NOCASE asc "
                        )
                    } else if ("price".equals(sortKey, ignoreCase = true)) {
                        // Price uses ascending when the flag is set and otherwise the descending
                        // default; unlike popularity, it has no featured-first term.
                        sort = SqlFormatter.concat(
                            " order by ZPOI.ZPRICERANGE ", if (asc) " asc " else direction,
                            " , ZA_ZNAME COLLATE NOCASE asc "
                        )
                    } else if (!"subject.name".equals(sortKey, ignoreCase = true)) {
                        val byTripDates = "trip_dates".equals(sortKey, ignoreCase = true)
                        sort = " order by ZA_ZNAME COLLATE NOCASE "
                        // "trip_dates" and "ac_date" keep the plain name order, and any other
                        // unrecognized key gets the same featured and popularity order as
                        // "popularityRank".
                        if (!byTripDates && !"ac_date".equals(sortKey, ignoreCase = true)) {
                            if (asc) {
                                direction = " asc "
                            }
                            sort = SqlFormatter.concat(
                                " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK ",
                                direction, " , ZA_ZNAME COLLATE NOCASE asc "
                            )
                        }
                    }
                }
            }

            return db.queryTable(
                "ZPOI",
                joins,
                projection,
                selection.append(sort).toString(),
                arrayOf<String>(),
                null
            )
        }

        @JvmStatic
        fun O(httpRequestObject: WeatherRequest): RegionInfo? {
            val requestType = httpRequestObject.type as ForecastMode?
            val lang = httpRequestObject.language as String?
            val weatherLocation = httpRequestObject.location as WeatherLocation
            val locationType = weatherLocation.type

            // A mode other than the three listed adds no path, so the query string goes straight
            // after the base path.
            var endpoint = WEATHER_CALL
            if (requestType === ForecastMode.CURRENT_CONDITIONS) {
                endpoint = endpoint + WEATHER_CURRENT
            } else if (requestType === ForecastMode.FORECAST_LIGHT_DETAIL) {
                endpoint = endpoint + WEATHER_HOURLY
            } else if (requestType === ForecastMode.FORECAST_FULL_DETAIL) {
                endpoint = endpoint + WEATHER_FORECAST
            }

            try {
                if (locationType === WeatherLocationType.LOCATION_COORDINATE) {
                    if (!GeoUtils.isValidLocation(weatherLocation)) {
                        val result = RegionInfo(5)
                        result.error = IllegalArgumentException("Invalid weather location")
                        result.success = false
                        return result
                    }

                    val location = weatherLocation

                    // Locale.US guarantees a '.' decimal separator, and the values are rounded to
                    // four places: latitude 59.91273 becomes lat=59.9127.
                    endpoint += Formatter(Locale.US)
                        .format("lat=%.4f&lon=%.4f", location.latitude, location.longitude)
                        .toString()
                } else {
                    val result = RegionInfo(5)
                    result.error = IllegalArgumentException("Unknown type $locationType")
                    result.success = false
                    return result
                }

                endpoint = "$endpoint$IMPERIAL_APID"

                // The lang parameter is added only for a non-blank language, so the service's
                // default language applies otherwise.
                if (!AppUtils.isBlank(lang)) {
                    endpoint = "$endpoint&lang=$lang"
                }
            } catch (e: Throwable) {
            }

            return DownloadClient.fetchUrl(endpoint, 10000, null, false, 10000)
        }

        /**
         * A request URL is this base path, one mode path, the lat and lon pair, the fixed suffix,
         * and an optional lang parameter.
         */
        private const val WEATHER_CALL: String =
            "https://api.openweathermap.org/data/2.5/"
        private const val WEATHER_CURRENT = "weather?"

        private const val WEATHER_HOURLY = "forecast/hourly?"

        /**
         * The daily path carries a fixed cnt=5 parameter and ends with '&' because the coordinates
         * are appended directly after it.
         */
        private const val WEATHER_FORECAST = "forecast/daily?cnt=5&"

        private const val IMPERIAL_APID = "&mode=json&units=imperial&appid=YOUR_OPENWEATHERMAP_APP_ID"

        @JvmStatic
        fun L(value: String, cursor: Cursor): String? {
            val index = cursor.getColumnIndex(value)
            if (index == -1) {
                return ""
            }
            return cursor.getString(index)
        }

        @JvmStatic
        fun X(value: String, cursor: Cursor): String? {
            val index = cursor.getColumnIndex(value)
            if (index == -1) {
                return ""
            }
            return cursor.getString(index)
        }

        @JvmStatic
        fun H(value: String, cursor: Cursor): Int {
            val index = cursor.getColumnIndex(value)
            if (index == -1) {
                return -1
            }
            return cursor.getInt(index)
        }

        @JvmStatic
        fun W(value: String, cursor: Cursor): Int {
            val index = cursor.getColumnIndex(value)
            if (index == -1 || cursor.isNull(index)) {
                return -1
            }
            return cursor.getInt(index)
        }

        @JvmStatic
        fun I(value: String, cursor: Cursor): Long {
            val index = cursor.getColumnIndex(value)
            if (index == -1) {
                return -1
            }
            return cursor.getLong(index)
        }

        @JvmStatic
        fun G(value: String, cursor: Cursor): Float {
            val index = cursor.getColumnIndex(value)
            if (index == -1) {
                return -1f
            }
            return cursor.getFloat(index)
        }

        @JvmStatic
        fun E(value: String, cursor: Cursor): Double {
            val index = cursor.getColumnIndex(value)
            if (index == -1) {
                return -1.0
            }
            return cursor.getDouble(index)
        }

        @JvmStatic
        fun C(query: StringBuilder?, db: DatabaseAccessor): Cursor? {
            val ascRaw = StringBuilder(" SELECT ")
            SqlFormatter.appendCoalesce(
                "tagtranslation.zname", "ztagtravel.zname",
                " AS ztag_zname  FROM ztagtravel  left join zguide ON zguide.zisselected=1 ", ascRaw
            )
            return db.rawQuery2(
                ascRaw.append(
                    DatabaseAccessor.joinTagTravelTranslation(
                        "ztagtravel.zidshare",
                        UserPrefs.getLanguageCode(db.context)
                    )
                ).append(" WHERE  ztagtravel.ZSKU IN (").append(query as Any?)
                    .append(") AND ztag_zname not null ").toString(), null
            )
        }

        @JvmStatic
        fun V(edgeEffect: EdgeEffect?, f: Float, f2: Float): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectCompat.onPullDistance(edgeEffect!!, f, f2)
            }
            edgeEffect!!.onPull(f, f2)
            return f
        }

        @JvmStatic
        fun D(edgeEffect: EdgeEffect?): Float {
            // Older versions have no stretch distance, so 0 is returned there and the argument is
            // never touched.
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectCompat.getDistance(edgeEffect!!)
            }
            return 0f
        }
    }
}

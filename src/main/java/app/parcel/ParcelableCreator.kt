/*
 * Rebuilds objects of many unrelated types from a Parcel through one Parcelable.Creator, where the
 * integer type code fixed at construction picks both the reader branch and the array element type.
 * createFromParcel reads each type's fields in one fixed order, and that order must match the
 * order its writer used exactly, because Parcel reads are positional and one misplaced read shifts
 * every later field. Some branches delegate to a library CREATOR or to a constructor taking the
 * Parcel, and some then read extra trailing fields after that constructor has consumed its share.
 * newArray mirrors the same codes, and an unknown code falls back to PointOfInterest2 in both
 * methods.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.versionedparcelable.ParcelImpl
import app.cursor2.CursorRecord
import app.chat4.ChatItem
import app.document.model.ScoredPlaceItem
import app.guide.zds.GuideItem
import app.poi2.PlaceItem
import app.poi2.PointOfInterest
import app.poi2.PointOfInterest2
import app.poi2.TalbeVo
import app.route.RouteInstruction
import app.travel.model.NavigationManeuver
import app.travel.model.TransportMode
import geo.GeoCoordinate
import integervalue.IntegerValueParcel
import point.PointDoubleParcel
import point.PointParcel
import intvalue.IntValueParcel
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.android.geometry.ProjectedMeters
import org.maplibre.android.location.LocationComponentOptions
import org.maplibre.android.maps.MapLibreMapOptions
import org.maplibre.android.offline.OfflineGeometryRegionDefinition
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition
import trip.visit.VisitItem

/**
 * Parcelable.Creator shared by several parcelable types; [type] selects the type that is created.
 */
class ParcelableCreator(val type: Int): Parcelable.Creator<Any> {
    /**
     * Each branch consumes exactly one object's bytes, starting at the parcel's current position,
     * so that a following object in the same parcel starts at the right offset.
     */
    override fun createFromParcel(parcel: Parcel): Any {

        return when(type) {
            11 -> {
                LatLng(parcel)
            } 12 -> {
                // Kotlin evaluates arguments left to right, so the four doubles go to the
                // parameters of from in the order they were written.
                LatLngBounds.from(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble())
            } 13 -> {
                // The four corners are read one after another, and argument order equals read
                // order.
                LatLngQuad(LatLng(parcel), LatLng(parcel), LatLng(parcel), LatLng(parcel))
            }  5 -> {
                // Layout is the result code, then an int marker, then the Intent only if the
                // marker is non-zero. For example, the ints [-1, 0] give a result code of -1 with
                // null data and no further reads.
                val activityResult = ActivityResult(parcel.readInt(), parcel.readInt().let { if (it == 0) null else Intent.CREATOR.createFromParcel(parcel) })
                activityResult
            }6 -> {
                // Layout is sender, fill-in intent, flags mask, flags values. The sender must not
                // be null, because the !! throws NullPointerException. The mask is held in a local
                // because it is written before the values, but setFlags takes values first.
                val builder = IntentSenderRequest.Builder((parcel.readParcelable(IntentSender::class.java.classLoader) as IntentSender?)!!).setFillInIntent(parcel.readParcelable(Intent::class.java.classLoader)); val flagsMask = parcel.readInt()
                // The readInt here is the second int, which holds the flag values.
                builder.setFlags(parcel.readInt(), flagsMask).build()
            }
            20 -> {
                // The map options keep their fields private; the library's own reader restores
                // them in its write order.
                MapLibreMapOptions.CREATOR.createFromParcel(parcel)
            }
            0 -> {
                // Five ints are read in the order left, top, right, bottom, extra.
                val implementation = IntRectParcel()
                implementation.left = parcel.readInt()
                implementation.top = parcel.readInt()
                implementation.right = parcel.readInt()
                implementation.bottom = parcel.readInt()
                implementation.extra = parcel.readInt()
                implementation
            }
            19 -> {
                // The location component options keep their fields private; the library's own
                // reader restores them in its write order.
                LocationComponentOptions.CREATOR.createFromParcel(parcel)
            }
            // The constructor reads its own fields from the parcel.
            1 -> ParcelHolder(parcel)
            4 -> ParcelImpl.CREATOR.createFromParcel(parcel)
            2 -> ParcelHolderAlt(parcel)
            16 -> {
                val implementation = PointParcel(parcel)
                implementation
            }
            18 -> {
                val implementation = CursorRecord(parcel)

                implementation
            }

            // The int is read before the float because arguments are evaluated left to right.
            3 -> {
                val implementation = TranslationEntity(parcel.readInt(), parcel.readFloat())
                implementation
            }
            7 -> {
                // The defaults set here are all replaced by parcel values below, so the result
                // depends only on the parcel.
                val implementation = RouteInstruction(0)
                implementation.firstNameCode = -1
                implementation.secondNameCode = -1
                implementation.thirdNameCode = -1
                implementation.roundaboutExit = 0
                implementation.namesResolved = false
                implementation.uniqueId = parcel.readInt()
                // Both enums are stored by constant name. A null string fails at the !!, and an
                // unknown name makes valueOf throw IllegalArgumentException.
                implementation.travelMode = TransportMode.valueOf(parcel.readString()!!)
                implementation.maneuver = NavigationManeuver.valueOf(parcel.readString()!!)
                implementation.distance = parcel.readDouble()
                // Latitude and longitude go into separate locals so that they are read in stream
                // order before the coordinate is built.
                val latitude = parcel.readDouble()
                val longitude = parcel.readDouble()
                implementation.coordinate = GeoCoordinate(latitude, longitude)
                implementation.firstNameCode = parcel.readInt()
                implementation.secondNameCode = parcel.readInt()
                implementation.thirdNameCode = parcel.readInt()
                // Boolean flags are written as ints, and only exactly 1 reads as true; any other
                // value reads as false. The same rule applies to the exit flag below.
                implementation.namesResolved = parcel.readInt() == 1
                implementation.signMapLibreId = parcel.readInt()
                implementation.exitOnly = parcel.readInt() == 1
                implementation.roundaboutExit = parcel.readInt()
                implementation
            }

            15 -> {
                // Northing precedes easting in the stream and in the constructor.
                val northing = parcel.readDouble()
                val easting = parcel.readDouble()
                val implementation = ProjectedMeters(northing, easting)
                implementation
            }
            14 -> {
                // x is read before y.
                val implementation = PointDoubleParcel()
                implementation.x = parcel.readDouble()
                implementation.y = parcel.readDouble()
                implementation
            }
            8 -> {
                // Full layout is direction, target, tilt, zoom, a padding count, then that many
                // doubles.
                val direction = parcel.readDouble()
                // Both branches must consume the same bytes for the target so that tilt and
                // zoom are read from the right offset. From API 33 the read goes through the
                // helper. Below that, the class-loader form of readParcelable is used.
                val latLng = if ( Build.VERSION.SDK_INT >= 33) {
                    parcel.readParcelable(LatLng::class.java.classLoader, LatLng::class.java)
                } else {
                    parcel.readParcelable<LatLng>(LatLng::class.java.classLoader)
                }

                val tilt = parcel.readDouble()
                val zoom = parcel.readDouble()
                // The count prefixes the padding values. A count of 3 reads three doubles into a
                // 3-element array. A count of zero or below reads nothing further and gives null
                // padding.
                val count = parcel.readInt()

                val values =   if (count > 0) {
                    DoubleArray(count).also {
                        for(i in 0 until count) {
                            it[i]= parcel.readDouble()
                        }
                    }
                } else {
                    null
                }
                // The read order is direction, target, tilt, zoom, but the constructor takes
                // target, direction, tilt, zoom. Keep the named locals rather than inlining the
                // reads.
                CameraPosition.Builder().target(latLng).bearing(direction).tilt(tilt).zoom(zoom).padding(values).build()

            }

            17 -> {
                // The constructor consumes its part of the parcel first; the int value follows it.
                val implementation = IntValueParcel(parcel)
                implementation.value = parcel.readInt()

                implementation
            }
            9 -> {
                val implementation = IntegerValueParcel(parcel)
                // readValue reads a type-tagged value, so a written null comes back as null. A
                // non-Int value makes the cast throw ClassCastException.
                implementation.value = parcel.readValue(IntegerValueParcel::class.java.classLoader) as Int?

                implementation
            }
            10 -> {
                // After the constructor's reads come four strings, two ints, two doubles, the
                // shared flag and the icon index, in that order.
                VisitItem(parcel).also {
                    it.notes = parcel.readString()
                    it.travelType = parcel.readString()
                    it.travelNote = parcel.readString()
                    it.subtitle = parcel.readString()
                    it.tripId3 = parcel.readInt()
                    it.ordinal = parcel.readInt()
                    it.latitude = parcel.readDouble()
                    it.longitude = parcel.readDouble()
                    it.shared = parcel.readInt() == 1
                    it.iconIndex = parcel.readInt()
                }
            }
            21 -> {
                // The no-arg constructor reads nothing, so all six fields come from the parcel in
                // the order shown.
                GuideItem().also {
                    it.sku = parcel.readString()
                    it.title = parcel.readString()
                    it.category = parcel.readInt()
                    it.subtitle = parcel.readString()
                    it.order = parcel.readInt()
                    it.guideId = parcel.readInt()
                }
            }
            22 -> {
                ChatItem().also {
                    // archived is not in the stream, so every restored item has it false.
                    it.archived = false
                    it.key = parcel.readString()
                    it.imageFileName = parcel.readString()
                }
            }
            23 -> {
                ScoredPlaceItem().also {
                    it.isSelected= false
                    it.title = parcel.readString()
                    it.balloonInfo = parcel.readString()
                    it.description = parcel.readString()
                    it.district = parcel.readString()
                    // The selected flag follows the four strings and precedes the id.
                    it.isSelected = parcel.readInt() == 1
                    it.id = parcel.readInt()
                }
            }
            24 -> {
                // The library's parcel constructor reads the whole region definition.
                val implementation = OfflineGeometryRegionDefinition(parcel)
                implementation

            }
            25 -> {
                // This works the same as the geometry region above, with the library constructor
                // consuming all of its fields.
                val implementation = OfflineTilePyramidRegionDefinition(parcel)
                implementation

            }

            26 -> {
                // The constructor takes the whole object from the parcel, with no trailing fields.
                val implementation = PointOfInterest(parcel)
                implementation
            }
            27 -> {
                // The constructor consumes its fields first, then three trailing fields follow:
                // description, website and sort order.
                val implementation = PlaceItem(parcel)
                // The text is read with the platform CharSequence reader, and the cast accepts
                // only a SpannableString or null.
                implementation.description =
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel) as SpannableString?
                implementation.website2 = parcel.readString()
                implementation.sortOrder2 = parcel.readInt()
                implementation
            }
            28 -> {
                // All twelve stored fields are assigned from the parcel, ending with the sync
                // flag, which is true only when it equals 1.
                val implementation = TalbeVo(0)
                implementation.cacheKey = parcel.readString()
                implementation.id = parcel.readInt()
                implementation.fileName = parcel.readString()
                implementation.url = parcel.readString()
                implementation.creatorId = parcel.readInt()
                implementation.description = parcel.readString()
                implementation.presignedUrl = parcel.readString()
                implementation.title = parcel.readString()
                implementation.type = parcel.readInt()
                implementation.order = parcel.readInt()
                implementation.downloadStatus = parcel.readInt()


                implementation.fromSync = parcel.readInt() == 1

                implementation
            }
            else -> {
                // Any code not listed above, including negative codes and codes above 28, is read
                // as PointOfInterest2.
                val implementation = PointOfInterest2(parcel)

                implementation
            }
        }
    }

    /**
     * arrayOfNulls<T> creates a JVM array whose element type is T, so the cast to Array<Any?>
     * cannot be checked. Storing an object of another type in the returned array throws
     * ArrayStoreException at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {

        // Each code must map to the same class here as in createFromParcel, so a new code needs a
        // branch in both. For example, type 12 gives a LatLngBounds array of the requested size,
        // filled with nulls.
        return when(type) {
            12 -> {
                arrayOfNulls<LatLngBounds>(size)
            }
            0 -> {
                arrayOfNulls<IntRectParcel>(size)
            }
            4 -> {
                arrayOfNulls<ParcelImpl>(size)
            }
            16 -> {
                arrayOfNulls<PointParcel>(size)
            }
            2 -> {
                arrayOfNulls<ParcelHolderAlt>(size)
            }
            15 -> {
                arrayOfNulls<ProjectedMeters>(size)
            }
            1 -> {
                arrayOfNulls<ParcelHolder>(size)
            }


            18 -> {
                arrayOfNulls<CursorRecord>(size)
            }

            11 -> {
                arrayOfNulls<LatLng>(size)
            }
            20 -> {
                arrayOfNulls<MapLibreMapOptions>(size)
            }
            8 -> {
                arrayOfNulls<CameraPosition>(size)
            }

            13 -> {
                arrayOfNulls<LatLngQuad>(size)
            }
            6 -> {
                arrayOfNulls<IntentSenderRequest>(size)
            }
            19 -> {
                arrayOfNulls<LocationComponentOptions>(size)
            }
            5 -> {
                arrayOfNulls<ActivityResult>(size)
            }
            14 -> {
                arrayOfNulls<PointDoubleParcel>(size)
            }
            17 -> {
                arrayOfNulls<IntValueParcel>(size)
            }
            9 -> {
                arrayOfNulls<IntegerValueParcel>(size)
            }
            3 -> {
                arrayOfNulls<TranslationEntity>(size)
            }
            21 -> {
                arrayOfNulls<GuideItem>(size)
            }
            22 -> {
                arrayOfNulls<ChatItem>(size)
            }
            23 -> {
                arrayOfNulls<ScoredPlaceItem>(size)
            }
            24 -> {
                arrayOfNulls<OfflineGeometryRegionDefinition>(size)
            }
            25 -> {
                arrayOfNulls<OfflineTilePyramidRegionDefinition>(size)
            }

            26 -> {
                arrayOfNulls<PointOfInterest>(size)
            }
            27 -> {
                arrayOfNulls<PlaceItem>(size)
            }
            28 -> {
                arrayOfNulls<TalbeVo>(size)
            }
            7 -> {
                arrayOfNulls<RouteInstruction>(size)
            }
            10 -> {
                arrayOfNulls<VisitItem>(size)
            }
            else -> {
                // The fallback matches the else branch of createFromParcel.
                arrayOfNulls<PointOfInterest2>(size)
            }
        } as Array<Any?>
    }

}

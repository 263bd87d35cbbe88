package a20;

import app.dispatch.ContentSyncer;

import app.guide.TripAction;

import android.media.MediaDescription;
import android.media.session.MediaSession;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import androidx.appcompat.widget.l_2;
import androidx.fragment.app.i1_2;
import androidx.fragment.app.o1_2;
import androidx.fragment.app.s1_2;
import androidx.fragment.app.x1_2;
import androidx.recyclerview.widget.u2_2;
import androidx.recyclerview.widget.v0_2;
import androidx.recyclerview.widget.w2;

import ca.BadgeConfig;

import com.google.android.material.datepicker.d0_2;
import com.google.android.material.datepicker.f0_2;
import com.google.android.material.datepicker.i_2;
import com.google.android.material.datepicker.w_2;
import com.google.android.material.slider.h_2;
import com.google.android.material.slider.j;

import app.parcel.BrowserItem;
import app.parcel.MediaRecord;
import app.parcel.PlaybackRecord;
import app.parcel.ResultReceiverHolder;
import app.parcel.SessionToken;
import app.parcel.VisitDao;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;
import org.maplibre.android.util.DefaultStyle;
import org.maplibre.android.util.TileServerOptions;

import app.util3.StringUtils;

import wa.StoredState;

/**
 * One creator serves many parcelable types, chosen by type. createFromParcel and newArray must map
 * each type to the same class, and any type outside 0–28 falls through to SessionToken.
 */
public final class TypedParcelableCreator implements Parcelable.Creator {
    public final int type;

    public TypedParcelableCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Parcel reads are sequential, so each case must read fields in exactly the order and with
        // the same types as they were written. One skipped or extra read shifts every later field.
        switch (type) {
            case 0:
                return new DefaultStyle(parcel);
            case 1:
                return new TileServerOptions(parcel);
            case 2:
                // Reads index first, then the stored state with this class's loader.
                ContentSyncer parcelTo = new ContentSyncer();
                parcelTo.index = parcel.readInt();
                parcelTo.state = (StoredState) parcel.readParcelable(ContentSyncer.class.getClassLoader());
                return parcelTo;
            case 3:
                // enabled is set to true here and overwritten from the parcel further down.
                TripAction tripAction = new TripAction(-1);
                tripAction.enabled = true;
                tripAction.id = parcel.readInt();
                tripAction.name = parcel.readString();
                tripAction.type = parcel.readString();
                tripAction.value = parcel.readString();
                // The string is read before parsing, so malformed JSON only leaves the field unset
                // and does not shift later reads. An empty string also leaves it unset.
                try {
                    String readString = parcel.readString();
                    if (!StringUtils.isEmpty(readString)) {
                        tripAction.array = new org.json.JSONArray(readString);
                    }
                } catch (Exception e) {
                }
                try {
                    String readString2 = parcel.readString();
                    if (!StringUtils.isEmpty(readString2)) {
                        tripAction.data = new JSONObject(readString2);
                    }
                } catch (Exception e2) {
                }
                // Only 1 means true; any other stored int gives false.
                tripAction.enabled = parcel.readInt() == 1;
                tripAction.tag = parcel.readString();
                return tripAction;
            case 4:
                l_2 l_2Var = new l_2();
                l_2Var.a = parcel.readInt();
                return l_2Var;
            case 5:
                // The constructor consumes its own fields first, so the flag byte must come after
                // them.
                androidx.appcompat.widget.j0_2 j0_2Var = new androidx.appcompat.widget.j0_2(parcel);
                j0_2Var.a = parcel.readByte() != 0;
                return j0_2Var;
            case 6:
                return new androidx.fragment.app.b_2(parcel);
            case 7:
                return new androidx.fragment.app.c_2(parcel);
            case 8:
                i1_2 i1_2Var = new i1_2();
                i1_2Var.a = parcel.readString();
                i1_2Var.b = parcel.readInt();
                return i1_2Var;
            case 9:
                // e, f and i are set to defaults first and then replaced by the parcel values. The
                // read order is a, b, c, d, e, f, i, t.
                o1_2 o1_2Var = new o1_2();
                o1_2Var.e = null;
                o1_2Var.f = new ArrayList<>();
                o1_2Var.i = new ArrayList<>();
                o1_2Var.a = parcel.createStringArrayList();
                o1_2Var.b = parcel.createStringArrayList();
                o1_2Var.c = parcel.createTypedArray(androidx.fragment.app.b_2.CREATOR);
                o1_2Var.d = parcel.readInt();
                o1_2Var.e = parcel.readString();
                o1_2Var.f = parcel.createStringArrayList();
                o1_2Var.i = parcel.createTypedArrayList(androidx.fragment.app.c_2.CREATOR);
                o1_2Var.t = parcel.createTypedArrayList(i1_2.CREATOR);
                return o1_2Var;
            case 10:
                return new s1_2(parcel);
            case 11:
                x1_2 x1_2Var = new x1_2(parcel);
                x1_2Var.a = parcel.readString();
                return x1_2Var;
            case 12:
                v0_2 v0_2Var = new v0_2();
                v0_2Var.a = parcel.readInt();
                v0_2Var.b = parcel.readInt();
                v0_2Var.c = parcel.readInt() == 1;
                return v0_2Var;
            case 13:
                u2_2 u2_2Var = new u2_2();
                u2_2Var.a = parcel.readInt();
                u2_2Var.b = parcel.readInt();
                u2_2Var.d = parcel.readInt() == 1;
                // A count comes before the ints. For example, 3 means three ints follow, while 0
                // or a negative count leaves c unassigned and reads no array.
                int readInt = parcel.readInt();
                if (readInt > 0) {
                    int[] iArr = new int[readInt];
                    u2_2Var.c = iArr;
                    parcel.readIntArray(iArr);
                }
                return u2_2Var;
            case 14:
                w2 w2Var = new w2();
                w2Var.a = parcel.readInt();
                w2Var.b = parcel.readInt();
                // Unlike the case above, the count is kept in c even when it is 0 or negative. d
                // is only allocated for a positive count; e and f below follow the same rule.
                int readInt2 = parcel.readInt();
                w2Var.c = readInt2;
                if (readInt2 > 0) {
                    int[] iArr2 = new int[readInt2];
                    w2Var.d = iArr2;
                    parcel.readIntArray(iArr2);
                }
                int readInt3 = parcel.readInt();
                w2Var.e = readInt3;
                if (readInt3 > 0) {
                    int[] iArr3 = new int[readInt3];
                    w2Var.f = iArr3;
                    parcel.readIntArray(iArr3);
                }
                w2Var.t = parcel.readInt() == 1;
                w2Var.x = parcel.readInt() == 1;
                w2Var.y = parcel.readInt() == 1;
                w2Var.i = parcel.readArrayList(u2_2.class.getClassLoader());
                return w2Var;
            case 15:
                // These defaults are all overwritten by the reads below. readSerializable may
                // return null, so the boxed fields can end up null.
                BadgeConfig badgeConfig = new BadgeConfig(0);
                badgeConfig.alpha = 255;
                badgeConfig.number = -2;
                badgeConfig.maxCharacterCount = -2;
                badgeConfig.maxNumber = -2;
                badgeConfig.visible = Boolean.TRUE;
                badgeConfig.badgeResId = parcel.readInt();
                badgeConfig.backgroundColor = (Integer) parcel.readSerializable();
                badgeConfig.textColor = (Integer) parcel.readSerializable();
                badgeConfig.textAppearanceResId = (Integer) parcel.readSerializable();
                badgeConfig.shapeAppearanceResId = (Integer) parcel.readSerializable();
                badgeConfig.shapeAppearanceOverlayResId = (Integer) parcel.readSerializable();
                badgeConfig.withTextShapeAppearanceResId = (Integer) parcel.readSerializable();
                badgeConfig.withTextShapeAppearanceOverlayResId = (Integer) parcel.readSerializable();
                badgeConfig.alpha = parcel.readInt();
                badgeConfig.text = parcel.readString();
                badgeConfig.number = parcel.readInt();
                badgeConfig.maxCharacterCount = parcel.readInt();
                badgeConfig.maxNumber = parcel.readInt();
                badgeConfig.contentDescriptionForText = parcel.readString();
                badgeConfig.contentDescriptionNumberless = parcel.readString();
                badgeConfig.contentDescriptionQuantityStrings = parcel.readInt();
                badgeConfig.gravity = (Integer) parcel.readSerializable();
                badgeConfig.horizontalPadding = (Integer) parcel.readSerializable();
                badgeConfig.verticalPadding = (Integer) parcel.readSerializable();
                badgeConfig.horizontalOffsetWithoutText = (Integer) parcel.readSerializable();
                badgeConfig.verticalOffsetWithoutText = (Integer) parcel.readSerializable();
                badgeConfig.horizontalOffsetWithText = (Integer) parcel.readSerializable();
                badgeConfig.verticalOffsetWithText = (Integer) parcel.readSerializable();
                badgeConfig.largeFontVerticalOffsetAdjustment = (Integer) parcel.readSerializable();
                badgeConfig.additionalHorizontalOffset = (Integer) parcel.readSerializable();
                badgeConfig.additionalVerticalOffset = (Integer) parcel.readSerializable();
                badgeConfig.visible = (Boolean) parcel.readSerializable();
                badgeConfig.numberLocale = (Locale) parcel.readSerializable();
                badgeConfig.autoAdjustToGrandparentBounds = (Boolean) parcel.readSerializable();
                badgeConfig.fixedEdge = (Integer) parcel.readSerializable();
                return badgeConfig;
            case 16:
                // Reads run in the order w, w, w, b, int, but the third value read is passed as
                // the fourth constructor argument.
                w_2 w_2Var = (w_2) parcel.readParcelable(w_2.class.getClassLoader());
                w_2 w_2Var2 = (w_2) parcel.readParcelable(w_2.class.getClassLoader());
                w_2 w_2Var3 = (w_2) parcel.readParcelable(w_2.class.getClassLoader());
                return new com.google.android.material.datepicker.c_2(w_2Var, w_2Var2, (com.google.android.material.datepicker.b_2) parcel.readParcelable(com.google.android.material.datepicker.b_2.class.getClassLoader()), w_2Var3, parcel.readInt());
            case 17:
                return new i_2(parcel.readLong());
            case 18:
                // Java evaluates arguments left to right, so the first int read becomes the first
                // argument.
                return w_2.b(parcel.readInt(), parcel.readInt());
            case 19:
                d0_2 d0_2Var = new d0_2();
                // readValue allows a null Long to round-trip.
                d0_2Var.b = (Long) parcel.readValue(Long.class.getClassLoader());
                d0_2Var.c = (Long) parcel.readValue(Long.class.getClassLoader());
                return d0_2Var;
            case 20:
                f0_2 f0_2Var = new f0_2();
                f0_2Var.a_3 = (Long) parcel.readValue(Long.class.getClassLoader());
                return f0_2Var;
            case 21:
                h_2 h_2Var = new h_2(parcel);
                h_2Var.a = parcel.readFloat();
                h_2Var.b = parcel.readFloat();
                h_2Var.c = new ArrayList();
                parcel.readList(h_2Var.c, Float.class.getClassLoader());
                h_2Var.d = parcel.readFloat();
                // Only the first element is used. An empty or null boolean array throws here.
                h_2Var.e = parcel.createBooleanArray()[0];
                return h_2Var;
            case 22:
                return new j(parcel);
            case 23:
                return new com.google.android.material.timepicker.k_2(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
            case 24:
                return new BrowserItem(parcel);
            case 25:
                // The platform MediaDescription is read first and then converted.
                return VisitDao.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(parcel));
            case 26:
                return new MediaRecord(parcel);
            case 27:
                return new PlaybackRecord(parcel);
            case 28:
                ResultReceiverHolder resultReceiverHolder = new ResultReceiverHolder();
                resultReceiverHolder.receiver = ResultReceiver.CREATOR.createFromParcel(parcel);
                return resultReceiverHolder;
            default:
                // A null loader uses the default class loader. requireNonNull throws if no token
                // was written.
                MediaSession.Token token = (MediaSession.Token) parcel.readParcelable(null);
                Objects.requireNonNull(token);
                return new SessionToken(token, null);
        }
    }

    /**
     * Must mirror createFromParcel's type-to-class mapping so arrays have the matching element
     * type.
     */
    @Override
    public final Object[] newArray(int i) {
        switch (type) {
            case 0:
                return new DefaultStyle[i];
            case 1:
                return new TileServerOptions[i];
            case 2:
                return new ContentSyncer[i];
            case 3:
                return new TripAction[i];
            case 4:
                return new l_2[i];
            case 5:
                return new androidx.appcompat.widget.j0_2[i];
            case 6:
                return new androidx.fragment.app.b_2[i];
            case 7:
                return new androidx.fragment.app.c_2[i];
            case 8:
                return new i1_2[i];
            case 9:
                return new o1_2[i];
            case 10:
                return new s1_2[i];
            case 11:
                return new x1_2[i];
            case 12:
                return new v0_2[i];
            case 13:
                return new u2_2[i];
            case 14:
                return new w2[i];
            case 15:
                return new BadgeConfig[i];
            case 16:
                return new com.google.android.material.datepicker.c_2[i];
            case 17:
                return new i_2[i];
            case 18:
                return new w_2[i];
            case 19:
                return new d0_2[i];
            case 20:
                return new f0_2[i];
            case 21:
                return new h_2[i];
            case 22:
                return new j[i];
            case 23:
                return new com.google.android.material.timepicker.k_2[i];
            case 24:
                return new BrowserItem[i];
            case 25:
                return new VisitDao[i];
            case 26:
                return new MediaRecord[i];
            case 27:
                return new PlaybackRecord[i];
            case 28:
                return new ResultReceiverHolder[i];
            default:
                return new SessionToken[i];
        }
    }
}

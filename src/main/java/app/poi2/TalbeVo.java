/*
 * Loads, stores and packages document records tied to trips and points of interest. The two static
 * queries join the main trip-role relation with ZDOCUMENTRELATION and ZDOCUMENT, and loadDocuments
 * turns each row into a TalbeVo whose cacheKey is "doc_" plus the document id. storeDocuments and
 * storeDocumentsV2 persist a JSON array of documents for a travel id under relation model types 15
 * and 16. Each then hands the ids it saw to AppHelpers.deleteDocumentRelationsExcept, or calls
 * deleteDocumentRelations when AppUtils reports the array empty. Instances are equal by id,
 * compared field by field for list diffing, and can be written to a Parcel.
 */
package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableCreator;
import app.document2.Document2;
import app.document2.DocumentRelation;
import app.document2.PositionedDocument;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;
import app.state4.RunStatus;
import app.support.GuidePaths;
import app.util.AppHelpers;
import app.util3.AppUtils;
import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;
import org.json.JSONArray;
import ui.listadapter.DiffItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class TalbeVo extends Document2 implements DiffItem, Parcelable {
    /**
     * Built as "doc_" plus the id in loadDocuments and fromRecord; compared in areContentsTheSame
     * and written first to parcels.
     */
    public String cacheKey;
    /**
     * Set by fromRecord; part of the content comparison and written to parcels as 1 or 0.
     */
    public boolean fromSync;
    /** Position of the document in its visit's list. */
    public int sortIndex;

    public TalbeVo() {
    }

    /**
     * Required by Parcelable; rebuilding is delegated to ParcelableCreator, which must read values
     * in the same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<TalbeVo> CREATOR = (Parcelable.Creator) new ParcelableCreator(28);

    /**
     * Returns an open cursor, which the caller must close, with the same five ZDOC_ aliases
     * loadDocuments reads. It covers documents linked with model type 14 to the point of interest
     * of the main-screen visit whose ZID is i, within the main trip role. Because WHERE requires a
     * ZDOCUMENTRELATION.ZTRIPROLEID match, a visit with no linked documents yields no rows.
     */
    public static Cursor queryByMainScreenVisit(int i, TripDatabase db) {
        return db.rawQuery2(" SELECT  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,"
                + "ZDOCUMENT.ZURL as ZDOC_ZURL,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP,"
                + "ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID"
                + " FROM  ZTI_TRIPROLE_RELATION "
                + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + DatabaseAccessor.tripItems(ItemType.MAIN_SCREEN_VISIT)
                + " left join ZTI_MAINSCREENVISIT ON ZTI_MAINSCREENVISIT.ZID = ZTI_RELATION.ZTRIPITEMID "
                + " LEFT JOIN ZDOCUMENTRELATION"
                + " on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID"
                + " and ZDOCUMENTRELATION.ZMODELTYPE=14"
                + " AND ZDOCUMENTRELATION.ZPOIIDMTRIP = ZTI_MAINSCREENVISIT.ZPOIIDMTRIP "
                + " AND ZDOCUMENTRELATION.ZPOIIDSHARE = ZTI_MAINSCREENVISIT.ZPOIIDSHARE "
                + " left join ZDOCUMENT"
                + " on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP"
                + " WHERE  ZTI_TRIPROLE_RELATION.zismain=1 "
                + " and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID"
                + " and ZTI_MAINSCREENVISIT.ZID=" + i, null);
    }

    /**
     * Returns documents linked with model type 14 to the point of interest given by poiId and
     * poiShareId in the main trip role, sorted by ZDOCUMENT.ZORDER. Any failure, from the query or
     * from a row, is swallowed; since the list is filled in place, the caller then gets the rows
     * read so far, or an empty list.
     */
    public static ArrayList loadDocuments(int poiId, int poiShareId, TripDatabase db) {
        ArrayList list = new ArrayList();
        // The query runs when either id is at least 1. Example: poiId 0 and poiShareId 5 still
        // query, with 0 used in the poiId condition; 0 and 0 return an empty list at once.
        if (poiId >= 1 || poiShareId >= 1) {
            try {
                Cursor cursor = db.rawQuery2(" SELECT  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,"
                        + "ZDOCUMENT.ZURL as ZDOC_ZURL,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP,"
                        + "ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID"
                        + " FROM  ZTI_TRIPROLE_RELATION "
                        + " LEFT JOIN ZDOCUMENTRELATION"
                        + " on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID"
                        + " and ZDOCUMENTRELATION.ZPOIIDMTRIP=" + poiId
                        + " and ZDOCUMENTRELATION.ZPOIIDSHARE=" + poiShareId
                        + " and ZDOCUMENTRELATION.ZMODELTYPE=14"
                        + " LEFT JOIN ZDOCUMENT"
                        + " on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP "
                        + " WHERE  ZTI_TRIPROLE_RELATION.zismain=1 "
                        + " and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID"
                        + " order by " + " ZDOCUMENT.ZORDER asc "
                        , null);
                // Mirrors try-with-resources: on a failure the cursor is closed, a close failure
                // is attached as suppressed, and the original throwable goes on to the outer
                // catch.
                try {
                    // Read once per call and stored in every item's title.
                    String graphicsDir = GuidePaths.getInstance(db.context).getGraphicsDir();
                    while (cursor != null && cursor.moveToNext()) {
                        TalbeVo TalbeVo = new TalbeVo();
                        TalbeVo.id = g_2.H("ZDOC_ZIDMTRIP", cursor);
                        TalbeVo.fileName = g_2.L("ZDOC_ZFILE_NAME", cursor);
                        TalbeVo.url = g_2.L("ZDOC_ZURL", cursor);
                        TalbeVo.presignedUrl = g_2.L("ZDOC_ZURL_TMP", cursor);
                        // type receives the relation's travel id through the ZDOC_ZTRAVELID alias.
                        TalbeVo.type = g_2.H("ZDOC_ZTRAVELID", cursor);
                        TalbeVo.title = graphicsDir;
                        // Same key format as fromRecord, so id 42 gives "doc_42".
                        TalbeVo.cacheKey = "doc_" + TalbeVo.id;
                        list.add(TalbeVo);
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                // Close on the normal path; the catch above handles the failure path.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return list;
    }

    /**
     * Saves each JSON document under travel id i, with order equal to its array index, and links
     * it to the trip role with relation model type 15 and -1 point-of-interest ids. An element
     * that throws is abandoned at that point while later elements continue. Its id stays in the
     * kept list if it was read before the failure.
     */
    public static void storeDocuments(int i, TripRole TripRole, JSONArray jSONArray, RunStatus status, Context context) {
        ArrayList list = new ArrayList();
        // The loop ends when the array is null or status stops running. The pruning after the loop
        // still runs, using only the ids collected so far.
        for (int index = 0; jSONArray != null && index < jSONArray.length() && status.isRunning(); index++) {
            try {
                // Each element is read as a string and mapped by the repository's shared mapper;
                // bad JSON throws and is caught below.
                Document2 Document = GuideRepository.mapper.readValue(jSONArray.optString(index), Document2.class);
                Document.type = i;
                Document.order = index;
                String graphicsDir = GuidePaths.getInstance(context).getGraphicsDir();
                int id = Document.id;
                list.add(Integer.valueOf(id));
                String str = "doc_" + id;
                String absolutePath = graphicsDir + "/" + str;
                // 10 when a file named "doc_<id>" already exists in the graphics directory, else
                // 1; e.g. id 7 checks <graphicsDir>/doc_7.
                Document.downloadStatus = new File(absolutePath).exists() ? 10 : 1;
                GuideRepository.getInstance(context).saveSafely(Document, false);
                DocumentRelation DocumentRelation = new DocumentRelation();
                DocumentRelation.travelId = i;
                DocumentRelation.documentId = id;
                DocumentRelation.poiIdMtrip = -1;
                DocumentRelation.poiIdShare = -1;
                DocumentRelation.modelType = 15;
                DocumentRelation.tripRoleId = TripRole.getId();
                GuideRepository.getInstance(context).insertRecord(DocumentRelation);
            } catch (Exception unused) {
            }
        }
        // Pruning is limited to type 15 for travel id i and this trip role, using the ids gathered
        // in the loop.
        if (AppUtils.isJsonArrayEmpty(jSONArray)) {
            AppHelpers.deleteDocumentRelations(i, 15, TripRole, TripDatabase.getInstance(context));
        } else {
            AppHelpers.deleteDocumentRelationsExcept(i, 15, AppUtils.joinQuoted(list), TripRole, TripDatabase.getInstance(context));
        }
    }

    /**
     * Same flow as storeDocuments. It maps each element as a PositionedDocument, checks for files
     * named "doc_2_<id>" and saves with the flag true instead of false. Relation model type 16 is
     * used for both linking and pruning.
     */
    public static void storeDocumentsV2(int i, TripRole TripRole, JSONArray jSONArray, RunStatus status, Context context) {
        ArrayList list = new ArrayList();
        for (int index = 0; jSONArray != null && index < jSONArray.length() && status.isRunning(); index++) {
            try {
                Document2 PositionedDocument = GuideRepository.mapper.readValue(jSONArray.optString(index), PositionedDocument.class);
                PositionedDocument.type = i;
                String graphicsDir = GuidePaths.getInstance(context).getGraphicsDir();
                int id = PositionedDocument.id;
                list.add(Integer.valueOf(id));
                String str = "doc_2_" + id;
                String absolutePath = graphicsDir + "/" + str;
                PositionedDocument.order = index;
                // Example: id 7 is checked at <graphicsDir>/doc_2_7; an existing file gives 10,
                // otherwise 1.
                PositionedDocument.downloadStatus = new File(absolutePath).exists() ? 10 : 1;
                GuideRepository.getInstance(context).saveSafely(PositionedDocument, true);
                DocumentRelation documentrelation = new DocumentRelation();
                documentrelation.travelId = i;
                documentrelation.documentId = id;
                documentrelation.poiIdMtrip = -1;
                documentrelation.poiIdShare = -1;
                documentrelation.modelType = 16;
                documentrelation.tripRoleId = TripRole.getId();
                GuideRepository.getInstance(context).insertRecord(documentrelation);
            } catch (Exception unused) {
            }
        }
        if (AppUtils.isJsonArrayEmpty(jSONArray)) {
            AppHelpers.deleteDocumentRelations(i, 16, TripRole, TripDatabase.getInstance(context));
        } else {
            AppHelpers.deleteDocumentRelationsExcept(i, 16, AppUtils.joinQuoted(list), TripRole, TripDatabase.getInstance(context));
        }
    }

    /**
     * Copies id, fileName, type and creatorId from the record, takes title from path, and fills
     * url from the record's presignedUrl rather than its url. cacheKey follows the "doc_<id>"
     * pattern of loadDocuments, so items from both sources get matching keys.
     */
    public static TalbeVo fromRecord(boolean fromSync, Document2 talbeVo, String path) {
        int i = talbeVo.id;
        String presignedUrl = talbeVo.presignedUrl;
        TalbeVo imageItem = new TalbeVo();
        imageItem.id = i;
        imageItem.fileName = talbeVo.fileName;
        imageItem.cacheKey = ("doc_" + i);
        imageItem.title = path;
        imageItem.url = presignedUrl;
        imageItem.type = talbeVo.type;
        imageItem.creatorId = talbeVo.creatorId;
        imageItem.fromSync = fromSync;
        return imageItem;
    }

    /**
     * Used with id() for list diffing. An item of another class never matches; otherwise id, type,
     * fromSync, creatorId and the five string fields must all agree, with null equal only to null.
     * presignedUrl, order and downloadStatus are not compared.
     */
    @Override
    public final boolean areContentsTheSame(Object otherItem) {
        if (getClass() == otherItem.getClass()) {
            TalbeVo other = (TalbeVo) otherItem;
            return this.id == other.id
                    && this.type == other.type
                    && this.fromSync == other.fromSync
                    && this.creatorId == other.creatorId
                    && Objects.equals(this.fileName, other.fileName)
                    && Objects.equals(this.cacheKey, other.cacheKey)
                    && Objects.equals(this.title, other.title)
                    && Objects.equals(this.url, other.url)
                    && Objects.equals(this.description, other.description);
        }
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Identity is the id alone, so two items with the same id but different content are equal;
     * hashCode hashes that same id to stay consistent.
     */
    @Override
    public final boolean equals(Object other) {
        return other instanceof TalbeVo && ((TalbeVo) other).id == this.id;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.id);
    }

    @Override
    public final int id() {
        return this.id;
    }

    /**
     * Writes twelve values in a fixed order, with fromSync encoded as 1 or 0; the creator must
     * read them back in exactly this order.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.cacheKey);
        parcel.writeInt(this.id);
        parcel.writeString(this.fileName);
        parcel.writeString(this.url);
        parcel.writeInt(this.creatorId);
        parcel.writeString(this.description);
        parcel.writeString(this.presignedUrl);
        parcel.writeString(this.title);
        parcel.writeInt(this.type);
        parcel.writeInt(this.order);
        parcel.writeInt(this.downloadStatus);
        parcel.writeInt(this.fromSync ? 1 : 0);
    }

    public TalbeVo(int i) {
    }
}

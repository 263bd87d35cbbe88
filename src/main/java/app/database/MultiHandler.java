/*
 * Gathers unrelated callbacks into one class. The kind chosen at construction decides what target
 * holds and which branch each overriding method takes, so one type serves image-load results, the
 * trip-creation and add-accommodation submit steps, location permission answers, pinch zoom and
 * media browser replies. Methods cast target without checking, so a holder must be built with the
 * kind and target type its branches expect, or the cast throws ClassCastException. For the POI
 * database, shared creates one process-wide holder around a DatabaseUpgradeHelper, and deleteRows
 * goes through that helper's writable database. The static migrateDatabase rebuilds the schema
 * table by table: copy the rows into a _old table, normalize ids, drop, recreate and index the
 * table, then copyTableFromOld moves the rows back by column name with the help of
 * readColumnNames. Each SQL failure in the migration is caught and ignored, so one failing step
 * does not stop the later ones.
 */
package app.database;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.media.browse.MediaBrowser;
import android.net.Uri;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.view.View;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.segment.TripCreateFragment;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;

import app.auth.AuthUtils;
import app.common.source.ItemSource;
import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.dispatch6.MultiRoleAdapter;
import events.EventBus;
import app.flights.ui.AirportPhotoViewHolder;
import app.flights.ui.DestinationHolder;
import app.flights.ui.SmallCardHolder;
import app.flights.ui.TripsHolder;
import app.guide.task.LiveDataObserver;
import app.image.ImageViewController;
import a10.MultiDispatchListener;
import app.location5.LocationPermissionListener;
import app.media.util.GlideSetup;
import app.network.ApiResponse;
import photozoom.ZoomAttacher;
import app.poi2.Accommodation;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.sync.db.Poi;
import app.tasks2.PictureViewHolder;
import app.trip.util.TripUtils;
import app.util.AppHelpers;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.DateFormats;
import app.util3.PrivatePrefs;
import app.voyage.VoyageDao;
import app.web.BaseWebDialog;
import app.widget.ImageLoadCallback;

import dates.DateRange;



import time.DayIndex;

import trip.list.TripCardViewHolder;

import com.velbevik.view.travel.segment.item.AddItemTopBarBinding;
import ui.snackbar.Snackbars;


import webdialog.LandingWebDialog;


import workers.WorkerStateObserver;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class MultiHandler
        implements ImageLoadCallback,
        ItemSource,
        LocationPermissionListener {

    /**
     * Null until the first call to shared, which stores the holder here; later calls to shared
     * return this same object.
     */
    public static MultiHandler sharedInstance;

    /**
     * Picks the branch in each switch, and so the type target must have: 0 from shared
     * (DatabaseUpgradeHelper), 9 PictureViewHolder, 10 TripCreateFragment, 11 TripCardViewHolder,
     * 13 a HashMap, 18 a Notification, 20 ImageViewController, 25 a LiveDataObserver, 26
     * DestinationHolder, 27 TripsHolder and 28 SmallCardHolder. A kind outside a switch's cases
     * takes that switch's default branch. In the form methods the default casts to
     * AddAccommodationFragment; in the image callbacks it casts to AirportPhotoViewHolder.
     */
    public final int kind;
    /**
     * Typed Object and not final, because shared assigns it after construction. The (int, boolean)
     * constructor leaves it null, so any method called before it is set fails on the cast or the
     * dereference.
     */
    public Object target;

    /**
     * Only kind is stored and target stays null. shared uses this form with kind 0 and fills
     * target in itself before publishing the holder.
     */
    public MultiHandler(int kind, boolean b) {
        this.kind = kind;
    }

    /**
     * The general form. The caller must pair kind with the target type that kind's branches cast
     * to, for example kind 9 with a PictureViewHolder or kind 26 with a DestinationHolder.
     */
    public MultiHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The one database holder of the process: built once (synchronized on this class), its target
     * the DatabaseUpgradeHelper of the POI database.
     */
    public static MultiHandler shared(Context context) {
        // The null check and the assignment sit under the same lock, so two threads cannot both
        // build a holder. Later calls return the stored one and ignore the context they pass.
        synchronized (MultiHandler.class) {
            if (sharedInstance == null) {
                // Kind 0 matches no case in the callback switches. If one of those methods were
                // called on this holder, it would take the default branch and fail the cast.
                MultiHandler holder = new MultiHandler(0, false);
                // A version from 20 to 30 inclusive.
                int version = AppSettings.random.nextInt(11) + 20;
                // The helper is attached before the holder is published, so no caller sees a
                // holder without its target.
                holder.target = new DatabaseUpgradeHelper(holder, context.getApplicationContext(),
                        app.support.GuidePaths.getPoiDbName(context), version, context);
                sharedInstance = holder;
            }
            return sharedInstance;
        }
    }

    /** True only when at least one row was deleted. */
    public boolean deleteRows(String table, String whereClause, String[] whereArgs) {
        // SQLiteDatabase.delete returns the number of rows removed, so a match of zero rows gives
        // false. A null whereClause removes every row. Only holders built by shared have a
        // DatabaseUpgradeHelper target; on any other holder this cast throws.
        return ((DatabaseUpgradeHelper) target).getWritableDatabase().delete(table, whereClause, whereArgs) > 0;
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        return deleteRows(table, whereClause, whereArgs);
    }

    public MultiHandler(boolean keepDialogVisible, View dialogView, Fragment lifecycleOwner) {
        this.kind = 25;
        this.target = new LiveDataObserver(this, 11);

        AppSettings.getInstance(dialogView.getContext().getApplicationContext());
        // 8 is View.GONE, so the dialog view gives up its layout space rather than just turning
        // invisible.
        dialogView.setVisibility(8);
    }

    /**
     * Kind 13 gets a fresh empty HashMap of its own. Every other kind takes whatever
     * GlideSetup.sharedInstance returns for ExtraCroppingQuirk.class, so those holders share that
     * object instead of owning a new one.
     */
    public MultiHandler(int type) {
        this.kind = type;
        switch (type) {
            case 13:
                this.target = new HashMap<>();
                return;
            default:
                this.target = GlideSetup.sharedInstance.get(ExtraCroppingQuirk.class);
                return;
        }
    }

    public MultiHandler(Notification notification) {
        this.kind = 18;
        this.target = notification;
    }

    /**
     * Runs the statements in array order, trimming the spaces left around each ';'. One try
     * surrounds the whole loop, so the first statement that throws ends the call quietly and the
     * statements after it are not run. Callers build the array with split(";"). String.split drops
     * trailing empty strings, so "A;B;".split(";") yields two statements, not three.
     */
    public static void execAll(String[] sqlArray, SQLiteDatabase db) {
        try {
            for (String single : sqlArray) {
                db.execSQL(single.trim());
            }
        } catch (Exception e) {
        }
    }

    public static ArrayList readColumnNames(SQLiteDatabase db, String table) {
        ArrayList out = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info('" + table + "') ", null);
        try {
            // The null test lets a null cursor end the loop at once and produce an empty list.
            while (c != null && c.moveToNext()) {
                out.add(com.bumptech.glide.g_2.L("name", c));
            }
        } catch (Throwable throwable) {
            try {
                c.close();
            } catch (Throwable throwable2) {
                throwable.addSuppressed(throwable2);
            }
            throw throwable;
        }
        // On the normal path the cursor is closed after the loop, so it is released on both paths.
        if (c != null) {
            c.close();
        }
        return out;
    }

    // Rebuilds the tables with the current schema; every statement may fail on an older
    // database (missing table or column), and such failures are ignored on purpose.
    public static void migrateDatabase(SQLiteDatabase db, Context context) {
        // Step one of the pattern used for ZACCOMMODATION, ZPOI, ZUSERREVIEW, ZREVIEW, ZPICTURE,
        // ZGUIDE and ZJOURNALENTRY. The rows are copied into <table>_old and normalized there, the
        // live table is dropped and recreated with its indexes, and then copyTableFromOld moves
        // the rows back and drops the copy. If the source table is missing, this CREATE fails, the
        // updates and the copy-back fail too, and the table simply ends up created empty.
        try {
            db.execSQL(" create table ZACCOMMODATION_old as select * from ZACCOMMODATION; ");
        } catch (Exception e) {}
        // Null, zero and negative ids all become -1, the not-null default of the new column, so
        // "no link" has a single value after the copy. ZPOI values of null, 0 and -5 all end as
        // -1, while 12 is kept.
        try {
            db.execSQL(" update ZACCOMMODATION_old set ZPOI=-1 where ifnull(ZPOI,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZACCOMMODATION_old set ZPOIIDSHARE=-1 where ifnull(ZPOIIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        // Text id columns have no non-positive case, so only null is replaced. The empty string
        // matches the new not-null default.
        try {
            db.execSQL(" update ZACCOMMODATION_old set ZPOIIDLOCAL='' where ZPOIIDLOCAL is null; ");
        } catch (Exception e) {}
        // The drop comes only after the snapshot and its clean-up. The snapshot is the only place
        // the rows exist until the copy-back.
        try {
            db.execSQL(" drop table ZACCOMMODATION ");
        } catch (Exception e) {}
        // IF NOT EXISTS together with the ignored drop lets this run on a database that never had
        // ZACCOMMODATION; such a database gains an empty table in the current layout.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZACCOMMODATION ( ZIDMTRIP INTEGER PRIMARY KEY UNIQUE, ZPOI INTEGER not null default -1, ZPOIIDSHARE INTEGER not null default -1, ZPOIIDLOCAL VARCHAR not null default '', ZTRIP INTEGER, ZCREATEDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZSTARTDAY INTEGER, ZENDDAY INTEGER, ZENDDATE TIMESTAMP, ZSTARTDATE TIMESTAMP, ZRESERVATION_CODE VARCHAR, ZTYPE_OF_ROOM VARCHAR, ZCHECKINTIME VARCHAR, ZCHECKOUTTIME VARCHAR, ZVOYAGEID INTEGER, ZCREATORID INTEGER not null default -1, ZCREATORTYPE VARCHAR , ZNAME VARCHAR, ZCANCELLATION_CONDITIONS VARCHAR , ZBENEFITS VARCHAR , ZHASVC INTEGER  not null DEFAULT 0 , ZUTCOFFSET FLOAT , ZCHAINCODE VARCHAR  )");
        } catch (Exception e) {}
        // The indexes are created before the copy-back, so each restored row is indexed as it is
        // inserted rather than in one pass afterwards.
        execAll("CREATE INDEX IF NOT EXISTS ACCOMMODATION_VOYAGEID_TRIP ON ZACCOMMODATION (ZVOYAGEID,ZTRIP);CREATE INDEX IF NOT EXISTS ACCOMMODATION_POIIDSHARE ON ZACCOMMODATION (ZPOIIDSHARE);"
                .split(";"), db);
        // Values are matched by column name, and only columns the new table declares are copied. A
        // column dropped from the schema is discarded, and a column new to it takes its default.
        copyTableFromOld(db, "ZACCOMMODATION");

        // ZMODELTRAVELTAG follows the same snapshot and clean-up steps, but its rows come back
        // through INSERT ... SELECT * further down, which copies by position, not by name.
        try {
            db.execSQL(" create table ZMODELTRAVELTAG_old as select * from ZMODELTRAVELTAG; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZMODELTRAVELTAG_old set ZMODELID=-1 where ifnull(ZMODELID,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZMODELTRAVELTAG_old set ZMODELIDSHARE=-1 where ifnull(ZMODELIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZMODELTRAVELTAG ");
        } catch (Exception e) {}
        // UNIQUE ... ON CONFLICT REPLACE means two old rows with the same five key values collapse
        // into one during the copy-back, and the later insert wins.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZMODELTRAVELTAG (  ZDESTINATIONID INTEGER not null default -1, ZMODELTYPE VARCHAR NOT NULL , ZMODELID INTEGER not null default -1, ZMODELIDSHARE INTEGER not null default -1, ZTAG INTEGER,UNIQUE(ZDESTINATIONID,ZMODELTYPE,  ZTAG,ZMODELID,ZMODELIDSHARE) ON CONFLICT REPLACE )");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_MODELTYPE ON ZMODELTRAVELTAG (ZMODELTYPE);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_DESTINATIONID ON ZMODELTRAVELTAG (ZDESTINATIONID);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_MODELID_MODELTYPE ON ZMODELTRAVELTAG (ZMODELID,ZMODELTYPE);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_MODELID ON ZMODELTRAVELTAG (ZMODELID);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_TAG ON ZMODELTRAVELTAG (ZTAG);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_MODELIDSHARE ON ZMODELTRAVELTAG (ZMODELIDSHARE); CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_DESTINATIONID_MODELTYPE_MODELIDSHARE ON ZMODELTRAVELTAG (ZDESTINATIONID,ZMODELIDSHARE,ZMODELTYPE);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_DESTINATIONID_MODELTYPE_MODELID ON ZMODELTRAVELTAG (ZDESTINATIONID,zmodelid,ZMODELTYPE);"
                .split(";"), db);
        // A positional copy: the old table's columns must line up one for one with the five
        // declared above. If the counts differ, the insert throws and the error is ignored, and
        // the next statement still drops ZMODELTRAVELTAG_old.
        try {
            db.execSQL(" INSERT INTO ZMODELTRAVELTAG SELECT * FROM ZMODELTRAVELTAG_old; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZMODELTRAVELTAG_old ");
        } catch (Exception e) {}

        // Runs before the ZPOI snapshot. A POI with a positive ZIDMTRIP or ZIDSHARE is deleted
        // unless ZFAVORITE is 1 or more. A row with ZIDMTRIP 40 and ZFAVORITE null is removed, and
        // the same row with ZFAVORITE 1 is kept.
        try {
            db.execSQL(" delete from ZPOI where ifnull(ZPOI.ZFAVORITE,-1) <1  and ( ifnull(ZIDMTRIP,-1)>0 or ifnull(ZIDSHARE,-1)>0  ) ");
        } catch (Exception e) {}
        try {
            db.execSQL(" create table ZPOI_old as select * from ZPOI; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPOI_old set ZIDMTRIP=-1 where ifnull(ZIDMTRIP,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPOI_old set ZIDSHARE=-1 where ifnull(ZIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        // The lower-case zpicture names the same column as ZPICTURE, since SQLite compares column
        // names without regard to case.
        try {
            db.execSQL(" update ZPOI_old set zpicture=-1 where ifnull(zpicture,-1) <=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPOI_old set ZIDLOCAL='' where ZIDLOCAL is null; ");
        } catch (Exception e) {}
        // Negative durations become 0, and null also becomes 0 through ifnull(...,-1). These rows
        // therefore end at 0, not at the new column default of 30.0.
        try {
            db.execSQL(" update ZPOI_old set ZDURATION=0 where ifnull(ZDURATION,-1) <0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPOI_old set ZFAVORITE=0 where ifnull(ZFAVORITE,-1) <0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZPOI ");
        } catch (Exception e) {}
        // The key is UNIQUE(ZIDMTRIP, ZIDSHARE, ZIDLOCAL) with REPLACE. After normalization, two
        // rows that both hold -1, -1 and '' collide, and only the last one copied back is kept.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZPOI (  Z_PK INTEGER PRIMARY KEY, ZIDMTRIP INTEGER  not null default -1, ZIDSHARE INTEGER  not null default -1, ZIDLOCAL VARCHAR not null default '', ZNAME VARCHAR, ZCATEGORY INTEGER, ZCITY INTEGER, ZSUBJECT INTEGER, ZCITYAREA INTEGER, ZCREATEDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZSHAREDAT TIMESTAMP, ZALREADYSUGGESTED INTEGER not null default 0, ZFAVORITE INTEGER  not null default 0, ZFEATURED INTEGER default 0, ZHIDDEN INTEGER  not null default 0, ZISACTIVE INTEGER not null default 1, ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZLATITUDE_END FLOAT, ZLONGITUDE_END FLOAT, ZSINLAT FLOAT  not null DEFAULT 0, ZSINLON FLOAT  not null DEFAULT 0, ZCOSLAT FLOAT  not null DEFAULT 0, ZCOSLON FLOAT  not null DEFAULT 0, ZISPRIVATE INTEGER INTEGER not null default 0, ZMANUALLYDELETEDFROMTRIP INTEGER not null default 0, ZNUMBEROFROOMS INTEGER, ZNUMBEROFVOTES INTEGER, ZPOPULARITYRANK INTEGER  not null default -1 , ZPRICERANGE INTEGER, ZUSEDINTRIP INTEGER, ZUSERID INTEGER, ZBOOKINGINFO INTEGER, ZUSERRATING INTEGER, ZDURATION FLOAT not null default 30.0, ZRATING FLOAT, ZADDRESS VARCHAR, ZEMAIL VARCHAR, ZHOMEPAGE VARCHAR, ZHOUSENO VARCHAR, ZMUNICIPALITY VARCHAR, ZNAME_NFD VARCHAR, ZPHONE VARCHAR, ZSTREET VARCHAR, ZZIP VARCHAR , ZPICTURE INTEGER  not null default -1 , ZGEOFENCE_NOTIFIED INTEGER INTEGER not null default 0, ZISCRUISE INTEGER  not null DEFAULT 0, ZGEOFENCE_POSITION INTEGER , ZREVIEWABLE INTEGER, ZISTRACKING INTEGER, ZSQUAREFOOTAGE INTEGER not null DEFAULT 0, ZUTCOFFSET FLOAT not null DEFAULT 0.0,  UNIQUE(ZIDMTRIP, ZIDSHARE, ZIDLOCAL) ON CONFLICT REPLACE  )  ");
        } catch (Exception e) {}
        // Trimming before the split means whitespace after the last ';' cannot leave a blank final
        // piece for execAll to run.
        execAll(Poi.CREATE_INDEXES.trim().split(";"), db);
        copyTableFromOld(db, "ZPOI");

        // Keeps only descriptions whose ZARTICLE, ZPOIIDSHARE, ZIDMTRIP and ZPOI are all null or
        // at most 0. A single positive value among them deletes the row before the snapshot.
        try {
            db.execSQL(" delete from ZDESCRIPTION where ifnull(ZARTICLE,-1)>0  or ifnull(ZPOIIDSHARE,-1)>0  or ifnull(ZIDMTRIP,-1)>0  or ifnull(ZPOI,-1)>0");
        } catch (Exception e) {}
        try {
            db.execSQL(" create table ZDESCRIPTION_old as select * from ZDESCRIPTION; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZDESCRIPTION_old set ZPOI=-1 where ifnull(ZPOI,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZDESCRIPTION_old set ZPOIIDSHARE=-1 where ifnull(ZPOIIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZDESCRIPTION_old set ZPOIIDLOCAL='' where ZPOIIDLOCAL is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZDESCRIPTION_old set ZIDMTRIP=-1 where ifnull(ZIDMTRIP,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZDESCRIPTION_old set ZIDSHARE=-1 where ifnull(ZIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZDESCRIPTION_old set ZARTICLE=-1 where ifnull(ZARTICLE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZDESCRIPTION ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZDESCRIPTION (ZIDMTRIP INTEGER NOT NULL default -1, ZIDSHARE INTEGER NOT NULL default -1, ZARTICLE INTEGER NOT NULL default -1, ZPOI INTEGER NOT NULL default -1, ZPOIIDSHARE INTEGER NOT NULL default -1, ZPOIIDLOCAL VARCHAR NOT NULL default '', ZCREATEDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZEXTERNALLINK VARCHAR, ZLANGUAGE VARCHAR NOT NULL default 'en', ZSUBJECT VARCHAR, ZTEXTHTML VARCHAR NOT NULL default '', UNIQUE(ZIDMTRIP,ZIDSHARE,ZARTICLE,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZLANGUAGE) ON CONFLICT REPLACE )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  DESCRIPTION_POI  ON ZDESCRIPTION (ZPOI);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POIIDLOCAL  ON ZDESCRIPTION (ZPOIIDLOCAL);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_LANGUAGE  ON ZDESCRIPTION (ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_IDSHARE  ON ZDESCRIPTION (ZIDSHARE); CREATE INDEX IF NOT EXISTS  DESCRIPTION_ARTICLE ON ZDESCRIPTION (ZARTICLE); CREATE INDEX IF NOT EXISTS  DESCRIPTION_ARTICLE_TEXTHTML ON ZDESCRIPTION (ZARTICLE,ZTEXTHTML); CREATE INDEX IF NOT EXISTS  DESCRIPTION_ARTICLE_LANGUAGE ON ZDESCRIPTION (ZARTICLE,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POI_LANGUAGE ON ZDESCRIPTION (ZPOI,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POI_SUBJECT ON ZDESCRIPTION (ZPOI,ZSUBJECT);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POIIDLOCAL_LANGUAGE ON ZDESCRIPTION (ZPOIIDLOCAL,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POIIDSHARE_LANGUAGE ON ZDESCRIPTION (ZPOIIDSHARE,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POI_POIIDSHARE_POIIDLOCAL_LANGUAGE ON ZDESCRIPTION (ZPOI,ZPOIIDSHARE,zpoiidlocal ,ZLANGUAGE);"
                .split(";"), db);
        // Unlike the tables handled by copyTableFromOld, ZDESCRIPTION is refilled by one INSERT
        // ... SELECT that names its twelve columns through the list joinColumns builds. The column
        // order in the old table therefore does not matter, but a name missing there makes the
        // statement throw, and that exception is ignored like the rest.
        StringBuilder builder = new StringBuilder(" INSERT INTO ZDESCRIPTION SELECT ");
        String insertQuery = builder.append(PoiSqlQueries.joinColumns(new String[]{"ZIDMTRIP ", " ZIDSHARE ",
                " ZARTICLE ", " ZPOI ", " ZPOIIDSHARE ", " ZPOIIDLOCAL ", " ZCREATEDAT ", " ZUPDATEDAT ", " ZEXTERNALLINK ",
                " ZLANGUAGE ", " ZSUBJECT ", " ZTEXTHTML "})).append(" FROM ZDESCRIPTION_old; ").toString();
        try {
            db.execSQL(insertQuery);
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZDESCRIPTION_old ");
        } catch (Exception e) {}
        // ZTRANSLATION gets no snapshot, so its rows are not carried over; it returns empty in the
        // new layout with its indexes.
        try {
            db.execSQL(" drop table ZTRANSLATION ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZTRANSLATION ( ZIDMTRIP INTEGER NOT NULL default -1, ZMODELTYPE VARCHAR NOT NULL, ZMODELID INTEGER NOT NULL default -1, ZMODELIDSHARE INTEGER NOT NULL default -1, ZLANGUAGE VARCHAR not null , ZNAME VARCHAR, ZNAME_NFD VARCHAR, PRIMARY KEY (ZIDMTRIP,ZMODELTYPE, ZMODELID,ZLANGUAGE,ZMODELIDSHARE ) ON CONFLICT REPLACE )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_LANGUAGE_MODELID ON ZTRANSLATION (ZMODELTYPE,ZLANGUAGE,ZMODELID); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_IDMTRIP_MODELID ON ZTRANSLATION (ZMODELTYPE,ZIDMTRIP,ZMODELID); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_MODELID ON ZTRANSLATION (ZMODELTYPE,ZMODELID); CREATE INDEX IF NOT EXISTS  TRANSLATION_MODELTYPE ON ZTRANSLATION (ZMODELTYPE); CREATE INDEX IF NOT EXISTS  TRANSLATION_MODELID ON ZTRANSLATION (ZMODELID); CREATE INDEX IF NOT EXISTS  TRANSLATION_NAME ON ZTRANSLATION (ZNAME); CREATE INDEX IF NOT EXISTS  TRANSLATION_NAME_NFD ON ZTRANSLATION (ZNAME_NFD); CREATE INDEX IF NOT EXISTS  TRANSLATION_LANGUAGE ON ZTRANSLATION (ZLANGUAGE); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_LANGUAGE_MODELIDSHARE ON ZTRANSLATION (ZMODELTYPE,ZLANGUAGE,ZMODELIDSHARE);"
                .split(";"), db);

        // Reviews with a positive ZIDMTRIP or ZIDSHARE are removed before the snapshot. Unlike
        // ZPOI, there is no exception for favorites.
        try {
            db.execSQL(" delete from ZUSERREVIEW where ifnull(ZIDMTRIP,-1)>0  or ifnull(ZIDSHARE,-1)>0 ");
        } catch (Exception e) {}
        try {
            db.execSQL(" create table ZUSERREVIEW_old as select * from ZUSERREVIEW; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZLANGUAGE='' where ZLANGUAGE is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZIDMTRIP=-1 where ifnull(ZIDMTRIP,-1)<=0; ");
        } catch (Exception e) {}
        // Null, 0 and negative flags become 0, the new default, and positive flags are kept.
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZALREADYSUGGESTED=0 where ifnull(ZALREADYSUGGESTED,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZIDSHARE=-1 where ifnull(ZIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZUSERID=-1 where ifnull(ZUSERID,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZPOI=-1 where ifnull(ZPOI,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZPOIIDSHARE=-1 where ifnull(ZPOIIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZPOIIDLOCAL='' where ZPOIIDLOCAL is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZUSERREVIEW_old set ZVOYAGEID=-1 where ifnull(ZVOYAGEID,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZUSERREVIEW ");
        } catch (Exception e) {}
        // The primary key spans seven columns with REPLACE. After normalization, two old reviews
        // that agree on user, voyage, POI ids and their own ids collapse into the one copied back
        // last.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZUSERREVIEW (  ZIDMTRIP INTEGER  not null default -1, ZALREADYSUGGESTED INTEGER not null default 0, ZIDSHARE INTEGER  not null default -1, ZUSERID INTEGER  not null default -1, ZPOI INTEGER  not null default -1, ZPOIIDSHARE INTEGER not null default -1, ZPOIIDLOCAL INTEGER not null default '', ZVOYAGEID INTEGER  not null default -1 , ZCREATEDAT TIMESTAMP, ZRATING FLOAT, ZSHAREDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZIDLOCAL VARCHAR, ZLANGUAGE VARCHAR, ZNAME VARCHAR, ZTEXT VARCHAR , PRIMARY KEY(ZUSERID,ZVOYAGEID,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZIDMTRIP,ZIDSHARE) ON CONFLICT REPLACE )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS USERREVIEW_VOYAGEID_USERID_POIIDSHARE_POI  ON ZUSERREVIEW (ZVOYAGEID,ZUSERID,ZPOIIDSHARE,ZPOI);  CREATE INDEX IF NOT EXISTS USERREVIEW_VOYAGEID_USERID_POIIDSHARE_POI_POIIDLOCAL  ON ZUSERREVIEW (ZVOYAGEID,ZUSERID,ZPOIIDSHARE,ZPOI,ZPOIIDLOCAL);  CREATE INDEX IF NOT EXISTS USERREVIEW_VOYAGEID_USERID_POIIDSHARE   ON ZUSERREVIEW (ZVOYAGEID,ZUSERID,ZPOIIDSHARE );  CREATE INDEX IF NOT EXISTS USERREVIEW_VOYAGEID_USERID_POIIDSHARE_POI_IDSHARE  ON ZUSERREVIEW (ZVOYAGEID,ZUSERID,ZPOIIDSHARE,ZPOI,ZIDSHARE);"
                .split(";"), db);
        copyTableFromOld(db, "ZUSERREVIEW");

        // Same filter as for ZUSERREVIEW: ZREVIEW rows carrying a positive ZIDMTRIP or ZIDSHARE
        // are deleted before the snapshot.
        try {
            db.execSQL(" delete from ZREVIEW where ifnull(ZIDMTRIP,-1) >0  or ifnull(ZIDSHARE,-1) >0 ");
        } catch (Exception e) {}
        try {
            db.execSQL(" create table ZREVIEW_old as select * from ZREVIEW; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZLANGUAGE='' where ZLANGUAGE is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZIDMTRIP=-1 where ifnull(ZIDMTRIP,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZALREADYSUGGESTED=0 where ifnull(ZALREADYSUGGESTED,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZIDSHARE=-1 where ifnull(ZIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZUSERID=-1 where ifnull(ZUSERID,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZPOI=-1 where ifnull(ZPOI,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZPOIIDSHARE=-1 where ifnull(ZPOIIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZPOIIDLOCAL='' where ZPOIIDLOCAL is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZREVIEW_old set ZIDLOCAL='' where ZIDLOCAL is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZREVIEW ");
        } catch (Exception e) {}
        // ZLANGUAGE and ZIDLOCAL are key columns with a '' default, the same value the updates
        // above wrote in place of their nulls.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZREVIEW (  ZIDMTRIP INTEGER not null default -1, ZIDSHARE INTEGER not null default -1, ZIDLOCAL VARCHAR not null default '', ZPOI INTEGER not null default -1, ZPOIIDSHARE INTEGER not null default -1, ZPOIIDLOCAL VARCHAR not null default '', ZLANGUAGE VARCHAR VARCHAR not null default '', ZUSERID INTEGER not null default -1, ZCREATEDAT TIMESTAMP, ZRATING FLOAT, ZSHAREDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZALREADYSUGGESTED INTEGER not null default 0, ZNAME VARCHAR, ZTEXT VARCHAR , PRIMARY KEY(ZIDMTRIP,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZLANGUAGE,ZIDLOCAL) ON CONFLICT REPLACE )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  REVIEW_IDSHARE ON ZREVIEW (ZIDSHARE);  CREATE INDEX IF NOT EXISTS  REVIEW_POI ON ZREVIEW (ZPOI);  CREATE INDEX IF NOT EXISTS  REVIEW_POIIDSHARE ON ZREVIEW (ZPOIIDSHARE);  CREATE INDEX IF NOT EXISTS  REVIEW_POIIDLOCAL ON ZREVIEW (ZPOIIDLOCAL);  CREATE INDEX IF NOT EXISTS  REVIEW_POI_LANGUAGE ON ZREVIEW (ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  REVIEW_NAME_LANGUAGE ON ZREVIEW (ZNAME);  CREATE INDEX IF NOT EXISTS  REVIEW_POI_NAME ON ZREVIEW (ZPOI,ZNAME);  CREATE INDEX IF NOT EXISTS  REVIEW_POI_IDMTRIP ON ZREVIEW (ZPOI,ZIDMTRIP);  CREATE INDEX IF NOT EXISTS  REVIEW_IDMTRIP_ALREADYSUGGESTED ON ZREVIEW (ZIDMTRIP,ZALREADYSUGGESTED);"
                .split(";"), db);
        copyTableFromOld(db, "ZREVIEW");

        try {
            db.execSQL(" create table ZPICTURE_old as select * from ZPICTURE; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPICTURE_old set ZPOI=-1 where ifnull(ZPOI,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPICTURE_old set ZPOIIDSHARE=-1 where ifnull(ZPOIIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPICTURE_old set ZIDMTRIP=-1 where ifnull(ZIDMTRIP,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPICTURE_old set ZIDSHARE=-1 where ifnull(ZIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPICTURE_old set ZPOIIDLOCAL='' where ZPOIIDLOCAL is null; ");
        } catch (Exception e) {}
        // Only negatives are caught here (< 0, not <= 0). A stored 0 stays 0, and null becomes 0
        // through ifnull(...,-1).
        try {
            db.execSQL(" update ZPICTURE_old set ZALREADYSUGGESTED=0 where ifnull(ZALREADYSUGGESTED,-1)<0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPICTURE_old set ZALREADYUPLOADED=0 where ifnull(ZALREADYUPLOADED,-1)<0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZPICTURE_old set ZLANGUAGE='' where ZLANGUAGE is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZPICTURE ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZPICTURE (  ZIDMTRIP INTEGER not null default -1, ZIDSHARE INTEGER not null default -1, ZIMAGEFILENAME VARCHAR not null default '', ZPOI INTEGER not null default -1, ZPOIIDSHARE INTEGER not null default -1, ZPOIIDLOCAL VARCHAR not null default '', ZALREADYSUGGESTED INTEGER not null default 0, ZALREADYUPLOADED INTEGER not null default 0, ZISSUGGEST INTEGER INTEGER not null default 0, ZPOSITION INTEGER, ZUPDATEDPIC INTEGER, ZUSERID INTEGER, ZDATE TIMESTAMP, ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZSHAREDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZCAPTION VARCHAR, ZCOPYRIGHT VARCHAR, ZCOPYRIGHTOWNER VARCHAR, ZLANGUAGE VARCHAR not null default '', ZURI VARCHAR, ZGUIDE INTEGER, ZISSYNC INTEGER not null default 0, PRIMARY KEY (ZIDMTRIP,ZIDSHARE,ZIMAGEFILENAME, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL) ON CONFLICT REPLACE )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  PICTURE_IDSHARE  ON ZPICTURE (ZIDSHARE);  CREATE INDEX IF NOT EXISTS  PICTURE_POI  ON ZPICTURE (ZPOI);  CREATE INDEX IF NOT EXISTS  PICTURE_POI_IMAGEFILENAME  ON ZPICTURE (ZPOI,ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_POIIDSHARE  ON ZPICTURE (ZPOIIDSHARE);  CREATE INDEX IF NOT EXISTS  PICTURE_POIIDSHARE_IMAGEFILENAME  ON ZPICTURE (ZPOIIDSHARE,ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_POIIDLOCAL  ON ZPICTURE (ZPOIIDLOCAL);  CREATE INDEX IF NOT EXISTS  PICTURE_POIIDLOCAL_IMAGEFILENAME  ON ZPICTURE (ZPOIIDLOCAL,ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_LANGUAGE_POI_POIIDSHARE_POIIDLOCAL  ON ZPICTURE (ZLANGUAGE,zpoi,ZPOIIDSHARE,ZPOIIDLOCAL); CREATE INDEX IF NOT EXISTS  PICTURE_POI_POIIDSHARE_POIIDLOCAL  ON ZPICTURE (zpoi,ZPOIIDSHARE,ZPOIIDLOCAL); CREATE INDEX IF NOT EXISTS  PICTURE_IDMTRIP_ISSYNC_POI  ON ZPICTURE (ZIDMTRIP,ZISSYNC,ZPOI); CREATE INDEX IF NOT EXISTS  PICTURE_POIIDSHARE_ZISSYNC_ZIDMTRIP  ON ZPICTURE (ZPOIIDSHARE,ZISSYNC,ZIDMTRIP); CREATE INDEX IF NOT EXISTS  PICTURE_IDMTRIP  ON ZPICTURE (ZIDMTRIP);  CREATE INDEX IF NOT EXISTS  PICTURE_IMAGEFILENAME  ON ZPICTURE (ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_ISSYNC_IMAGEFILENAME  ON ZPICTURE (ZISSYNC,ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_ISSYNC_POI  ON ZPICTURE (ZISSYNC,ZPOI);  CREATE INDEX IF NOT EXISTS  PICTURE_ISSYNC_IDMTRIP  ON ZPICTURE (ZISSYNC,ZIDMTRIP);"
                .split(";"), db);
        copyTableFromOld(db, "ZPICTURE");

        try {
            db.execSQL(" create table ZGUIDE_old as select * from ZGUIDE; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZISMAIN=0 where ifnull(ZISMAIN,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZARTICLECATEGORYCONF=-1 where ifnull(ZARTICLECATEGORYCONF,-1)<=0; ");
        } catch (Exception e) {}
        // Runs after the previous statement has already turned every null or non-positive
        // ZARTICLECATEGORYCONF into -1. This statement matches those -1 values, so those rows end
        // at 0, while a value of 5 is left alone by both statements.
        try {
            db.execSQL(" update ZGUIDE_old set ZARTICLECATEGORYCONF=0 where ifnull(ZARTICLECATEGORYCONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZHASCITYAREAFILTER=0 where ifnull(ZHASCITYAREAFILTER,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZHASCITYFILTER=0 where ifnull(ZHASCITYFILTER,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZHASGENIUS=0 where ifnull(ZHASGENIUS,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZISSELECTED=0 where ifnull(ZISSELECTED,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZLANGUAGECONF=-1 where ifnull(ZLANGUAGECONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZPERIODTYPECONF=-1 where ifnull(ZPERIODTYPECONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZPRICECATEGORYCONF=-1 where ifnull(ZPRICECATEGORYCONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZSCREENITEMCONF=-1 where ifnull(ZSCREENITEMCONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZSORTKEYCONF=-1 where ifnull(ZSORTKEYCONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZSOURCECONF=-1 where ifnull(ZSOURCECONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZSUBJECTCONF=-1 where ifnull(ZSUBJECTCONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZTAGCONF=-1 where ifnull(ZTAGCONF,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZGUIDE_old set ZBOUNDINGBOX=-1 where ifnull(ZBOUNDINGBOX,-1)<=0; ");
        } catch (Exception e) {}
        // A missing or non-positive ZAR_MAX_DISTANCE becomes 1000, the column's new default.
        try {
            db.execSQL(" update ZGUIDE_old set ZAR_MAX_DISTANCE=1000 where ifnull(ZAR_MAX_DISTANCE,-1)<=0; ");
        } catch (Exception e) {}
        // There is no WHERE clause, so every guide row gets ZDOWNLOADSTATUS 1 whatever it held
        // before.
        try {
            db.execSQL(" update ZGUIDE_old set ZDOWNLOADSTATUS=1");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZGUIDE ");
        } catch (Exception e) {}
        // ZSKU is NOT NULL with no default. copyTableFromOld leaves null values out of the insert,
        // so a snapshot row with a null ZSKU is rejected on its own (insert returns -1), while the
        // other rows still copy.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZGUIDE ( ZIDMTRIP INTEGER PRIMARY KEY  UNIQUE , ZNAME VARCHAR , ZSKU VARCHAR not null , ZGUIDETYPE VARCHAR , ZARTICLECATEGORYCONF INTEGER not null DEFAULT -1, ZLANGUAGECONF INTEGER not null DEFAULT -1, ZPERIODTYPECONF INTEGER not null DEFAULT -1, ZPRICECATEGORYCONF INTEGER not null DEFAULT -1, ZSCREENITEMCONF INTEGER not null DEFAULT -1, ZSORTKEYCONF INTEGER not null DEFAULT -1, ZSOURCECONF INTEGER not null DEFAULT -1, ZSUBJECTCONF INTEGER not null DEFAULT -1, ZTAGCONF INTEGER not null DEFAULT -1, ZHASCITYAREAFILTER INTEGER not null DEFAULT 0, ZHASCITYFILTER INTEGER not null DEFAULT 0, ZHASGENIUS INTEGER not null DEFAULT 0, ZBOUNDINGBOX INTEGER not null DEFAULT -1, ZAR_MAX_DISTANCE FLOAT not null DEFAULT 1000, ZUPDATETIMESTAMP TIMESTAMP , ZUSERUPDATE TIMESTAMP , ZISMAIN INTEGER not null DEFAULT 0, ZISSELECTED INTEGER not null DEFAULT 0, ZDOWNLOADSTATUS INTEGER not null DEFAULT 1, ZDOWNLOADPROGRESS INTEGER DEFAULT 0  , ZTRAVELUPDATE TIMESTAMP )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS GUIDE_ISSELECTED ON ZGUIDE (ZISSELECTED);  CREATE INDEX IF NOT EXISTS  GUIDE_GUIDETYPE_IDMTRIP  ON ZGUIDE (ZGUIDETYPE,ZIDMTRIP); CREATE INDEX IF NOT EXISTS GUIDE_GUIDETYPE ON ZGUIDE (ZGUIDETYPE);  CREATE INDEX IF NOT EXISTS  GUIDE_SKU  ON ZGUIDE (ZSKU);"
                .split(";"), db);
        copyTableFromOld(db, "ZGUIDE");

        // Only journal entries with a positive ZIDSHARE are deleted before the snapshot; entries
        // with only local ids are kept.
        try {
            db.execSQL(" delete from ZJOURNALENTRY where   ifnull(ZIDSHARE,-1) >0 ");
        } catch (Exception e) {}
        try {
            db.execSQL(" create table ZJOURNALENTRY_old as select * from ZJOURNALENTRY; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZJOURNALENTRY_old set ZCREATORID=-1 where ifnull(ZCREATORID,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZJOURNALENTRY_old set ZPOIIDSHARE=-1 where ifnull(ZPOIIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZJOURNALENTRY_old set ZPOIIDLOCAL='' where ZPOIIDLOCAL is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZJOURNALENTRY_old set ZIDSHARE=-1 where ifnull(ZIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZJOURNALENTRY_old set ZPOIIDMTRIP=-1 where ifnull(ZPOIIDMTRIP,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZJOURNALENTRY_old set ZJOURNALIDSHARE=-1 where ifnull(ZJOURNALIDSHARE,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZJOURNALENTRY ");
        } catch (Exception e) {}
        // ZJOURNALIDLOCAL and ZTYPE are NOT NULL without defaults. As with ZGUIDE's ZSKU, a
        // restored row missing one of them is rejected singly.
        try {
            db.execSQL(" CREATE TABLE  IF NOT EXISTS ZJOURNALENTRY ( ZIDLOCAL VARCHAR  PRIMARY KEY NOT NULL UNIQUE , ZIDSHARE INTEGER NOT NULL  DEFAULT -1 , ZPOIIDMTRIP INTEGER NOT NULL  DEFAULT -1 , ZPOIIDSHARE INTEGER NOT NULL  DEFAULT -1 , ZPOIIDLOCAL VARCHAR not null default '', ZJOURNALIDSHARE INTEGER NOT NULL  DEFAULT -1 , ZJOURNALIDLOCAL VARCHAR NOT NULL , ZCREATEDAT TIMESTAMP , ZDATE TIMESTAMP , ZTIME TIMESTAMP , ZLATITUDE FLOAT , ZLONGITUDE FLOAT , ZSHAREDAT TIMESTAMP , ZUPDATEDAT TIMESTAMP , ZIMAGEFILENAME VARCHAR , ZVIDEOFILENAME VARCHAR , ZTEXT VARCHAR , ZTYPE VARCHAR NOT NULL , ZISSYNC INTEGER NOT NULL DEFAULT 1 , ZISUPLOADED INTEGER NOT NULL DEFAULT 1 , ZREMOVED INTEGER DEFAULT 0 , ZISDOWNLOADED INTEGER NOT NULL DEFAULT 1 , ZCREATORID INTEGER  NOT NULL  DEFAULT -1 , ZCREATORNAME VARCHAR , ZURL VARCHAR  )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS   JOURNALENTRY_ZJOURNALIDLOCAL  ON  ZJOURNALENTRY (ZJOURNALIDLOCAL);  CREATE INDEX IF NOT EXISTS   JOURNALENTRY_JOURNALIDLOCAL_IDSHARE ON  ZJOURNALENTRY (ZJOURNALIDLOCAL,ZIDSHARE);"
                .split(";"), db);
        copyTableFromOld(db, "ZJOURNALENTRY");

        // From here to ZAIRLINECOMPANIES, each table is dropped and recreated empty with its
        // indexes and no copy-back. ZEXPENSE is the exception and keeps its rows through a
        // snapshot.
        try {
            db.execSQL(" drop table ZACTIVEITEM ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZACTIVEITEM (  ZIDMTRIP INTEGER not null default -1 , ZVOYAGEID INTEGER not null default -1, ZACTIVEITEMNAME VARCHAR , ZACTIVEITEMTYPE VARCHAR not null default '' , ZAFFILIATEID VARCHAR, ZAFFILIATESUBID VARCHAR, ZANCILLARYTYPE VARCHAR , ZISACTIVE INTEGER , ZPROVIDERNAME VARCHAR , ZDATA VARCHAR , PRIMARY KEY (ZIDMTRIP, ZVOYAGEID,ZACTIVEITEMTYPE) ON CONFLICT REPLACE )");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  ACTIVEITEM_VOYAGEID ON ZACTIVEITEM (ZVOYAGEID); CREATE INDEX IF NOT EXISTS  ACTIVEITEM_IDMTRIP ON ZACTIVEITEM (ZIDMTRIP); CREATE INDEX IF NOT EXISTS  ACTIVEITEM_ISACTIVE_VOYAGEID_ACTIVEITEMTYPE ON ZACTIVEITEM (ZISACTIVE,ZVOYAGEID,ZACTIVEITEMTYPE);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZSOURCE ");
        } catch (Exception e) {}
        try {
            db.execSQL(" CREATE TABLE IF NOT EXISTS ZSOURCE ( ZIDMTRIP INTEGER not null default -1 , ZMODELTYPE VARCHAR NOT NULL, ZMODELID INTEGER not null,  ZSOURCETYPE INTEGER not null, ZURL VARCHAR, PRIMARY KEY (ZMODELID, ZMODELTYPE, ZSOURCETYPE) ON CONFLICT REPLACE )");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  SOURCE_MODELTYPE ON ZSOURCE (ZMODELTYPE); CREATE INDEX IF NOT EXISTS  SOURCE_MODELID ON ZSOURCE (ZMODELID); CREATE INDEX IF NOT EXISTS  SOURCE_MODELID_SOURCETYPE_MODELTYPE ON ZSOURCE (ZMODELID,ZSOURCETYPE,ZMODELTYPE); CREATE INDEX IF NOT EXISTS  SOURCE_MODELID_MODELTYPE ON ZSOURCE (ZMODELID,ZMODELTYPE); CREATE INDEX IF NOT EXISTS  SOURCE_MODELID_MODELTYPE_IDMTRIP ON ZSOURCE (ZMODELID,ZMODELTYPE,ZIDMTRIP);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZDATADOWNLOAD ");
        } catch (Exception e) {}
        try {
            db.execSQL(" CREATE TABLE IF NOT EXISTS ZDATADOWNLOAD (Z_PK INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , ZTIMESTAMP FLOAT not null default -1 , ZIDMTRIP INTEGER NOT NULL default -1 , ZLANGUAGE VARCHAR not null default '' , ZISMAIN INTEGER NOT NULL default 0 , ZCITYID INTEGER NOT NULL default -1 , ZSUBJECT INTEGER NOT NULL default -1 , ZFILE VARCHAR  NOT NULL  , ZSKU VARCHAR not null default '' , UNIQUE(ZIDMTRIP, ZLANGUAGE, ZISMAIN , ZCITYID , ZSUBJECT , ZFILE ,ZSKU ) on conflict replace ) ");
        } catch (Exception e) {}
        // DATADOWNLOAD_FILE_SKU_LANGUAGE appears twice in this list. The second CREATE INDEX IF
        // NOT EXISTS does nothing, so the statements after it still run.
        execAll("CREATE INDEX IF NOT EXISTS DATADOWNLOAD_FILE_SKU_LANGUAGE ON ZDATADOWNLOAD (ZFILE, ZSKU,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS DATADOWNLOAD_FILE_SKU ON ZDATADOWNLOAD (ZFILE,ZSKU);  CREATE INDEX IF NOT EXISTS DATADOWNLOAD_FILE_SKU_LANGUAGE_IDMTRIP ON ZDATADOWNLOAD (ZFILE, ZSKU,ZLANGUAGE,ZIDMTRIP);  CREATE INDEX IF NOT EXISTS DATADOWNLOAD_FILE_SKU_LANGUAGE ON ZDATADOWNLOAD (ZFILE, ZSKU,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS DATADOWNLOAD_FILE_CITYID ON ZDATADOWNLOAD (ZFILE,ZCITYID);  CREATE INDEX IF NOT EXISTS DATADOWNLOAD_FILE_IDMTRIP ON ZDATADOWNLOAD (ZFILE);  CREATE INDEX IF NOT EXISTS DATADOWNLOAD_SKU ON ZDATADOWNLOAD (ZSKU);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZOPERATIONHOURS ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZOPERATIONHOURS ( zidmtrip INTEGER PRIMARY KEY unique, ZPOI INTEGER, ZHIDDEN INTEGER, ZMONDAY INTEGER, ZTUESDAY INTEGER, ZWEDNESDAY INTEGER, ZTHURSDAY INTEGER, ZSATURDAY INTEGER, ZFRIDAY INTEGER, ZSUNDAY INTEGER, ZSTARTTIMEHOUR INTEGER, ZSTARTTIMEMIN INTEGER, ZENDTIMEHOUR INTEGER, ZENDTIMEMIN INTEGER, ZSTARTDATE TIMESTAMP, ZENDDATE TIMESTAMP, ZONDATE TIMESTAMP, ZRANGETYPE VARCHAR, ZSTATE VARCHAR, ZTEXT VARCHAR )");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS OPERATIONHOURS_RANGETYPE ON ZOPERATIONHOURS (ZRANGETYPE);CREATE INDEX IF NOT EXISTS OPERATIONHOURS_POI ON ZOPERATIONHOURS (ZPOI,ZRANGETYPE);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZSUGGESTPOICORRECTION ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZSUGGESTPOICORRECTION ( Z_PK INTEGER PRIMARY KEY, ZPOIIDMTRIP INTEGER , ZCREATEDAT TIMESTAMP, ZCONTACTINFOS VARCHAR, ZIDPOIIPHONE VARCHAR, ZINFO VARCHAR, ZOPENINGHOURS VARCHAR, ZPRICINGINFOS VARCHAR, ZTRANSPORTINFOS VARCHAR, ZTYPE VARCHAR )");
        } catch (Exception e) {}

        // ZEXPENSE keeps its rows: snapshot, normalize ZIDMTRIP and ZLOCALID, recreate, and then a
        // positional INSERT ... SELECT * like the one used for ZMODELTRAVELTAG.
        try {
            db.execSQL(" create table ZEXPENSE_old as select * from ZEXPENSE; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZEXPENSE_old set ZIDMTRIP=-1 where ifnull(ZIDMTRIP,-1)<=0; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" update ZEXPENSE_old set ZLOCALID='' where ZLOCALID is null; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZEXPENSE ");
        } catch (Exception e) {}
        // UNIQUE(zidmtrip, ZLOCALID) with REPLACE. Two old expenses with null ZIDMTRIP and null
        // ZLOCALID both become (-1, '') after normalization, and only the one inserted later
        // survives.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZEXPENSE (Z_PK INTEGER PRIMARY KEY autoincrement,ZDATE TIMESTAMP NOT NULL,ZAMOUNT FLOAT NOT NULL,ZVOYAGEID INTEGER NOT NULL,ZUSERID INTEGER NOT NULL,ZEXPENSECATEGORYID INTEGER ,ZEXPENSEPAYMENTMODEID INTEGER , ZIDMTRIP INTEGER NOT NULL default '-1',ZUPDATEAT ZUPDATEAT TIMESTAMP, ZCURRENCYID INTEGER NOT NULL,ZVENDOR VARCHAR ,ZIMAGEURL VARCHAR ,ZIMAGEFILENAME VARCHAR ,ZLOCALID VARCHAR NOT NULL default '',ZNOTE VARCHAR, UNIQUE (zidmtrip,ZLOCALID) on conflict replace );");
        } catch (Exception e) {}
        // A string without ';' splits into a single element, so execAll runs it as one statement.
        execAll("CREATE INDEX IF NOT EXISTS EXPENSE_USERID_VOYAGEID  ON ZEXPENSE (ZUSERID,ZVOYAGEID)".split(";"), db);
        try {
            db.execSQL(" INSERT INTO ZEXPENSE SELECT * FROM ZEXPENSE_old; ");
        } catch (Exception e) {}
        try {
            db.execSQL(" drop table ZEXPENSE_old ");
        } catch (Exception e) {}

        try {
            db.execSQL(" drop table ZGROUPINFO ");
        } catch (Exception e) {}
        try {
            db.execSQL(" CREATE TABLE   IF NOT EXISTS  ZGROUPINFO ( ZGROUPID INTEGER PRIMARY KEY NOT NULL UNIQUE , zaddress1 VARCHAR, zaddress2 VARCHAR, zidshare INTEGER not null default -1, ZUSER INTEGER, zcity VARCHAR, zcountry VARCHAR, zdescription VARCHAR, zemail VARCHAR, zlanguage VARCHAR, zname VARCHAR, zphone VARCHAR, zpictureurl VARCHAR, zwebsite VARCHAR, zzip VARCHAR, zforward_email VARCHAR , ZHAS_REVIEW_ACTIVITIES INTEGER, ZGROUPCONTACTS VARCHAR, ZOFFICEID VARCHAR, ZCORPORATEID VARCHAR, UNIQUE(ZGROUPID) ON CONFLICT REPLACE ) ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS GROUPINFO_HAS_REVIEW_ACTIVITIES ON ZGROUPINFO (ZHAS_REVIEW_ACTIVITIES);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZEXPENSECATEGORIES ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZEXPENSECATEGORIES (ZIDMTRIP INTEGER PRIMARY KEY NOT NULL , ZACTIVE INTEGER NOT NULL  DEFAULT 1, zname VARCHAR, zsymbol VARCHAR );");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS EXPENSECATEGORIES_NAME ON ZEXPENSECATEGORIES (zname)".split(";"), db);

        try {
            db.execSQL(" drop table ZPAYMENTMODES ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZPAYMENTMODES  ( ZIDMTRIP INTEGER PRIMARY KEY NOT NULL, ZACTIVE INTEGER NOT NULL  DEFAULT 1, zname VARCHAR, zsymbol VARCHAR );");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS PAYMENTMODES_NAME ON ZPAYMENTMODES (zname)".split(";"), db);

        try {
            db.execSQL(" drop table ZPMCRELATION ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZPMCRELATION (Z_PK INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , ZPAYMENTMODES INTEGER NOT NULL DEFAULT -1 , ZVOYAGEID INTEGER NOT NULL , ZEXPENSECATEGORY  INTEGER NOT NULL DEFAULT -1, ZACTIVE INTEGER NOT NULL  DEFAULT 1, unique(ZPAYMENTMODES,ZEXPENSECATEGORY,ZVOYAGEID) on CONFLICT REPLACE); ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS PMCRELATION_VOYAGEID_PAYMENTMODES_EXPENSECATEGORY ON ZPMCRELATION (ZVOYAGEID,ZPAYMENTMODES,ZEXPENSECATEGORY)"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZAIRLINECOMPANY ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE  IF NOT EXISTS   ZAIRLINECOMPANY (   ZLANGUAGE VARCHAR NOT NULL default 'en', ZURL VARCHAR NOT NULL , ZTRANSPORTID INTEGER NOT NULL default -1, PRIMARY KEY (ZLANGUAGE,ZTRANSPORTID) ON CONFLICT REPLACE )");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  AIRLINECOMPANY_TRANSPORTID_LANGUAGE ON ZAIRLINECOMPANY (ZTRANSPORTID,ZLANGUAGE)"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZANCILLARY ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZANCILLARY (  ZIDMTRIP INTEGER NOT NULL default -1 , ZNAME VARCHAR , ZURL VARCHAR , ZISACTIVE INTEGER NOT NULL default 1 , ZURLISTEMPLATE INTEGER , ZSOURCETYPE INTEGER NOT NULL default -1 , ZSUBJECT INTEGER , ZAFFILIATE_ID VARCHAR , ZAFFILIATE_SUB_ID VARCHAR , ZCOLOR VARCHAR , ZPRODUCT_SKU VARCHAR , ZSYMBOL VARCHAR , ZISCUSTOM INTEGER NOT NULL default 0 , ZTYPE VARCHAR , ZURLTRANSLATIONS VARCHAR , ZTRANSLATIONS VARCHAR , ZAFFILIATEFIELDLABEL VARCHAR, PRIMARY KEY (ZIDMTRIP,ZISCUSTOM) ON CONFLICT REPLACE  )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS ANCILLARY_ZIDMTRIP_ZISACTIVE ON ZANCILLARY (ZISACTIVE,ZIDMTRIP);  CREATE INDEX IF NOT EXISTS ANCILLARY_IDMTRIP_ISCUSTOM_TYPE  ON ZANCILLARY (ZIDMTRIP,ZISCUSTOM,ZTYPE);  CREATE INDEX IF NOT EXISTS ANCILLARY_IDMTRIP ON ZANCILLARY (ZIDMTRIP);  CREATE INDEX IF NOT EXISTS ANCILLARY_ISACTIVE ON ZANCILLARY (ZISACTIVE);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZPERIODTYPE ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZPERIODTYPE ( ZIDMTRIP INTEGER PRIMARY KEY  UNIQUE , ZISACCOMMODATION INTEGER not null default 0 , ZNAME VARCHAR )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS PERIODTYPE_ISACCOMMODATION  ON  ZPERIODTYPE ( ZISACCOMMODATION);".split(";"), db);

        try {
            db.execSQL(" drop table ZCATEGORY ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZCATEGORY ( ZIDMTRIP INTEGER PRIMARY KEY  UNIQUE , ZSUBJECT INTEGER not null default -1, ZNAME VARCHAR, ZSYMBOL VARCHAR, ZCOLOR VARCHAR, ZISSELECTED INTEGER  not null default 1   )  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS CATEGORY_ISSELECTED_SUBJECT ON ZCATEGORY (ZISSELECTED,ZSUBJECT);CREATE INDEX IF NOT EXISTS CATEGORY_ISSELECTED_IDMTRIP ON ZCATEGORY (ZISSELECTED,ZIDMTRIP);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZCITY ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZCITY ( ZIDMTRIP INTEGER , ZISMAIN INTEGER not null default 0, ZPOSITION INTEGER, ZCURRENCY INTEGER, ZGUIDE INTEGER, ZPARENTREGION INTEGER, ZREGIONTYPE INTEGER, ZUPDATETIMESTAMP TIMESTAMP, ZNAME VARCHAR, ZSKU VARCHAR , UNIQUE( ZIDMTRIP,ZREGIONTYPE) ON CONFLICT REPLACE)  ");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  CITY_ISMAIN ON ZCITY (ZISMAIN);CREATE INDEX IF NOT EXISTS  CITY_CURRENCY ON ZCITY (ZCURRENCY);CREATE INDEX IF NOT EXISTS  CITY_POSITION ON ZCITY (ZPOSITION);CREATE INDEX IF NOT EXISTS  CITY_GUIDE ON ZCITY (ZGUIDE); CREATE INDEX IF NOT EXISTS  CITY_REGIONTYPE ON ZCITY (ZREGIONTYPE); CREATE INDEX IF NOT EXISTS  CITY_SKU ON ZCITY (ZSKU); CREATE INDEX IF NOT EXISTS  CITY_PARENTREGION ON ZCITY (ZPARENTREGION); CREATE INDEX IF NOT EXISTS  CITY_IDMTRIP_REGIONTYPE ON ZCITY ( ZIDMTRIP,ZREGIONTYPE);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZARTICLECATEGORY ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ZARTICLECATEGORY ( ZIDMTRIP INTEGER PRIMARY KEY, ZISACTIVE INTEGER not null default 1, ZGUIDE INTEGER, ZCOLOR VARCHAR, ZNAME VARCHAR, ZSYMBOL VARCHAR )");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS ARTICLECATEGORY_ISACTIVE ON ZARTICLECATEGORY (ZISACTIVE);".split(";"), db);

        try {
            db.execSQL(" drop table ZSCORE ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE  IF NOT EXISTS   ZSCORE ( ZNAME VARCHAR NOT NULL , ZSAFETYSCORE VARCHAR NOT NULL , zscore INTEGER  NOT NULL , PRIMARY KEY(ZSAFETYSCORE,ZNAME) ON CONFLICT REPLACE )");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS SCORE_SAFETYSCORE ON ZSCORE (ZSAFETYSCORE);  CREATE INDEX IF NOT EXISTS SCORE_SAFETYSCORE_NAME ON ZSCORE (ZSAFETYSCORE,ZNAME);"
                .split(";"), db);

        try {
            db.execSQL(" drop table ZSCOREFILTER ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE  IF NOT EXISTS   ZSCOREFILTER (ZIDMTRIP INTEGER  PRIMARY KEY NOT NULL UNIQUE , ZNAME VARCHAR NOT NULL , ZISSELECTED INTEGER  NOT NULL DEFAULT 0 , ZPOSITION INTEGER  NOT NULL DEFAULT 0 )");
        } catch (Exception e) {}

        try {
            db.execSQL(" drop table ZSAFETYSCORE ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE  IF NOT EXISTS   ZSAFETYSCORE ( ZIDMTRIP VARCHAR PRIMARY KEY NOT NULL UNIQUE , ZPROVINCE VARCHAR , ZREGION VARCHAR , ZDISTRICT VARCHAR , ZCITY VARCHAR , ZCOUNTRY VARCHAR , ZTYPE VARCHAR , ZCOUNTRYCODE VARCHAR , ZCOMPOSITESCORE INTEGER , ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZSINLAT FLOAT  not null DEFAULT 0, ZSINLON FLOAT  not null DEFAULT 0, ZCOSLAT FLOAT  not null DEFAULT 0, ZCOSLON FLOAT  not null DEFAULT 0)");
        } catch (Exception e) {}

        try {
            db.execSQL(" drop table ZAIRLINECOMPANIES ");
        } catch (Exception e) {}
        try {
            db.execSQL("CREATE TABLE  IF NOT EXISTS   ZAIRLINECOMPANIES ( ZIATA VARCHAR PRIMARY KEY not null UNIQUE  ,ZAIRLINENAME VARCHAR,ZRECENT INTEGER DEFAULT 0   )");
        } catch (Exception e) {}
        execAll("CREATE INDEX IF NOT EXISTS  AIRLINECOMPANIES_IATA_AIRLINENAME ON ZAIRLINECOMPANIES (ZIATA,ZAIRLINENAME);CREATE INDEX IF NOT EXISTS AIRLINECOMPANIES_IATA ON ZAIRLINECOMPANIES (ZIATA);  CREATE INDEX IF NOT EXISTS AIRLINECOMPANIES_AIRLINENAME  ON ZAIRLINECOMPANIES (ZAIRLINENAME);"
                .split(";"), db);

        // Every failure above was swallowed, so this flag is set even when some rebuild step did
        // not succeed.
        PrivatePrefs.getMapPrefs(context).setMigrationFlag("need_migration5");

        // From here on only indexes are added, both on tables this method never rebuilds and again
        // on some it just rebuilt (ZTRANSLATION, ZDESCRIPTION, ZCITY and others). IF NOT EXISTS
        // makes the repeats do nothing. A table that does not exist makes its execAll call stop at
        // its first statement.
        execAll("CREATE INDEX IF NOT EXISTS USERRATING_ALREADYSUGGESTED_POI  ON ZUSERRATING (ZALREADYSUGGESTED,ZPOI);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS ZNOTIFICATION_ZUSERID_ZVOYAGEID_INDEX  ON  ZNOTIFICATION ( ZUSERID,ZVOYAGEID);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS ZSCHEDULENOTIFICATION_ZSUSERID_INDEX  ON  ZSCHEDULENOTIFICATION ( ZSUSERID);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS   JOURNAL_USERID   ON  ZJOURNAL (ZUSERID);".split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS   JOURNALENTRY_ZJOURNALIDLOCAL  ON  ZJOURNALENTRY (ZJOURNALIDLOCAL);  CREATE INDEX IF NOT EXISTS   JOURNALENTRY_JOURNALIDLOCAL_IDSHARE ON  ZJOURNALENTRY (ZJOURNALIDLOCAL,ZIDSHARE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS ZSTREETNAME_ZCITY_ZKEY_INDEX ON ZSTREETNAME (ZCITY,ZKEY)".split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS GROUPINFO_HAS_REVIEW_ACTIVITIES ON ZGROUPINFO (ZHAS_REVIEW_ACTIVITIES);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS VOYAGE_MAINTRIP ON ZVOYAGE (ZMAINTRIP);".split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  ZTRIPINFO_ZIDSHARE_ZLANGUAGE_INDEX ON ZTRIPINFO (ZIDSHARE,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  ZTRIPINFO_ZTRIP_INDEX ON ZTRIPINFO (ZTRIPIDSHARE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS index_modeltype_languages ON ZLEGAL (ZMODELTYPE,ZLANGUAGE,ZMODELID);".split(";"),
                db);
        execAll("CREATE INDEX IF NOT EXISTS SCORE_SAFETYSCORE ON ZSCORE (ZSAFETYSCORE);  CREATE INDEX IF NOT EXISTS SCORE_SAFETYSCORE_NAME ON ZSCORE (ZSAFETYSCORE,ZNAME);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  SUBJECT_SORTKEYCONF ON ZSUBJECT (ZSORTKEYCONF);CREATE INDEX IF NOT EXISTS  SUBJECT_ANCILLARY ON ZSUBJECT (ZANCILLARY);CREATE INDEX IF NOT EXISTS  SUBJECT_ISSELECTEDBYUSER ON ZSUBJECT (ZISSELECTEDBYUSER);CREATE INDEX IF NOT EXISTS  SUBJECT_AGEOFENCEACTIVE ON ZSUBJECT (ZAGEOFENCEACTIVE); CREATE INDEX IF NOT EXISTS  SUBJECT_ISACTIVE_IDMTRIP ON ZSUBJECT (ZISACTIVE,ZIDMTRIP); CREATE INDEX IF NOT EXISTS  SUBJECT_TYPE ON ZSUBJECT (ZTYPE); CREATE INDEX IF NOT EXISTS  SUBJECT_TYPE_ISACTIVE ON ZSUBJECT (ZTYPE,ZISACTIVE); CREATE INDEX IF NOT EXISTS  SUBJECT_ISACTIVE ON ZSUBJECT (ZISACTIVE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  GRAPHIC_ISSYNC_IDMTRIP ON ZGRAPHIC ( ZISSYNC,ZIDMTRIP);  CREATE INDEX IF NOT EXISTS  GRAPHIC_IMAGEFILENAME  ON ZGRAPHIC (ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  GRAPHIC_ISSYNC_IMAGEFILENAME  ON ZGRAPHIC (ZISSYNC,ZIMAGEFILENAME);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS REGIONTYPE_SKU  ON ZREGIONTYPE (ZSKU);".split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_LANGUAGE_MODELID ON ZTRANSLATION (ZMODELTYPE,ZLANGUAGE,ZMODELID); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_IDMTRIP_MODELID ON ZTRANSLATION (ZMODELTYPE,ZIDMTRIP,ZMODELID); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_MODELID ON ZTRANSLATION (ZMODELTYPE,ZMODELID); CREATE INDEX IF NOT EXISTS  TRANSLATION_MODELTYPE ON ZTRANSLATION (ZMODELTYPE); CREATE INDEX IF NOT EXISTS  TRANSLATION_MODELID ON ZTRANSLATION (ZMODELID); CREATE INDEX IF NOT EXISTS  TRANSLATION_NAME ON ZTRANSLATION (ZNAME); CREATE INDEX IF NOT EXISTS  TRANSLATION_NAME_NFD ON ZTRANSLATION (ZNAME_NFD); CREATE INDEX IF NOT EXISTS  TRANSLATION_LANGUAGE ON ZTRANSLATION (ZLANGUAGE); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_LANGUAGE_MODELIDSHARE ON ZTRANSLATION (ZMODELTYPE,ZLANGUAGE,ZMODELIDSHARE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  SUBJECTCONFITEM_SUBJECTCONF ON ZSUBJECTCONFITEM (ZSUBJECTCONF);CREATE INDEX IF NOT EXISTS  SUBJECTCONFITEM_POSITION ON ZSUBJECTCONFITEM (ZPOSITION);CREATE INDEX IF NOT EXISTS  SUBJECTCONFITEM_SUBJECT_SUBJECTCONF ON ZSUBJECTCONFITEM (ZSUBJECT,ZSUBJECTCONF);CREATE INDEX IF NOT EXISTS  SUBJECTCONFITEM_SUBJECT_SHOW_ON_MAP ON ZSUBJECTCONFITEM (ZSUBJECT,ZSHOW_ON_MAP);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  TRIP_IDSHARE ON ZTRIP (ZIDSHARE);CREATE INDEX IF NOT EXISTS  TRIP_GUIDE ON ZTRIP (ZGUIDE);CREATE INDEX IF NOT EXISTS  TRIP_USERID ON ZTRIP (ZUSERID);CREATE INDEX IF NOT EXISTS  TRIP_ISMAIN ON ZTRIP (ZISMAIN);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  DESCRIPTION_POI  ON ZDESCRIPTION (ZPOI);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POIIDLOCAL  ON ZDESCRIPTION (ZPOIIDLOCAL);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_LANGUAGE  ON ZDESCRIPTION (ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_IDSHARE  ON ZDESCRIPTION (ZIDSHARE); CREATE INDEX IF NOT EXISTS  DESCRIPTION_ARTICLE ON ZDESCRIPTION (ZARTICLE); CREATE INDEX IF NOT EXISTS  DESCRIPTION_ARTICLE_TEXTHTML ON ZDESCRIPTION (ZARTICLE,ZTEXTHTML); CREATE INDEX IF NOT EXISTS  DESCRIPTION_ARTICLE_LANGUAGE ON ZDESCRIPTION (ZARTICLE,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POI_LANGUAGE ON ZDESCRIPTION (ZPOI,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POI_SUBJECT ON ZDESCRIPTION (ZPOI,ZSUBJECT);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POIIDLOCAL_LANGUAGE ON ZDESCRIPTION (ZPOIIDLOCAL,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POIIDSHARE_LANGUAGE ON ZDESCRIPTION (ZPOIIDSHARE,ZLANGUAGE);  CREATE INDEX IF NOT EXISTS  DESCRIPTION_POI_POIIDSHARE_POIIDLOCAL_LANGUAGE ON ZDESCRIPTION (ZPOI,ZPOIIDSHARE,zpoiidlocal ,ZLANGUAGE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER ON ZVISIT (ZDAYNUMBER);CREATE INDEX IF NOT EXISTS VISIT_TRIP ON ZVISIT (ZTRIP);CREATE INDEX IF NOT EXISTS VISIT_POIIDLOCAL ON ZVISIT (ZPOIIDLOCAL);CREATE INDEX IF NOT EXISTS VISIT_POIIDSHARE ON ZVISIT (ZPOIIDSHARE);CREATE INDEX IF NOT EXISTS VISIT_POI ON ZVISIT (ZPOI);CREATE INDEX IF NOT EXISTS VISIT_TRIP_DAYNUMBER_PERIODTYPE ON ZVISIT (ZTRIP,ZDAYNUMBER,ZPERIODTYPE);CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER_PERIODTYPE_POI_POIIDSHARE_POIIDLOCAL_ISOPTIONEL ON ZVISIT (ZDAYNUMBER,ZPERIODTYPE,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZISOPTIONEL);CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER_PERIODTYPE ON ZVISIT (ZDAYNUMBER,ZPERIODTYPE);CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER_PERIODTYPE_POI_POIIDSHARE_POIIDLOCAL_ISOPTIONEL_BOOKING_URL ON ZVISIT (ZDAYNUMBER,ZPERIODTYPE,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZISOPTIONEL,ZBOOKING_URL);CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER_PERIODTYPE_POI_POIIDSHARE_POIIDLOCAL ON ZVISIT (ZDAYNUMBER,ZPERIODTYPE,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  PERIODTYPESUBJECT_SUBJECT ON ZPERIODTYPESUBJECT (ZSUBJECT );CREATE INDEX IF NOT EXISTS  PERIODTYPESUBJECT_PERIODTYPE ON ZPERIODTYPESUBJECT (ZPERIODTYPE );"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS ACCOMMODATION_VOYAGEID_TRIP ON ZACCOMMODATION (ZVOYAGEID,ZTRIP);CREATE INDEX IF NOT EXISTS ACCOMMODATION_POIIDSHARE ON ZACCOMMODATION (ZPOIIDSHARE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  POIRELATION_TOPOI ON ZPOIRELATION (ZTOPOI); CREATE INDEX IF NOT EXISTS  POIRELATION_FROMPOI ON ZPOIRELATION (ZFROMPOI);  CREATE INDEX IF NOT EXISTS  POIRELATION_FROMPOI_TOPOI ON ZPOIRELATION (ZFROMPOI,ZTOPOI);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  LANGUAGECONFITEM_LANGUAGE ON ZLANGUAGECONFITEM (ZLANGUAGE);CREATE INDEX IF NOT EXISTS  LANGUAGECONFITEM_LANGUAGECONF_DEFAULTLANGUAGE ON ZLANGUAGECONFITEM (ZLANGUAGECONF,ZDEFAULTLANGUAGE);CREATE INDEX IF NOT EXISTS  LANGUAGECONFITEM_DEFAULTLANGUAGE ON ZLANGUAGECONFITEM (ZDEFAULTLANGUAGE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS PRICECATEGORYCONFITEM_PRICECATEGORYCONF ON ZPRICECATEGORYCONFITEM (ZPRICECATEGORYCONF);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS SCHEDULENOTIFICATIONRELATION_SCHEDULENOTIFICATION_VOYAGEID ON  ZSCHEDULENOTIFICATIONRELATION ( ZSCHEDULENOTIFICATION,ZVOYAGEID); CREATE INDEX IF NOT EXISTS SCHEDULENOTIFICATIONRELATION_VOYAGEID  ON  ZSCHEDULENOTIFICATIONRELATION ( ZVOYAGEID);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_LANGUAGE_MODELID ON ZTRANSLATION (ZMODELTYPE,ZLANGUAGE,ZMODELID); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_IDMTRIP_MODELID ON ZTRANSLATION (ZMODELTYPE,ZIDMTRIP,ZMODELID); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_MODELID ON ZTRANSLATION (ZMODELTYPE,ZMODELID); CREATE INDEX IF NOT EXISTS  TRANSLATION_MODELTYPE ON ZTRANSLATION (ZMODELTYPE); CREATE INDEX IF NOT EXISTS  TRANSLATION_MODELID ON ZTRANSLATION (ZMODELID); CREATE INDEX IF NOT EXISTS  TRANSLATION_NAME ON ZTRANSLATION (ZNAME); CREATE INDEX IF NOT EXISTS  TRANSLATION_NAME_NFD ON ZTRANSLATION (ZNAME_NFD); CREATE INDEX IF NOT EXISTS  TRANSLATION_LANGUAGE ON ZTRANSLATION (ZLANGUAGE); CREATE INDEX IF NOT EXISTS TRANSLATION_MODELTYPE_LANGUAGE_MODELIDSHARE ON ZTRANSLATION (ZMODELTYPE,ZLANGUAGE,ZMODELIDSHARE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  TRIP_IDSHARE ON ZTRIP (ZIDSHARE);CREATE INDEX IF NOT EXISTS  TRIP_GUIDE ON ZTRIP (ZGUIDE);CREATE INDEX IF NOT EXISTS  TRIP_USERID ON ZTRIP (ZUSERID);CREATE INDEX IF NOT EXISTS  TRIP_ISMAIN ON ZTRIP (ZISMAIN);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS ANCILLARY_ZIDMTRIP_ZISACTIVE ON ZANCILLARY (ZISACTIVE,ZIDMTRIP);  CREATE INDEX IF NOT EXISTS ANCILLARY_IDMTRIP_ISCUSTOM_TYPE  ON ZANCILLARY (ZIDMTRIP,ZISCUSTOM,ZTYPE);  CREATE INDEX IF NOT EXISTS ANCILLARY_IDMTRIP ON ZANCILLARY (ZIDMTRIP);  CREATE INDEX IF NOT EXISTS ANCILLARY_ISACTIVE ON ZANCILLARY (ZISACTIVE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  CURRENCY_NAME ON ZCURRENCY (ZNAME);".split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS GROUPANCILLARY_GROUPID ON ZGROUPANCILLARY (ZGROUPID);".split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS PERIODTYPECONFITEM_PERIODTYPECONF  ON  ZPERIODTYPECONFITEM ( ZPERIODTYPECONF); CREATE INDEX IF NOT EXISTS PERIODTYPECONFITEM_PERIODTYPE  ON  ZPERIODTYPECONFITEM ( ZPERIODTYPE);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  SUBJECTCONFCATEGORYITEM_SUBJECTCONF  ON ZSUBJECTCONFCATEGORYITEM  ( zsubjectconf);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS MODELTAG_MODELTYPE ON ZMODELTAG (ZMODELTYPE);CREATE INDEX IF NOT EXISTS MODELTAG_MODELID ON ZMODELTAG (ZMODELID);CREATE INDEX IF NOT EXISTS MODELTAG_TAG ON ZMODELTAG (ZTAG);CREATE INDEX IF NOT EXISTS MODELTAG_MODELIDSHARE ON ZMODELTAG (ZMODELIDSHARE); CREATE INDEX IF NOT EXISTS MODELTAG_MODELTYPE_MODELIDSHARE_TAG ON ZMODELTAG (ZMODELIDSHARE,ZMODELTYPE,ZTAG);CREATE INDEX IF NOT EXISTS MODELTAG_MODELTYPE_MODELID_TAG ON ZMODELTAG (ZMODELID,ZMODELTYPE,ZTAG);CREATE INDEX IF NOT EXISTS MODELTAG_MODELTYPE_TAG_MODELID ON ZMODELTAG (ZMODELTYPE ,ZTAG,ZMODELID);CREATE INDEX IF NOT EXISTS MODELTAG_MODELTYPE_MODELID ON ZMODELTAG (ZMODELTYPE  ,ZMODELID);CREATE INDEX IF NOT EXISTS MODELTAG_MODELIDSHARE_MODELID_MODELTYPE_TAG ON ZMODELTAG (ZMODELIDSHARE  ,ZMODELID,ZMODELTYPE,ZTAG);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS NEARBYPOI_POI ON ZNEARBYPOI (ZPOI)".split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  TAGCONFITEM_ZTAGCONF  ON ZTAGCONFITEM (ZTAGCONF); CREATE INDEX IF NOT EXISTS  TAGCONFITEM_ZTAGCONF_ZTAG  ON ZTAGCONFITEM (ZTAGCONF,ZTAG);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS ARTICLECATEGORYCONFITEM_ARTICLECATEGORYCONF ON ZARTICLECATEGORYCONFITEM (ZARTICLECATEGORYCONF);"
                .split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS IDMTRIP_ISSELECTED ON ZTAG (ZIDMTRIP,ZISSELECTED);".split(";"), db);
        execAll("CREATE INDEX IF NOT EXISTS  CITY_ISMAIN ON ZCITY (ZISMAIN);CREATE INDEX IF NOT EXISTS  CITY_CURRENCY ON ZCITY (ZCURRENCY);CREATE INDEX IF NOT EXISTS  CITY_POSITION ON ZCITY (ZPOSITION);CREATE INDEX IF NOT EXISTS  CITY_GUIDE ON ZCITY (ZGUIDE); CREATE INDEX IF NOT EXISTS  CITY_REGIONTYPE ON ZCITY (ZREGIONTYPE); CREATE INDEX IF NOT EXISTS  CITY_SKU ON ZCITY (ZSKU); CREATE INDEX IF NOT EXISTS  CITY_PARENTREGION ON ZCITY (ZPARENTREGION); CREATE INDEX IF NOT EXISTS  CITY_IDMTRIP_REGIONTYPE ON ZCITY ( ZIDMTRIP,ZREGIONTYPE);"
                .split(";"), db);

        // Null or non-positive ZISMAIN values in ZCITY become 0, the value the recreated column
        // uses as its default.
        try {
            db.execSQL(" update ZCITY set ZISMAIN=0 where ifnull(ZISMAIN,-1)<=0; ");
        } catch (Exception e) {}
    }

    /**
     * Resets trip-role rows matched by whereClause. Both timestamp columns get -1, ZSHOULDUPDATE
     * becomes 1 and ZISMAIN becomes 0 in a single UPDATE.
     */
    public static void updateTripRoles(SQLiteDatabase database, String whereClause) {
        ContentValues values = new ContentValues();
        Integer unset = -1;
        values.put("ZUSERUPDATE", unset);
        values.put("ZTIMESTAMP", unset);
        values.put("ZSHOULDUPDATE", Integer.valueOf(1));
        values.put("ZISMAIN", Integer.valueOf(0));
        // whereArgs is null, so whereClause must carry its values inline. A null whereClause
        // updates every row of ZTI_TRIPROLE_RELATION, and the count of changed rows returned by
        // update is discarded.
        database.update("ZTI_TRIPROLE_RELATION", values, whereClause, null);
    }

    // Copies the rows of <table>_old into the new table, keeping only the columns the new table still has.
    public static void copyTableFromOld(SQLiteDatabase database, String tableName) {
        // All inserts for one table run in one transaction. Either every copied row is committed
        // or, on an exception, none is, and <table>_old is then left in place.
        database.beginTransaction();
        try {
            // try-with-resources closes the cursor on both paths. If <table>_old does not exist,
            // rawQuery throws, and the outer catch ends the transaction with nothing changed.
            try (Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + "_old; ", null)) {
                if (cursor != null) {
                    String[] columns = cursor.getColumnNames();
                    // The new table's column list is read once per table, not once per row.
                    ArrayList existingColumns = readColumnNames(database, tableName);
                    ContentValues values = new ContentValues();
                    while (cursor.moveToNext()) {
                        // The one ContentValues object is reused for every row, and clear keeps a
                        // value from the previous row from reaching this row's insert.
                        values.clear();
                        for (String column : columns) {
                            if (existingColumns.contains(column)) {
                                int index = cursor.getColumnIndex(column.toUpperCase());
                                int type = cursor.getType(index);
                                // Cursor type codes: 1 is integer, 2 is float and 3 is string.
                                // Null (0) and blob (4) values are not put, so the column is left
                                // out of the insert and the new table's default applies. A ZPOI
                                // stored as 7 is copied as Long 7, while a null ZRATING is simply
                                // omitted.
                                if (type == 2) {
                                    values.put(column, Double.valueOf(cursor.getDouble(index)));
                                } else if (type == 1) {
                                    values.put(column, Long.valueOf(cursor.getLong(index)));
                                } else if (type == 3) {
                                    values.put(column, cursor.getString(index));
                                }
                            }
                        }
                        // SQLiteDatabase.insert reports a rejected row, such as one missing a NOT
                        // NULL column without a default, by returning -1 rather than throwing, so
                        // one bad row does not end the copy.
                        database.insert(tableName, null, values);
                    }
                }
                // Committed and ended before the drop, so the drop runs outside the transaction. A
                // failed drop leaves the _old table behind but keeps the restored rows.
                database.setTransactionSuccessful();
                database.endTransaction();
                String dropQuery = " drop table " + tableName + "_old ";
                try {
                    database.execSQL(dropQuery);
                } catch (Exception e) {}
            }
        } catch (Exception exception) {
            // Ends without setTransactionSuccessful, so every row inserted for this table is
            // rolled back. The exception itself is not rethrown.
            database.endTransaction();
        } catch (Throwable throwable) {
            // Errors that are not Exceptions are rethrown unchanged.
            throw throwable;
        }
    }

    /**
     * target must be the SplashScreenFragment. The progress bar is made visible (0 is
     * View.VISIBLE) first, even when the method then returns because the fragment is unavailable.
     */
    public void proceed() {
        SplashScreenFragment fragment = (SplashScreenFragment) target;
        View progressView = fragment.progressBar;
        if (progressView != null) {
            progressView.setVisibility(0);
        }
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return;
        }
        // When isBranchLink is true, the landing dialog is skipped and continueToApp runs at once.
        if (!AuthUtils.isBranchLink(fragment.getActivity())) {
            fragment.getContext();
            // The address checked is a fixed constant, so the outcome depends only on isBlank's
            // answer for it. When it is not blank, the dialog is shown and the method returns
            // without calling continueToApp.
            if (!AppUtils.isBlank("https://www.rivercruise.example/user/static/app-landing.html")) {
                LandingWebDialog dialog = new LandingWebDialog();
                dialog.setArguments(BaseWebDialog.buildArguments(-1,
                        "https://www.rivercruise.example/user/static/app-landing.html", true, null, null, false, -18,
                        null, false, -1, false, false, null, false));
                fragment.showFragment(dialog);
                return;
            }
        }
        // Reached when the link check passes or the landing address is reported blank.
        fragment.continueToApp();
    }

    @Override
    public boolean contains(Object object) {
        // For kind 10 the argument is the trip-creation response, and true means creation has been
        // finished here. Every other kind treats it as the accommodation response and always
        // answers false; on success the rest happens in the sync-state observer set up below.
        switch (kind) {
            case 10: {
                ApiResponse response = (ApiResponse) object;
                TripCreateFragment fragment = (TripCreateFragment) target;

                // A detached fragment or a null response returns false before anything is posted.
                if (TripHelper.isFragmentUnavailable(fragment) || response == null)
                    return false;

                // The event with code 824 carries the activity and is posted before finishCreation
                // runs.
                EventBus.post(824, fragment.getActivity());
                fragment.finishCreation();
                return true;
            }
            default: {
                ApiResponse response = (ApiResponse) object;
                AddAccommodationFragment fragment = (AddAccommodationFragment) target;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    if (ApiResponse.isNonNullSuccess(response)) {
                        // Auto-ending is switched off before showLoading is called, so the button
                        // stays in its loading state when this method returns.
                        fragment.binding.topBar.waitingValidationBtn.setAutoEndLoading(false);
                        fragment.binding.topBar.waitingValidationBtn.showLoading();
                        // The sync state is observed with the view's lifecycle owner, so LiveData
                        // drops the observer when the fragment's view is destroyed. The observer
                        // wraps a LiveDataObserver that points back at this holder with code 7.
                        app.sync.AppUtils.from(fragment.getContext(), false).getSyncState()
                                .observe(fragment.getViewLifecycleOwner(),
                                        new WorkerStateObserver(new LiveDataObserver(this, 7)));
                    } else {
                        // On a null or failed response the form inputs are enabled again, undoing
                        // the disabling done in clear2, and then d_2.f0 is called with the result
                        // of e_2.r and the fragment's activity.
                        AddAccommodationFragment.setFieldsEnabled(fragment, true);
                        com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(fragment.getContext()), fragment.getActivity());
                    }
                }
                return false;
            }
        }
    }

    @Override
    public void clear2() {
        // Kind 10 has nothing to lock. Every other kind disables the accommodation form fields,
        // which contains turns back on when the request fails.
        switch (kind) {
            case 10:
                break;
            default:
                AddAccommodationFragment.setFieldsEnabled((AddAccommodationFragment) target, false);
                break;
        }
    }

    @Override
    public void onLoadStart() {
        // Kinds 11, 26, 27 and 28 do nothing here; their targets react only in cancelLoad. Kind 9
        // records loadDone with expanded false, while kind 20 and the default make their view
        // visible (0 is View.VISIBLE).
        switch (kind) {
            case 9: {
                PictureViewHolder holder = (PictureViewHolder) target;
                holder.loadDone = true;
                holder.expanded = false;
                return;
            }
            case 11:
                return;
            case 20:
                ((ImageViewController) target).setVisibility(0);
                return;
            case 26:
            case 27:
            case 28:
                return;
            default:
                ((AirportPhotoViewHolder) target).itemView.setVisibility(0);
        }
    }

    /**
     * Casts target to FensaRiaActivity whatever kind is, like the other location callbacks, so a
     * holder built for another target throws ClassCastException here.
     */
    @Override
    public void onPermissionDenied() {
        ((FensaRiaActivity) target).showLocationDenied();
    }

    @Override
    public void onPermissionGranted() {
        // The location settings check that follows a grant reports onLocationSettingsOk, which
        // asks for the fix; nothing to start here.
    }

    @Override
    public void onLocationSettingsOk() {
        ((FensaRiaActivity) target).requestLocation(7472, true, false);
    }

    @Override
    public boolean cancelLoad() {
        // Every branch returns false. Kinds 11, 26, 27 and 28 keep the view visible and show the
        // default destination drawable in place of the failed image. Kind 9 marks the holder
        // expanded and shows its default image. Kind 20 and the default hide their view (8 is
        // View.GONE).
        switch (kind) {
            case 9: {
                PictureViewHolder holder = (PictureViewHolder) target;
                holder.loadDone = true;
                holder.expanded = true;
                holder.photoLoader.showDefaultImage();
                break;
            }
            case 11: {
                // Kind 11 sets the fallback as the image content with setImageResource, while 26,
                // 27 and 28 set it as a background.
                ImageViewController controller = ((TripCardViewHolder) target).photoHolder;
                controller.setVisibility(0);
                controller.imageView.setImageResource(R.drawable.default_destination_bkg);
                return false;
            }
            case 20:
                ((ImageViewController) target).setVisibility(8);
                break;
            case 26: {
                ImageViewController controller = ((DestinationHolder) target).photoImage;
                // Only kind 26 clears the previous image before applying the fallback background.
                controller.clearImage();
                controller.setVisibility(0);
                controller.setBackgroundRes(R.drawable.default_destination_bkg);
                return false;
            }
            case 27: {
                // TripsHolder passes kind 27 for its photo.
                ImageViewController controller = ((TripsHolder) target).photoImage;
                controller.setVisibility(0);
                controller.setBackgroundRes(R.drawable.default_destination_bkg);
                return false;
            }
            case 28: {
                // SmallCardHolder passes kind 28 for its icon.
                SmallCardHolder holder = (SmallCardHolder) target;
                holder.iconView.setVisibility(0);
                holder.iconView.setBackgroundResource(R.drawable.default_destination_bkg);
                return false;
            }
            default:
                ((AirportPhotoViewHolder) target).itemView.setVisibility(8);
                break;
        }
        return false;
    }

    @Override
    public boolean isEmpty2() {
        // Kind 10 always answers true. For the accommodation form, the checks stop at the first
        // failure, each failure showing its own message and returning false; true comes only when
        // every check passes and d_2.h answers true.
        switch (kind) {
            case 10:
                return true;
            default: {
                AddAccommodationFragment fragment = (AddAccommodationFragment) target;
                // Errors from an earlier attempt are cleared first, so only this attempt's
                // messages are shown.
                fragment.resetFieldErrors();
                boolean nameBlank = AppUtils.isBlank(
                        fragment.binding.cityField.getText().toString());
                boolean valid = false;
                // A blank name puts an inline error on cityField and skips the date checks
                // entirely.
                if (nameBlank) {
                    fragment.binding.cityField
                            .setError(fragment.getString(R.string.Please_fill_every_fields));
                } else {
                    DateRange range = fragment.dateRange;
                    OffsetDateTime start = range.start;
                    OffsetDateTime end = range.end;
                    if (start == null || end == null) {
                        Snackbars.show(fragment.binding.feedbackLayout,
                                R.string.Please_select_your_trip_start_date_and_end_date);
                    } else if (end != null && (start.isAfter(end) || DayIndex.toDayNumber(start) == DayIndex.toDayNumber(end))) {
                        Snackbars.show(fragment.binding.feedbackLayout,
                                R.string.Your_departure_date_must_be_after_your_arrival_date);
                    } else {
                        // valid can become true only here, and it takes the answer d_2.h gives for
                        // the not-connected message and the fragment.
                        valid = com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment);
                    }
                }
                return valid;
            }
        }
    }

    @Override
    public Object getSelection() {
        // Returns the ApiResponse of the request it sends, or null when none is sent. Kind 10
        // deletes the voyage, while every other kind creates or updates an accommodation from the
        // form.
        switch (kind) {
            case 10: {
                TripCreateFragment fragment = (TripCreateFragment) target;
                Context context = fragment.getContext();
                // The local voyage is deleted first, with a MultiDispatchListener(this, 15) as its
                // callback. The server-side guide deletion is then sent, and its response is
                // returned.
                VoyageDao.deleteVoyage(fragment.voyageId, true, new MultiDispatchListener(this, 15),
                        TripDatabase.getInstance(context));
                return TravelApi.deleteGuide(fragment.voyageId, context);
            }
            default: {
                try {
                    org.json.JSONObject json = new org.json.JSONObject();
                    AddAccommodationFragment fragment = (AddAccommodationFragment) target;
                    // The accommodation name is taken from cityField's text. Its coordinates and
                    // city are taken from that same field's tags further down.
                    json.put("name", fragment.binding.cityField.getText().toString());
                    json.put("address", fragment.binding.addressField.getText().toString());

                    // When the address field carries a tag, it is sent as utc_offset unchanged;
                    // without a tag the key is left out.
                    Object utcOffset = fragment.binding.addressField.getTag();
                    if (utcOffset != null) {
                        json.put("utc_offset", utcOffset);
                    }

                    json.put("active_for_every_traveler", false);

                    DateTimeFormatter fmt = DateFormats.dateTimeFormatter;
                    Locale us = ImageUrls.US_LOCALE;
                    // Dates go out as yyyy-MM-dd in the US locale, so the digits do not depend on
                    // the device language, and the time and offset are dropped. A null start or
                    // end throws NullPointerException here; isEmpty2 is the method that rejects
                    // null ends.
                    DateTimeFormatter dateFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd", us);
                    json.put("from_date", fragment.dateRange.start.format(dateFmt));
                    json.put("to_date", fragment.dateRange.end.format(dateFmt));

                    json.put("phone", fragment.binding.phoneField.getText().toString());

                    // city starts as the cityField tag stored under R.string.place_city, turned
                    // into a string. It is geocoded only when that value is blank and the
                    // coordinates are valid.
                    String city = AppUtils.toStringOrEmpty(
                            fragment.binding.cityField.getTag(R.string.place_city));

                    // The untagged cityField tag must be a LatLng or null; any other type throws
                    // ClassCastException.
                    LatLng latLng = (LatLng) fragment.binding.cityField.getTag();
                    // location is sent only for coordinates isValidCoordinate accepts. Otherwise
                    // neither the location nor a geocoded city is added.
                    if (latLng != null && app.sync.AppUtils.isValidCoordinate(latLng.latitude, latLng.longitude)) {
                        org.json.JSONObject location = new org.json.JSONObject();
                        location.put("latitude", latLng.latitude);
                        location.put("longitude", latLng.longitude);
                        json.put("location", location);

                        if (AppUtils.isBlank(city)) {
                            double lat = latLng.latitude;
                            double lng = latLng.longitude;

                            // The Geocoder is created once per fragment and cached in
                            // fragment.geocoder for later submissions.
                            if (fragment.geocoder == null) {
                                FragmentActivity activity = fragment.getActivity();
                                fragment.geocoder = new Geocoder(activity, Locale.getDefault());
                            }
                            city = AppUtils.getLocalityName(lat, lng, fragment.geocoder);
                        }
                    }

                    // city is sent only when it is still non-blank after both sources have been
                    // tried.
                    if (!AppUtils.isBlank(city)) {
                        json.put("city", city);
                    }

                    String bookingNumber = fragment.binding.reservationField.getText().toString();
                    json.put("booking_number", bookingNumber);

                    String typeOfRoom = fragment.binding.roomTypeField.getText().toString();
                    json.put("type_of_room", typeOfRoom);

                    String info = fragment.binding.commentField.getText().toString();
                    json.put("info", info);

                    // travelers_details always holds exactly one element. It is an empty object
                    // when booking number, room type and info are all blank; otherwise it is an
                    // object that repeats those three values, which are also sent at the top
                    // level.
                    org.json.JSONArray details = new org.json.JSONArray();
                    if (AppUtils.isBlank(bookingNumber) && AppUtils.isBlank(typeOfRoom) && AppUtils.isBlank(info)) {
                        details.put(new org.json.JSONObject());
                    } else {
                        org.json.JSONObject detail = new org.json.JSONObject();
                        detail.put("booking_number", bookingNumber);
                        detail.put("type_of_room", typeOfRoom);
                        detail.put("info", info);
                        details.put(detail);
                    }
                    json.put("travelers_details", details);

                    TripDatabase database = TripDatabase.getInstance(fragment.getContext());
                    // The first main voyage id becomes part of the request path for both the PUT
                    // and the POST.
                    int mainVoyageId = VoyageDao.loadFirstMainVoyageId(database);
                    int poiId = TripHelper.getIntOrDefault(fragment.getArguments(), "ID_POI_KEY");
                    Context context = fragment.getContext();
                    ApiResponse response;

                    // A positive ID_POI_KEY argument selects the update path, and any other value
                    // creates a new accommodation.
                    if (poiId > 0) {
                        // existing accommodation -> update
                        int accommodationId = Accommodation.findAccommodationId(poiId, database);
                        // A PUT is sent only when an accommodation is found for the POI; with
                        // voyage 42 and accommodation 7, the path ends in /42/accommodations/7.
                        // When none is found (id 0 or less), no request is sent and null is
                        // returned.
                        response = accommodationId > 0
                                ? org.slf4j.helpers.k_2.i("PUT",
                                        String.format(us, "%s://%s/%d/accommodations/%d", "https", ApiEndpoints.GUIDES_PATH,
                                                Integer.valueOf(mainVoyageId), Integer.valueOf(accommodationId)),
                                        AppHelpers.buildJsonHeaders(context), json, true, context)
                                : null;
                    } else {
                        // new accommodation -> create
                        response = org.slf4j.helpers.k_2.i("POST",
                                String.format(us, "%s://%s/%d/accommodations", "https", ApiEndpoints.GUIDES_PATH,
                                        Integer.valueOf(mainVoyageId)),
                                AppHelpers.buildJsonHeaders(context), json, true, context);
                    }
                    return response;
                } catch (org.json.JSONException nullName) {
                    // JSONObject.put throws only for a null name; every name here is a literal.
                    return null;
                }
            }
        }
    }

    public void onScale(float scaleFactor, float pivotX, float pivotY) {
        ZoomAttacher zoomView = (ZoomAttacher) target;
        // The scale is applied only while the view is below maxScale or when zooming out (factor
        // below 1). With maxScale 1.0 and a current scale of 2.0, a factor of 1.1 is ignored and
        // 0.9 is applied. At scale 0.8, any factor is applied.
        if (!(zoomView.getScale() < zoomView.maxScale) && !(scaleFactor < 1.0F)) {
            return;
        }
        // postScale multiplies onto the current matrix around the pivot, so steps compound: 2.0
        // scaled by 0.9 gives 1.8, and a further 0.9 gives 1.62. applyMatrix follows each change.
        zoomView.matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
        zoomView.applyMatrix();
    }

    /**
     * Answers the media browser request held as target. A list of parcels gives a list of items in
     * the same order, a single parcel gives one item, and anything else, null included, gives
     * null.
     */
    public void sendMediaItems(Object object) {
        MediaBrowserService.Result result = (MediaBrowserService.Result) target;

        if (object instanceof List) {
            // The cast is unchecked, so a list element that is not a Parcel fails with
            // ClassCastException inside the loop.
            List<Parcel> parcels = (List<Parcel>) object;
            ArrayList items = new ArrayList<>(parcels.size());

            // deserialize each MediaItem
            for (Parcel parcel : parcels) {
                // Rewinds before reading. A parcel that was just written has its position at the
                // end, and reading from there would not find the item.
                parcel.setDataPosition(0);
                items.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
                // Recycled right after reading, so neither this method nor the caller may use
                // these parcels afterwards.
                parcel.recycle();
            }

            // Each path calls sendResult exactly once, as MediaBrowserService.Result throws when a
            // result is sent twice.
            result.sendResult(items);
            return;
        }
        if (object instanceof Parcel) {
            Parcel parcel = (Parcel) object;
            parcel.setDataPosition(0);
            result.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
            parcel.recycle();
            return;
        }
        result.sendResult(null);
    }
}

package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sync.AppUtils;
import app.prefs.UserPrefs;
import app.sync.db.ExcludedPoi;
import app.sync.db.Poi;
import app.document2.DocumentRelation;
import app.util3.UserSessionManager;
import com.velbevik.dao.model.container.travel.DestinationIndexes;
import com.velbevik.dao.model.container.travel.RelationIndexes;
import com.velbevik.dao.model.container.travel.TableNames;
import com.velbevik.dao.model.container.travel.TripRoleRelation;
import com.velbevik.dao.model.container.travel.UserInfo;
import com.velbevik.dao.model.container.travel.VisitRelationIndexes;
import format.SqlFormatter;

/**
 * Upgrade-only helper: onCreate adds nothing, and onUpgrade brings the stored schema up to the
 * fixed target version in one pass of ordered, cumulative steps.
 */
public final class DatabaseUpgradeHelper extends SQLiteOpenHelper {

    public final Context appContext;

    public DatabaseUpgradeHelper(MultiHandler multiHandler, Context context, String name, int version, Context appContext) {
        // The target version is fixed at 186, so onUpgrade runs for any stored version from 1 to
        // 185. A new step needs the next guard, oldVersion <= 186, and this number must then
        // become 187, or the step never runs.
        super(context, name, (SQLiteDatabase.CursorFactory) null, 186);
        this.appContext = appContext;
    }

    /**
     * A brand-new database reaches only this method, so none of the onUpgrade steps run for it,
     * and this helper creates no tables for it.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // set when the travel data must be rebuilt and synced once the upgrade is done
        boolean refreshTravel;
        if (oldVersion <= 13) {
            try {
                db.execSQL(" delete from ZTRANSLATION where ZMODELTYPE='expense_categories' or ZMODELTYPE='payment_modes' ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 15) {
            try {
                db.execSQL(" ALTER TABLE ZVISIT ADD COLUMN ZBOOKING_URL VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZVISIT ADD COLUMN ZISOPTIONEL INTEGER ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 21) {
            try {
                // ifnull makes a NULL ZLANGUAGE count as empty. Such rows are removed only if
                // zfile is articles, main or article_category_conf, and a NULL zfile fails every
                // test.
                db.execSQL(" delete from ZDATADOWNLOAD where ( ifnull(ZLANGUAGE,'')!='' and zfile !='cities') or zfile = 'articles' or zfile = 'main'  or zfile = 'article_category_conf' ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZTRANSLATION  where ifnull(ZMODELIDSHARE,'')==''  or ifnull(ZNAME_NFD,'')=='' ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 22) {
            try {
                // Drop then CREATE IF NOT EXISTS, a pattern used throughout: existing rows are
                // discarded, and if the drop fails because the table is missing, the create still
                // builds it. With ON CONFLICT REPLACE on the key, a later insert for the same
                // item, voyage and type overwrites the earlier one.
                db.execSQL(" drop table ZACTIVEITEM ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZACTIVEITEM (  ZIDMTRIP INTEGER not null default -1 , ZVOYAGEID INTEGER not null default -1, ZACTIVEITEMNAME VARCHAR , ZACTIVEITEMTYPE VARCHAR not null default '' , ZAFFILIATEID VARCHAR, ZAFFILIATESUBID VARCHAR, ZANCILLARYTYPE VARCHAR , ZISACTIVE INTEGER , ZPROVIDERNAME VARCHAR , ZDATA VARCHAR , PRIMARY KEY (ZIDMTRIP, ZVOYAGEID,ZACTIVEITEMTYPE) ON CONFLICT REPLACE )");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 25) {
            try {
                db.execSQL(" drop table ZTRIPINFO ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZTRIPINFO (  ZIDSHARE INTEGER, ZTRIPIDSHARE INTEGER, ZDESC VARCHAR, ZLANGUAGE VARCHAR, ZNAME VARCHAR, ZTHEME VARCHAR , UNIQUE(ZIDSHARE) ON CONFLICT REPLACE ) ");
            } catch (Exception e) {
            }
            try {
                // Template trips are removed after ZTRIPINFO is rebuilt empty.
                db.execSQL("delete from ztrip where ztrip.zistemplate=1");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 26) {
            try {
                db.execSQL(" ALTER TABLE ZPOI ADD COLUMN ZGEOFENCE_NOTIFIED INTEGER ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 28) {
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where zfile = 'tag_conf' ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZTRANSLATION where zmodeltype='tag' ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 29) {
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where zfile = 'subject_conf' ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZCATEGORY ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 31) {
            try {
                db.execSQL(" ALTER TABLE ZVISIT ADD COLUMN ZREMINDER VARCHAR ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 34) {
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where zfile = 'article_category_conf' ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZARTICLECATEGORY ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 36) {
            try {
                db.execSQL(" ALTER TABLE ZPOI ADD COLUMN ZISTRACKING INTEGER ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 41) {
            try {
                db.execSQL(" drop table ZREVIEW ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZREVIEW (  ZIDMTRIP INTEGER not null default -1, ZIDSHARE INTEGER not null default -1, ZIDLOCAL VARCHAR not null default '', ZPOI INTEGER not null default -1, ZPOIIDSHARE INTEGER not null default -1, ZPOIIDLOCAL VARCHAR not null default '', ZLANGUAGE VARCHAR VARCHAR not null default '', ZUSERID INTEGER not null default -1, ZCREATEDAT TIMESTAMP, ZRATING FLOAT, ZSHAREDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZALREADYSUGGESTED INTEGER not null default 0, ZNAME VARCHAR, ZTEXT VARCHAR , PRIMARY KEY(ZIDMTRIP,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZLANGUAGE,ZIDLOCAL) ON CONFLICT REPLACE )  ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 42) {
            try {
                // Existing categories read the default 1 for the new column.
                db.execSQL(" ALTER TABLE ZCATEGORY ADD COLUMN ZISSELECTED INTEGER not null default 1 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 43) {
            try {
                // Existing tags read the default 1 for the new column.
                db.execSQL(" ALTER TABLE ZTAG ADD COLUMN ZISSELECTED INTEGER not null default 1 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 44) {
            try {
                db.execSQL(" drop table ZDESCRIPTION ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZDESCRIPTION (ZIDMTRIP INTEGER NOT NULL default -1, ZIDSHARE INTEGER NOT NULL default -1, ZARTICLE INTEGER NOT NULL default -1, ZPOI INTEGER NOT NULL default -1, ZPOIIDSHARE INTEGER NOT NULL default -1, ZPOIIDLOCAL VARCHAR NOT NULL default '', ZCREATEDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZEXTERNALLINK VARCHAR, ZLANGUAGE VARCHAR NOT NULL default 'en', ZSUBJECT VARCHAR, ZTEXTHTML VARCHAR NOT NULL default '', UNIQUE(ZIDMTRIP,ZIDSHARE,ZARTICLE,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZLANGUAGE) ON CONFLICT REPLACE )  ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where  ( ifnull(ZLANGUAGE,'')!='' and zfile ='cities')  or zfile = 'articles'  or zfile = 'languages'  or zfile = 'guide_pois'  or zfile = 'languages' ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 45) {
            try {
                // Keeps only the poi_pictures, station_names and street_names rows. Rows with a
                // NULL zfile are kept too, because != against NULL is never true.
                db.execSQL(" delete from ZDATADOWNLOAD where  zfile !='poi_pictures'  and zfile !='station_names'  and zfile !='street_names' ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 47) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZLEGAL (z_pk INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , ZLANGUAGE VARCHAR NOT NULL , ZMODELTYPE VARCHAR NOT NULL, ZMODELID INTEGER NOT NULL , ZLINK VARCHAR   NOT NULL  , ZDATA VARCHAR, UNIQUE(ZMODELTYPE, ZMODELID,ZLANGUAGE ) ON CONFLICT REPLACE )");
            } catch (Exception e) {
            }
            try {
                db.execSQL("delete from ZDATADOWNLOAD where zsku in ( select zguide.zsku from zguide where zguidetype='app'  ) and zfile='main'");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 48) {
            try {
                db.execSQL(" ALTER TABLE ZPOI ADD COLUMN ZISCRUISE INTEGER not null default 0 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 49) {
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where  zfile =='poi_pictures' ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 56) {
            try {
                db.execSQL(" ALTER TABLE ZGUIDE ADD COLUMN ZUSERUPDATE TIMESTAMP ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZGUIDE ADD COLUMN ZTRAVELUPDATE TIMESTAMP ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 61) {
            try {
                db.execSQL(" ALTER TABLE ZPICTURE ADD COLUMN ZISSYNC INTEGER not null default 0 ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZGRAPHIC ADD COLUMN ZISSYNC INTEGER not null default 0 ");
            } catch (Exception e) {
            }
        }
        // The application context kept by the constructor serves the preference, session and sync
        // calls below.
        Context context = this.appContext;
        if (oldVersion <= 62) {
            // Unlike the SQL steps, this call has no try, so an exception from it escapes
            // onUpgrade.
            UserPrefs.getInstance(context).putBoolean("DISPLAY_ALL_PARAM", true);
            try {
                db.execSQL(" update zsubject set ZISSELECTEDBYUSER=1 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 63) {
            try {
                db.execSQL(" ALTER TABLE ZGUIDE ADD COLUMN ZDOWNLOADSTATUS INTEGER not null default 1");
            } catch (Exception e) {
            }
            try {
                // The column was just added with default 1. This sets every existing guide to 10,
                // while guides inserted later still get 1. It runs only where the ALTER ran too,
                // at 63 and below.
                db.execSQL(" update ZGUIDE set ZDOWNLOADSTATUS= 10");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 70) {
            try {
                db.execSQL(" delete from ZOPERATIONHOURS ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 73) {
            try {
                db.execSQL(" drop table ZANCILLARY ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZANCILLARY (  ZIDMTRIP INTEGER NOT NULL default -1 , ZNAME VARCHAR , ZURL VARCHAR , ZISACTIVE INTEGER NOT NULL default 1 , ZURLISTEMPLATE INTEGER , ZSOURCETYPE INTEGER NOT NULL default -1 , ZSUBJECT INTEGER , ZAFFILIATE_ID VARCHAR , ZAFFILIATE_SUB_ID VARCHAR , ZCOLOR VARCHAR , ZPRODUCT_SKU VARCHAR , ZSYMBOL VARCHAR , ZISCUSTOM INTEGER NOT NULL default 0 , ZTYPE VARCHAR , ZURLTRANSLATIONS VARCHAR , ZTRANSLATIONS VARCHAR , ZAFFILIATEFIELDLABEL VARCHAR, PRIMARY KEY (ZIDMTRIP,ZISCUSTOM) ON CONFLICT REPLACE  )  ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" CREATE TABLE IF NOT EXISTS ZGROUPANCILLARY ( ZGROUPID INTEGER NOT NULL  , ZANCILLARY  INTEGER NOT NULL , ZANCILLARYISCUSTOM INTEGER NOT NULL , ZAFFILIATEID VARCHAR , ZAFFILIATESUBID VARCHAR ) ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZDATADOWNLOAD  where  zfile='main' and zsku in (select zsku from zguide where zguidetype='app')");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 76) {
            try {
                // Same delete as in the <= 73 step; at 73 or below it runs a second time and finds
                // nothing more to remove.
                db.execSQL(" delete from ZDATADOWNLOAD  where  zfile='main' and zsku in (select zsku from zguide where zguidetype='app')");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 79) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZACCOMMODATION ( ZIDMTRIP INTEGER PRIMARY KEY UNIQUE, ZPOI INTEGER not null default -1, ZPOIIDSHARE INTEGER not null default -1, ZPOIIDLOCAL VARCHAR not null default '', ZTRIP INTEGER, ZCREATEDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZSTARTDAY INTEGER, ZENDDAY INTEGER, ZENDDATE TIMESTAMP, ZSTARTDATE TIMESTAMP, ZRESERVATION_CODE VARCHAR, ZTYPE_OF_ROOM VARCHAR, ZCHECKINTIME VARCHAR, ZCHECKOUTTIME VARCHAR, ZVOYAGEID INTEGER, ZCREATORID INTEGER not null default -1, ZCREATORTYPE VARCHAR , ZNAME VARCHAR, ZCANCELLATION_CONDITIONS VARCHAR , ZBENEFITS VARCHAR , ZHASVC INTEGER  not null DEFAULT 0 , ZUTCOFFSET FLOAT , ZCHAINCODE VARCHAR  )");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 82) {
            try {
                db.execSQL(" ALTER TABLE ZVISIT ADD COLUMN ZCREATORID INTEGER ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 84) {
            try {
                db.execSQL(" drop table ZACCOMMODATION ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZACCOMMODATION ( ZIDMTRIP INTEGER PRIMARY KEY UNIQUE, ZPOI INTEGER not null default -1, ZPOIIDSHARE INTEGER not null default -1, ZPOIIDLOCAL VARCHAR not null default '', ZTRIP INTEGER, ZCREATEDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZSTARTDAY INTEGER, ZENDDAY INTEGER, ZENDDATE TIMESTAMP, ZSTARTDATE TIMESTAMP, ZRESERVATION_CODE VARCHAR, ZTYPE_OF_ROOM VARCHAR, ZCHECKINTIME VARCHAR, ZCHECKOUTTIME VARCHAR, ZVOYAGEID INTEGER, ZCREATORID INTEGER not null default -1, ZCREATORTYPE VARCHAR , ZNAME VARCHAR, ZCANCELLATION_CONDITIONS VARCHAR , ZBENEFITS VARCHAR , ZHASVC INTEGER  not null DEFAULT 0 , ZUTCOFFSET FLOAT , ZCHAINCODE VARCHAR  )");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 85) {
            try {
                // Only POIs whose zsubject is 900000 change. If no ZCATEGORY row matches
                // zpoi.zcategory, the subquery gives NULL and zsubject becomes NULL. limit 1 picks
                // a single row when several match.
                db.execSQL(" update zpoi set  zfavorite=1,  zsubject = ( select  zcategory.zsubject  from zcategory  where  zcategory.zidmtrip=zpoi.zcategory  limit 1) where  zpoi.zsubject= 900000");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 89) {
            try {
                db.execSQL(" ALTER TABLE ZPOI ADD COLUMN ZSQUAREFOOTAGE INTEGER not null DEFAULT 0 ");
            } catch (Exception e) {
            }
        }
        // Exact match: only a database stored at version 92 runs this block, while 91 and 93 skip
        // it.
        if (oldVersion == 92) {
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where    zfile  ='street_names' ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" drop table ZSTREETNAME ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" CREATE TABLE IF NOT EXISTS ZSTREETNAME (Z_PK INTEGER PRIMARY KEY NOT NULL, ZKEY INTEGER, ZCITY INTEGER, ZNAME VARCHAR,UNIQUE(ZKEY,ZCITY) on conflict replace)");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 94) {
            try {
                // Replaces 0 with -1, the default used for missing ids in the tables this method
                // creates.
                db.execSQL(" update ZDATADOWNLOAD  set zidmtrip=-1  where  zidmtrip=0 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 98) {
            try {
                db.execSQL(" CREATE TABLE  IF NOT EXISTS ZJOURNAL (  ZIDLOCAL VARCHAR  PRIMARY KEY NOT NULL UNIQUE , ZIDSHARE INTEGER not null default -1 , ZCREATEDAT TIMESTAMP , ZSHAREDAT TIMESTAMP , ZUPDATEDAT TIMESTAMP , ZNAME VARCHAR , ZISMAIN INTEGER  not null default 0 , ZTRIPJOURNALPRIVACY INTEGER DEFAULT  2, ZUSERID INTEGER , ZISACTIVE INTEGER not null default 1 , ZVOYAGEID INTEGER not null default -1 , ZREMOVED INTEGER DEFAULT 0 , ZISSYNC INTEGER DEFAULT 1 , ZFIRSTPICTUREURL VARCHAR , ZENTRIESCOUNT VARCHAR  ) ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" CREATE TABLE  IF NOT EXISTS ZJOURNALENTRY ( ZIDLOCAL VARCHAR  PRIMARY KEY NOT NULL UNIQUE , ZIDSHARE INTEGER NOT NULL  DEFAULT -1 , ZPOIIDMTRIP INTEGER NOT NULL  DEFAULT -1 , ZPOIIDSHARE INTEGER NOT NULL  DEFAULT -1 , ZPOIIDLOCAL VARCHAR not null default '', ZJOURNALIDSHARE INTEGER NOT NULL  DEFAULT -1 , ZJOURNALIDLOCAL VARCHAR NOT NULL , ZCREATEDAT TIMESTAMP , ZDATE TIMESTAMP , ZTIME TIMESTAMP , ZLATITUDE FLOAT , ZLONGITUDE FLOAT , ZSHAREDAT TIMESTAMP , ZUPDATEDAT TIMESTAMP , ZIMAGEFILENAME VARCHAR , ZVIDEOFILENAME VARCHAR , ZTEXT VARCHAR , ZTYPE VARCHAR NOT NULL , ZISSYNC INTEGER NOT NULL DEFAULT 1 , ZISUPLOADED INTEGER NOT NULL DEFAULT 1 , ZREMOVED INTEGER DEFAULT 0 , ZISDOWNLOADED INTEGER NOT NULL DEFAULT 1 , ZCREATORID INTEGER  NOT NULL  DEFAULT -1 , ZCREATORNAME VARCHAR , ZURL VARCHAR  )  ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 99) {
            try {
                // ZJOURNAL as created in the <= 98 step already has this column. For 98 or below
                // the ALTER fails and is swallowed, so it takes effect only for a database at
                // exactly 99.
                db.execSQL(" ALTER TABLE ZJOURNAL ADD COLUMN ZREMOVED INTEGER DEFAULT 0 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 100) {
            try {
                // Already in the <= 98 CREATE; this takes effect only for 99 and 100.
                db.execSQL(" ALTER TABLE ZJOURNAL ADD COLUMN ZISSYNC INTEGER DEFAULT 1 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 101) {
            try {
                // Both columns are already in the <= 98 CREATE; these take effect only for 99 to
                // 101.
                db.execSQL(" ALTER TABLE ZJOURNAL ADD COLUMN ZFIRSTPICTUREURL VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZJOURNAL ADD COLUMN ZENTRIESCOUNT VARCHAR ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 105) {
            try {
                // Order matters: NULL and 0 become 2 first, then 1 becomes 0. If the two updates
                // were swapped, a 1 would turn into 0 and then into 2. Result: NULL→2, 0→2, 1→0,
                // and 2 stays 2.
                db.execSQL(" update zjournal set ZTRIPJOURNALPRIVACY=2 where ifnull(ZTRIPJOURNALPRIVACY,0)=0   ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" update zjournal set ZTRIPJOURNALPRIVACY=0 where ZTRIPJOURNALPRIVACY=1   ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 107) {
            try {
                db.execSQL("CREATE INDEX IF NOT EXISTS  ZPOI_ZISACTIVE_ZHIDDEN_ZIDMTRIP_ZIDSHARE_ZIDLOCAL_INDEX ON ZPOI ( ZISACTIVE,ZHIDDEN,zidmtrip,zidshare,zidlocal);");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 111) {
            try {
                // ZACCOMMODATION as created in the <= 84 step already has both columns, so these
                // ALTERs matter only for 85 to 111.
                db.execSQL(" ALTER TABLE ZACCOMMODATION ADD COLUMN ZCANCELLATION_CONDITIONS VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZACCOMMODATION ADD COLUMN ZBENEFITS VARCHAR ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 114) {
            try {
                db.execSQL(" drop table ZBOUNDINGBOX ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZBOUNDINGBOX ( Z_PK INTEGER PRIMARY KEY  UNIQUE , ZIDMTRIP INTEGER NOT NULL default -1, ZMODELTYPE VARCHAR NOT NULL, ZMODELID INTEGER  NOT NULL , ZCENTERLATITUDE FLOAT, ZCENTERLONGITUDE FLOAT, ZMAXLATITUDE FLOAT, ZMAXLONGITUDE FLOAT, ZMAXZOOM FLOAT, ZMINLATITUDE FLOAT, ZMINLONGITUDE FLOAT, ZMINZOOM FLOAT, ZMAPPACKAGE VARCHAR NOT NULL default '', ZISTOPTEN INTEGER,  UNIQUE(ZIDMTRIP,ZMODELTYPE, ZMODELID, ZMAPPACKAGE) ON CONFLICT REPLACE)  ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where     zfile = 'main' ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZSCHEDULENOTIFICATION (  ZIDMTRIP INTEGER PRIMARY KEY  UNIQUE , ZACTION VARCHAR , ZACTIONITEM VARCHAR , ZCREATEDAT TIMESTAMP , ZUPDATEDAT TIMESTAMP , ZISACTIVE INTEGER  not null default 1 , ZNAME VARCHAR, ZMESSAGE VARCHAR, ZOBJECT VARCHAR, ZOBJECTSTATUS VARCHAR, ZSEGMENT VARCHAR, ZTRIGGER VARCHAR, ZWEBLINK VARCHAR, ZUNIT VARCHAR, ZSENDAT VARCHAR, ZSTARTDATE TIMESTAMP , ZENDDATE TIMESTAMP , ZISREGISTERED INTEGER not null default 0  , ZLOCATIONDATA VARCHAR , ZTYPE VARCHAR , ZSUSERID INTEGER , ZGUIDEID INTEGER , ZOFFSET FLOAT , ZTRIPOPTION VARCHAR )  ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZSCHEDULENOTIFICATIONRELATION (  ZSCHEDULENOTIFICATION INTEGER  , ZVOYAGEID INTEGER  ,  UNIQUE(ZSCHEDULENOTIFICATION, ZVOYAGEID) ON CONFLICT REPLACE  )  ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZNOTIFICATION (  ZSKU VARCHAR PRIMARY KEY  UNIQUE , ZMESSAGE VARCHAR , ZDATA VARCHAR , ZTYPE VARCHAR , ZSTARTDATEVALIDITY TIMESTAMP , ZENDDATEVALIDITY TIMESTAMP , ZUSERID INTEGER , ZISACTIVE INTEGER , ZFIRED INTEGER not null default 0 , ZVOYAGEID INTEGER )  ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 121) {
            try {
                // Voyage rows stored before this point are discarded with the table.
                db.execSQL(" drop table ZVOYAGE ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS   ZVOYAGE ( ZIDMTRIP INTEGER PRIMARY KEY NOT NULL UNIQUE , ZMAIN_STARTDATE TIMESTAMP not null  DEFAULT -1 , ZMAIN_ENDDATE TIMESTAMP not null  DEFAULT -1 , ZDESCRIPTION VARCHAR , ZNAME VARCHAR , zfirst_product_sku VARCHAR , ZDATA VARCHAR , zjson VARCHAR , ZMAINTRIP INTEGER , ZUSERSHIPSTOPLAT FLOAT , ZUSERSHIPSTOPLON FLOAT , ZUSERSHIPSTOPEXPIRATION TIMESTAMP , ZHEADERURL VARCHAR , ZGROUPID INTEGER not null default -1 , ZCREATORID INTEGER not null default -1, ZISSCHEDULED INTEGER not null default 0 , ZIDENTIFIER VARCHAR , ZBOOKINGSTATUS VARCHAR , ZHASSAFETYSCORES INTEGER not null default 0 , ZPUBLIC_URL VARCHAR )");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 122) {
            try {
                // ZJOURNALENTRY as created in the <= 98 step already has both columns; these
                // matter only for 99 to 122.
                db.execSQL(" ALTER TABLE ZJOURNALENTRY ADD COLUMN ZISDOWNLOADED INTEGER NOT NULL DEFAULT 1 ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZJOURNALENTRY ADD COLUMN ZURL VARCHAR ");
            } catch (Exception e) {
            }
            try {
                // Runs after the ALTER that gave every row ZISDOWNLOADED 1; picture entries are
                // then reset to 0 with ZUPDATEDAT 0.
                db.execSQL(" update ZJOURNALENTRY  set ZISDOWNLOADED=0,ZUPDATEDAT=0  where  ifnull(ZTYPE,'') ='picture'");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 123) {
            try {
                db.execSQL(" ALTER TABLE ZACCOMMODATION ADD COLUMN ZDATA VARCHAR ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 124) {
            try {
                db.execSQL(" ALTER TABLE ZGUIDESCREENITEM ADD COLUMN ZSECTION INTEGER ");
            } catch (Exception e) {
            }
            try {
                // In LIKE, '_' matches any single character and ASCII case is ignored. Any sku
                // ending in one character followed by "airport" therefore keeps its 'main' row.
                db.execSQL(" delete from ZDATADOWNLOAD  where  zfile = 'screen_item_conf' or (zfile='main' and zsku not like '%_airport')");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZCOUNTRYINFO ( ZIDMTRIP INTEGER PRIMARY KEY, ZCITY INTEGER  , ZLANGUAGEID INTEGER  , ZSOURCEID INTEGER NOT NULL , ZDATA VARCHAR NOT NULL,  UNIQUE(ZIDMTRIP,ZCITY,ZSOURCEID, ZLANGUAGEID) ON CONFLICT REPLACE)  ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 125) {
            try {
                db.execSQL(" ALTER TABLE ZVISIT ADD COLUMN ZDATA VARCHAR ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 126) {
            try {
                // Created with ZSINLAT, ZSINLON, ZCOSLAT and ZCOSLON already present, which is why
                // only 127 to 137 get the ALTERs in the branch below.
                db.execSQL("CREATE TABLE  IF NOT EXISTS   ZSAFETYSCORE ( ZIDMTRIP VARCHAR PRIMARY KEY NOT NULL UNIQUE , ZPROVINCE VARCHAR , ZREGION VARCHAR , ZDISTRICT VARCHAR , ZCITY VARCHAR , ZCOUNTRY VARCHAR , ZTYPE VARCHAR , ZCOUNTRYCODE VARCHAR , ZCOMPOSITESCORE INTEGER , ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZSINLAT FLOAT  not null DEFAULT 0, ZSINLON FLOAT  not null DEFAULT 0, ZCOSLAT FLOAT  not null DEFAULT 0, ZCOSLON FLOAT  not null DEFAULT 0)");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS   ZSCORE ( ZNAME VARCHAR NOT NULL , ZSAFETYSCORE VARCHAR NOT NULL , zscore INTEGER  NOT NULL , PRIMARY KEY(ZSAFETYSCORE,ZNAME) ON CONFLICT REPLACE )");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS   ZSCOREFILTER (ZIDMTRIP INTEGER  PRIMARY KEY NOT NULL UNIQUE , ZNAME VARCHAR NOT NULL , ZISSELECTED INTEGER  NOT NULL DEFAULT 0 , ZPOSITION INTEGER  NOT NULL DEFAULT 0 )");
            } catch (Exception e) {
            }
            try {
                // ZVOYAGE as rebuilt in the <= 121 step already has this column; the ALTER matters
                // only for 122 to 126.
                db.execSQL(" ALTER TABLE ZVOYAGE ADD COLUMN ZHASSAFETYSCORES  INTEGER not null default 0 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 129) {
            try {
                // All three columns are in the <= 98 CREATE of ZJOURNALENTRY, so these ALTERs
                // matter only for 99 to 129.
                db.execSQL(" ALTER TABLE ZJOURNALENTRY ADD COLUMN ZCREATORID INTEGER NOT NULL DEFAULT -1 ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZJOURNALENTRY ADD COLUMN ZCREATORNAME VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZJOURNALENTRY ADD COLUMN ZVIDEOFILENAME VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" drop table ZANCILLARY ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" drop table ZGROUPANCILLARY ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZANCILLARY (  ZIDMTRIP INTEGER NOT NULL default -1 , ZNAME VARCHAR , ZURL VARCHAR , ZISACTIVE INTEGER NOT NULL default 1 , ZURLISTEMPLATE INTEGER , ZSOURCETYPE INTEGER NOT NULL default -1 , ZSUBJECT INTEGER , ZAFFILIATE_ID VARCHAR , ZAFFILIATE_SUB_ID VARCHAR , ZCOLOR VARCHAR , ZPRODUCT_SKU VARCHAR , ZSYMBOL VARCHAR , ZISCUSTOM INTEGER NOT NULL default 0 , ZTYPE VARCHAR , ZURLTRANSLATIONS VARCHAR , ZTRANSLATIONS VARCHAR , ZAFFILIATEFIELDLABEL VARCHAR, PRIMARY KEY (ZIDMTRIP,ZISCUSTOM) ON CONFLICT REPLACE  )  ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" CREATE TABLE IF NOT EXISTS ZGROUPANCILLARY ( ZGROUPID INTEGER NOT NULL  , ZANCILLARY  INTEGER NOT NULL , ZANCILLARYISCUSTOM INTEGER NOT NULL , ZAFFILIATEID VARCHAR , ZAFFILIATESUBID VARCHAR ) ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 136) {
            try {
                // Part of the <= 84 CREATE of ZACCOMMODATION, so this matters only for 85 to 136.
                db.execSQL(" ALTER TABLE ZACCOMMODATION ADD COLUMN ZCHAINCODE VARCHAR ");
            } catch (Exception e) {
            }
        }
        // This branch is also the first assignment of refreshTravel, so both arms must set it. At
        // 126 or below, ZSAFETYSCORE is created by the <= 126 step with the four sin/cos columns
        // already in it. Above 137 the ALTERs are not run. So only 127 to 137 get the ALTERs and
        // an early refresh. Example: 130 takes the else arm, while 100 and 150 set false here.
        if (oldVersion <= 126 || oldVersion > 137) {
            refreshTravel = false;
        } else {
            try {
                db.execSQL(" ALTER TABLE ZSAFETYSCORE ADD COLUMN ZSINLAT FLOAT not null default 0 ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZSAFETYSCORE ADD COLUMN ZSINLON FLOAT not null default 0 ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZSAFETYSCORE ADD COLUMN ZCOSLAT FLOAT not null default 0 ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZSAFETYSCORE ADD COLUMN ZCOSLON FLOAT not null default 0 ");
            } catch (Exception e) {
            }
            refreshTravel = true;
        }
        if (oldVersion <= 139) {
            // ZTRIP is rebuilt with ZGUIDE, ZUSERID and ZIDSHARE as NOT NULL DEFAULT -1. An
            // explicit NULL copied into a NOT NULL column fails, because the default only fills
            // omitted columns. So the copy's NULLs and empty strings are turned into -1 first.
            // ifnull(X,'')=='' matches both NULL and ''.
            try {
                db.execSQL(" create table ztrip_old as select * from ztrip; ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" update ztrip_old set ZGUIDE=-1 where ifnull(ZGUIDE,'')==''; ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" update ztrip_old set ZUSERID=-1 where ifnull(ZUSERID,'')==''; ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" update ztrip_old set ZIDSHARE=-1 where ifnull(ZIDSHARE,'')==''; ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" drop table ztrip ");
            } catch (Exception e) {
            }
            // UNIQUE(ZIDSHARE,ZUSERID,ZGUIDE) ON CONFLICT REPLACE means a plain insert that
            // matches an existing row on all three values removes the older row. After the -1
            // fill, two trips with all three values empty both become (-1, -1, -1).
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZTRIP ( Z_PK INTEGER PRIMARY KEY, ZCURRENTDAYNUMBER INTEGER, ZCURRENTPERIOD INTEGER, ZDURATION INTEGER, ZIDSHARE INTEGER not null DEFAULT -1 , ZISACTIVE INTEGER, ZISMAIN INTEGER, ZISTEMPLATE INTEGER not null  default 0, ZUSERID INTEGER not null DEFAULT -1 , ZGUIDE INTEGER not null DEFAULT -1, ZCREATEDAT TIMESTAMP, ZENDDATE TIMESTAMP, ZSHAREDAT TIMESTAMP, ZSTARTDATE TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZIDLOCAL VARCHAR, ZNAME VARCHAR, ZWEBPAGE VARCHAR, UNIQUE(ZIDSHARE,ZUSERID,ZGUIDE) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            // String.split drops trailing empty strings, so the final ';' adds no empty piece.
            // Unlike the SQL steps, this call has no try of its own.
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS  TRIP_IDSHARE ON ZTRIP (ZIDSHARE);CREATE INDEX IF NOT EXISTS  TRIP_GUIDE ON ZTRIP (ZGUIDE);CREATE INDEX IF NOT EXISTS  TRIP_USERID ON ZTRIP (ZUSERID);CREATE INDEX IF NOT EXISTS  TRIP_ISMAIN ON ZTRIP (ZISMAIN);".split(";"), db);
            // ZTRIP was dropped and recreated empty above; no other statement in this block puts
            // rows back into it.
            MultiHandler.copyTableFromOld(db, "ztrip");
            refreshTravel = true;
        }
        if (oldVersion <= 152) {
            // Databases at 152 or below take this path and skip the blocks below that start at
            // 153.
            MultiHandler.migrateDatabase(db, context);
            refreshTravel = true;
        }
        if (oldVersion <= 153) {
            refreshTravel = true;
        }
        if (oldVersion <= 154) {
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS  PICTURE_IDSHARE  ON ZPICTURE (ZIDSHARE);  CREATE INDEX IF NOT EXISTS  PICTURE_POI  ON ZPICTURE (ZPOI);  CREATE INDEX IF NOT EXISTS  PICTURE_POI_IMAGEFILENAME  ON ZPICTURE (ZPOI,ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_POIIDSHARE  ON ZPICTURE (ZPOIIDSHARE);  CREATE INDEX IF NOT EXISTS  PICTURE_POIIDSHARE_IMAGEFILENAME  ON ZPICTURE (ZPOIIDSHARE,ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_POIIDLOCAL  ON ZPICTURE (ZPOIIDLOCAL);  CREATE INDEX IF NOT EXISTS  PICTURE_POIIDLOCAL_IMAGEFILENAME  ON ZPICTURE (ZPOIIDLOCAL,ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_LANGUAGE_POI_POIIDSHARE_POIIDLOCAL  ON ZPICTURE (ZLANGUAGE,zpoi,ZPOIIDSHARE,ZPOIIDLOCAL); CREATE INDEX IF NOT EXISTS  PICTURE_POI_POIIDSHARE_POIIDLOCAL  ON ZPICTURE (zpoi,ZPOIIDSHARE,ZPOIIDLOCAL); CREATE INDEX IF NOT EXISTS  PICTURE_IDMTRIP_ISSYNC_POI  ON ZPICTURE (ZIDMTRIP,ZISSYNC,ZPOI); CREATE INDEX IF NOT EXISTS  PICTURE_POIIDSHARE_ZISSYNC_ZIDMTRIP  ON ZPICTURE (ZPOIIDSHARE,ZISSYNC,ZIDMTRIP); CREATE INDEX IF NOT EXISTS  PICTURE_IDMTRIP  ON ZPICTURE (ZIDMTRIP);  CREATE INDEX IF NOT EXISTS  PICTURE_IMAGEFILENAME  ON ZPICTURE (ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_ISSYNC_IMAGEFILENAME  ON ZPICTURE (ZISSYNC,ZIMAGEFILENAME);  CREATE INDEX IF NOT EXISTS  PICTURE_ISSYNC_POI  ON ZPICTURE (ZISSYNC,ZPOI);  CREATE INDEX IF NOT EXISTS  PICTURE_ISSYNC_IDMTRIP  ON ZPICTURE (ZISSYNC,ZIDMTRIP);".split(";"), db);
        }
        if (oldVersion <= 155) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZDOCUMENT ( ZIDMTRIP INTEGER not null default -1 , ZFILE_NAME VARCHAR not null , ZURL VARCHAR , ZURL_TMP VARCHAR , ZTYPE INTEGER not null default 1, ZCREATORID INTEGER not null default -1 , ZDESCRIPTION VARCHAR , ZDOWNLOADSTATUS INTEGER not null DEFAULT 1, ZPOSITION VARCHAR not null default '', ZORDER INTEGER not null default -1, ZDOCUMENTTYPE VARCHAR , PRIMARY KEY (ZIDMTRIP,ZTYPE) ON CONFLICT REPLACE)  ");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS DOCUMENT_TYPE ON ZDOCUMENT (ZTYPE);CREATE INDEX IF NOT EXISTS DOCUMENT_DOWNLOADSTATUS ON ZDOCUMENT (ZDOWNLOADSTATUS);CREATE INDEX IF NOT EXISTS DOCUMENT_REMOVED_DOWNLOADSTATUS_ZURL_TM ON ZDOCUMENT (  ZDOWNLOADSTATUS,ZURL_TMP);".split(";"), db);
            // The index on ZDOCUMENTRELATION below needs this table, so the create must come
            // first.
            String documentRelationSql = DocumentRelation.createTableSql;
            try {
                db.execSQL(documentRelationSql);
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS  DOCUMENT_TRAVELID_MODELTYPE ON ZDOCUMENTRELATION (ZTRAVELID,ZMODELTYPE);".split(";"), db);
            refreshTravel = true;
        }
        if (oldVersion <= 156) {
            try {
                // Only translations where both the name and the NFD name are NULL or empty are
                // removed.
                db.execSQL(" delete from ZTRANSLATION  where  ifnull(ZNAME,'')='' and ifnull(ZNAME_NFD,'')='' ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 157) {
            try {
                // NULL and empty ZPICTURE values become -1; existing ids are kept.
                db.execSQL(" update ZPOI set ZPICTURE=-1 where ifnull(ZPICTURE,'')==''; ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 158) {
            try {
                // For each POI with more than one review whose zidmtrip is 0, only the review
                // RLAST picks is kept. That is the newest zcreatedat, with ties going to the lower
                // ZALREADYSUGGESTED. Every other review of that POI with a different zidlocal is
                // deleted, whatever its own zidmtrip. Example: three such reviews created at t1 <
                // t2 < t3 leave only the t3 one. POIs with a single zidmtrip 0 review are
                // untouched.
                db.execSQL(" delete from zreview where zidlocal in ( select REVIEW.zidlocal from ZREVIEW REVIEW  where   ( select count(RCOUNT.zpoi) from ZREVIEW RCOUNT  where RCOUNT.zpoi=REVIEW.zpoi and RCOUNT.zidmtrip=0  ) >1  and ( select RLAST.zidlocal from ZREVIEW RLAST  where RLAST.zpoi=REVIEW.zpoi and RLAST.zidmtrip=0  order by RLAST.zcreatedat desc, RLAST.ZALREADYSUGGESTED asc  limit 1 )  !=REVIEW.zidlocal ); ");
            } catch (Exception e) {
            }
            try {
                // Must follow the dedupe above, which keys on zidmtrip = 0. A NULL zidmtrip
                // becomes '-1', which does not equal 0, so NULL rows stay NULL.
                db.execSQL(" update ZREVIEW set zidmtrip=-1 where ifnull(zidmtrip,'-1')==0; ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 159) {
            try {
                db.execSQL(" delete from zguide where ifnull(ZSKU,'')=='' or  ifnull(zidmtrip,'-1')==-1 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 160) {
            try {
                // Only the literal '{}' becomes ''; NULL reminders are left NULL.
                db.execSQL(" update ZVISIT set ZREMINDER='' where ifnull(ZREMINDER,'')=='{}'   ");
            } catch (Exception e) {
            }
        }
        // Only versions 153 to 161 rebuild ZGUIDE here; databases at 152 or below went through
        // migrateDatabase in the <= 152 block. For 153 to 159, the <= 159 step has already deleted
        // guides with a NULL or empty ZSKU, and the new NOT NULL ZSKU column would reject a NULL.
        if (oldVersion > 152 && oldVersion <= 161) {
            try {
                db.execSQL(" create table ZGUIDE_old as select * from ZGUIDE; ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" drop table ZGUIDE ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZGUIDE ( ZIDMTRIP INTEGER PRIMARY KEY  UNIQUE , ZNAME VARCHAR , ZSKU VARCHAR not null , ZGUIDETYPE VARCHAR , ZARTICLECATEGORYCONF INTEGER not null DEFAULT -1, ZLANGUAGECONF INTEGER not null DEFAULT -1, ZPERIODTYPECONF INTEGER not null DEFAULT -1, ZPRICECATEGORYCONF INTEGER not null DEFAULT -1, ZSCREENITEMCONF INTEGER not null DEFAULT -1, ZSORTKEYCONF INTEGER not null DEFAULT -1, ZSOURCECONF INTEGER not null DEFAULT -1, ZSUBJECTCONF INTEGER not null DEFAULT -1, ZTAGCONF INTEGER not null DEFAULT -1, ZHASCITYAREAFILTER INTEGER not null DEFAULT 0, ZHASCITYFILTER INTEGER not null DEFAULT 0, ZHASGENIUS INTEGER not null DEFAULT 0, ZBOUNDINGBOX INTEGER not null DEFAULT -1, ZAR_MAX_DISTANCE FLOAT not null DEFAULT 1000, ZUPDATETIMESTAMP TIMESTAMP , ZUSERUPDATE TIMESTAMP , ZISMAIN INTEGER not null DEFAULT 0, ZISSELECTED INTEGER not null DEFAULT 0, ZDOWNLOADSTATUS INTEGER not null DEFAULT 1, ZDOWNLOADPROGRESS INTEGER DEFAULT 0  , ZTRAVELUPDATE TIMESTAMP )  ");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS GUIDE_ISSELECTED ON ZGUIDE (ZISSELECTED);  CREATE INDEX IF NOT EXISTS  GUIDE_GUIDETYPE_IDMTRIP  ON ZGUIDE (ZGUIDETYPE,ZIDMTRIP); CREATE INDEX IF NOT EXISTS GUIDE_GUIDETYPE ON ZGUIDE (ZGUIDETYPE);  CREATE INDEX IF NOT EXISTS  GUIDE_SKU  ON ZGUIDE (ZSKU);".split(";"), db);
            MultiHandler.copyTableFromOld(db, "ZGUIDE");
        }
        // Same lower bound as the ZGUIDE rebuild: only 153 to 162 run this.
        if (oldVersion > 152 && oldVersion <= 162) {
            // trim() comes first so that whitespace after the last ';' does not become a
            // whitespace-only piece. The same pattern is used for every *_SQL constant below.
            MultiHandler.execAll(Poi.INDEX_SQL.trim().split(";"), db);
        }
        if (oldVersion <= 163) {
            try {
                // ZVOYAGE is dropped and rebuilt empty here, so every stored voyage row is lost;
                // this block sets refreshTravel at its end.
                db.execSQL(" drop table  ZDESTINATIONS ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" drop table  ZVOYAGE ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS   ZVOYAGE ( ZIDMTRIP INTEGER PRIMARY KEY NOT NULL UNIQUE , ZMAIN_STARTDATE TIMESTAMP not null  DEFAULT -1 , ZMAIN_ENDDATE TIMESTAMP not null  DEFAULT -1 , ZDESCRIPTION VARCHAR , ZNAME VARCHAR , zfirst_product_sku VARCHAR , ZDATA VARCHAR , zjson VARCHAR , ZMAINTRIP INTEGER , ZUSERSHIPSTOPLAT FLOAT , ZUSERSHIPSTOPLON FLOAT , ZUSERSHIPSTOPEXPIRATION TIMESTAMP , ZHEADERURL VARCHAR , ZGROUPID INTEGER not null default -1 , ZCREATORID INTEGER not null default -1, ZISSCHEDULED INTEGER not null default 0 , ZIDENTIFIER VARCHAR , ZBOOKINGSTATUS VARCHAR , ZHASSAFETYSCORES INTEGER not null default 0 , ZPUBLIC_URL VARCHAR )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS VOYAGE_MAINTRIP ON ZVOYAGE (ZMAINTRIP);".split(";"), db);
            String tripRoleTableSql = TripRoleRelation.TABLE_SQL;
            try {
                db.execSQL(tripRoleTableSql);
            } catch (Exception e) {
            }
            MultiHandler.execAll(TripRoleRelation.INDEX_SQL.trim().split(";"), db);
            String userInfoTableSql = UserInfo.TABLE_SQL;
            try {
                db.execSQL(userInfoTableSql);
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_RELATION (Z_PK INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , ZTRIPROLEID INTEGER NOT NULL , ZTRIPTYPEID INTEGER NOT NULL , ZVOYAGEID INTEGER NOT NULL , ZSTARTDATE TIMESTAMP NOT NULL DEFAULT -1 , ZENDDATE TIMESTAMP NOT NULL DEFAULT -1 , ZTRIPITEMID INTEGER NOT NULL , ZPOSITION INTEGER NOT NULL , UNIQUE(ZVOYAGEID,ZTRIPITEMID,ZTRIPROLEID,ZTRIPTYPEID ) ON CONFLICT REPLACE   )");
            } catch (Exception e) {
            }
            MultiHandler.execAll(RelationIndexes.RELATION_INDEX_SQL.trim().split(";"), db);
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_VISIT_RELATION (  ZVOYAGEID INTEGER NOT NULL default -1, ZTRIPROLEID INTEGER NOT NULL default -1, ZVISITPK INTEGER NOT NULL default -1, UNIQUE(ZVOYAGEID,  ZVISITPK,ZTRIPROLEID) ON CONFLICT REPLACE   )");
            } catch (Exception e) {
            }
            MultiHandler.execAll(VisitRelationIndexes.VISIT_RELATION_INDEX_SQL.trim().split(";"), db);
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_ACCOMMODATION (  ZID INTEGER NOT NULL , ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZNAME VARCHAR, ZGUIDESKU VARCHAR not null default '', ZPOI_ID INTEGER NOT NULL DEFAULT -1, ZUSER_POI INTEGER NOT NULL DEFAULT -1, ZCRUISEID INTEGER NOT NULL DEFAULT -1, ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZHASVC INTEGER  not null DEFAULT 0  , PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS ACCOMMODATIONITEM_VOYAGEID  ON ZTI_ACCOMMODATION (ZVOYAGEID);CREATE INDEX IF NOT EXISTS ACCOMMODATIONITEM_guidesku  ON ZTI_ACCOMMODATION (zguidesku);CREATE INDEX IF NOT EXISTS ACCOMMODATIONITEM_ID   ON ZTI_ACCOMMODATION (ZVOYAGEID,ZID); CREATE INDEX IF NOT EXISTS ACCOMMODATIONITEM_VOYAGEID_DAYDESTINATION  ON ZTI_ACCOMMODATION (ZVOYAGEID,ZDAYDESTINATION);".split(";"), db);
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_ACTIVITY (  ZID INTEGER NOT NULL DEFAULT -1, ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZNAME VARCHAR, PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS ACTIVITYITEM_VOYAGEID ON ZTI_ACTIVITY (ZVOYAGEID);CREATE INDEX IF NOT EXISTS ACTIVITYITEM_IDMTRIP ON ZTI_ACTIVITY (ZVOYAGEID,ZID); CREATE INDEX IF NOT EXISTS ACTIVITYITEM_VOYAGEID_DAYDESTINATION ON ZTI_ACTIVITY (ZVOYAGEID,ZDAYDESTINATION);".split(";"), db);
            try {
                db.execSQL(" CREATE TABLE  IF NOT EXISTS ZTI_CRUISE (  ZID INTEGER NOT NULL DEFAULT -1, ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZTRANSPORT_TYPE VARCHAR, ZDEPARTURE_CITY VARCHAR , ZARRIVAL_CITY VARCHAR  , ZDEPARTURE_IATA VARCHAR, ZARRIVAL_IATA VARCHAR , ZAIRLINE_COMPANY VARCHAR  , ZHASVC INTEGER  not null DEFAULT 0  , ZDOWNLOADSTATUS INTEGER not null DEFAULT 1, ZDEPARTURE_HAS_TIME INTEGER, ZGUIDESKU VARCHAR not null default '', ZCRUISEID INTEGER DEFAULT -1, ZTRIPGEOPOINT VARCHAR  , PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS TI_CRUISE ON ZTI_CRUISE (ZVOYAGEID);CREATE INDEX IF NOT EXISTS TI_CRUISE_guidesku ON ZTI_CRUISE (zguidesku);CREATE INDEX IF NOT EXISTS TI_CRUISE_ID ON ZTI_CRUISE (ZVOYAGEID,ZID); CREATE INDEX IF NOT EXISTS TI_CRUISE_DAYDESTINATION ON ZTI_CRUISE (ZVOYAGEID,ZDAYDESTINATION); CREATE INDEX IF NOT EXISTS TI_CRUISE_CRUISEID_TRANSPORT_TYPE ON ZTI_CRUISE (ZVOYAGEID,ZCRUISEID,ZTRANSPORT_TYPE);".split(";"), db);
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_DESTINATION (  ZID INTEGER NOT NULL DEFAULT -1, ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZHASSAFETYSCORES INTEGER not null default 0 , ZGUIDEID INTEGER not null default -1 , ZSTARTTIME VARCHAR , ZENDTIME VARCHAR  , ZRADIUS FLOAT, ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZPICTUREURI VARCHAR , ZNBDAYS INTEGER , ZNBHOURS INTEGER, ZNBMINUTES INTEGER, ZNAME VARCHAR, ZTYPE VARCHAR not null default '', ZGUIDENAME VARCHAR , ZGUIDESKU VARCHAR not null default '', ZCRUISEID INTEGER DEFAULT -1, ZHASDOWNLOAD INTEGER  not null  DEFAULT 0, ZSHOWANCILLARYACCO INTEGER  not null  DEFAULT 0, ZHASMAP INTEGER  not null DEFAULT 0, ZSKPKG VARCHAR  , ZMLPKG VARCHAR  , ZDOWNLOADSTATUS INTEGER not null DEFAULT 1, ZDOWNLOADPROGRESS INTEGER not null DEFAULT 0 , ZCREATEDAT TIMESTAMP , ZUPDATEDAT TIMESTAMP , PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll(DestinationIndexes.DESTINATION_INDEX_SQL.trim().split(";"), db);
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_MAINSCREENVISIT (  ZID INTEGER NOT NULL DEFAULT -1, ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZNAME VARCHAR, ZPOIIDMTRIP INTEGER NOT NULL  DEFAULT -1 , ZPOIIDSHARE INTEGER NOT NULL  DEFAULT -1 , ZPERIODTYPEID INTEGER NOT NULL  DEFAULT -1 , PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS TI_MAINSCREENVISIT_VOYAGEID ON ZTI_MAINSCREENVISIT (ZVOYAGEID);CREATE INDEX IF NOT EXISTS TI_MAINSCREENVISIT_IDMTRIP ON ZTI_MAINSCREENVISIT (ZVOYAGEID,ZID); CREATE INDEX IF NOT EXISTS TI_MAINSCREENVISIT_VOYAGEID_DAYDESTINATION ON ZTI_MAINSCREENVISIT (ZVOYAGEID,ZDAYDESTINATION);".split(";"), db);
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_SERVICE (  ZID INTEGER NOT NULL DEFAULT -1, ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZNAME VARCHAR, PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS TI_SERVICE_VOYAGEID ON ZTI_SERVICE (ZVOYAGEID);CREATE INDEX IF NOT EXISTS TI_SERVICE_IDMTRIP ON ZTI_SERVICE (ZVOYAGEID,ZID); CREATE INDEX IF NOT EXISTS TI_SERVICE_VOYAGEID_DAYDESTINATION ON ZTI_SERVICE (ZVOYAGEID,ZDAYDESTINATION);".split(";"), db);
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_TRANSPORT (  ZID INTEGER NOT NULL DEFAULT -1 , ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZTRANSPORT_TYPE VARCHAR, ZDEPARTURE_CITY VARCHAR , ZARRIVAL_CITY VARCHAR  , ZDEPARTURE_IATA VARCHAR, ZARRIVAL_IATA VARCHAR , ZAIRLINE_COMPANY VARCHAR  , ZHASVC INTEGER  not null DEFAULT 0  , ZDOWNLOADSTATUS INTEGER not null DEFAULT 1, ZDEPARTURE_HAS_TIME INTEGER, ZNAME VARCHAR, ZSTARTDATE_TZR VARCHAR , ZENDDATE_TZR VARCHAR , ZHASBOOKAIRPORT INTEGER, ZHASCHECKING INTEGER , ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZNEXT_FLIGHT_ID INTEGER not null default -1 , ZPREV_FLIGHT_ID INTEGER not null default -1 , ZISLINKED INTEGER, ZDOWNLOADPROGRESS INTEGER not null DEFAULT 0 , ZTO_LAYOVER INTEGER not null DEFAULT 0 , ZTO_LAYOVER_REMAINING_TIME INTEGER, ZFROM_LAYOVER INTEGER not null DEFAULT 0 , PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS TI_TRANSPORT_VOYAGEID ON ZTI_TRANSPORT (ZVOYAGEID);CREATE INDEX IF NOT EXISTS TI_TRANSPORT_IDMTRIP ON ZTI_TRANSPORT (ZVOYAGEID,ZID); CREATE INDEX IF NOT EXISTS TI_TRANSPORT_VOYAGEID_DAYDESTINATION ON ZTI_TRANSPORT (ZVOYAGEID,ZDAYDESTINATION);".split(";"), db);
            try {
                db.execSQL(" drop table  ZAIRLINECOMPANY ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS   ZAIRLINECOMPANY (   ZLANGUAGE VARCHAR NOT NULL default 'en', ZURL VARCHAR NOT NULL , ZTRANSPORTID INTEGER NOT NULL default -1, PRIMARY KEY (ZLANGUAGE,ZTRANSPORTID) ON CONFLICT REPLACE )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS  AIRLINECOMPANY_TRANSPORTID_LANGUAGE ON ZAIRLINECOMPANY (ZTRANSPORTID,ZLANGUAGE)".split(";"), db);
            try {
                db.execSQL("drop table ZMODELTRAVELTAG ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZMODELTRAVELTAG (  ZDESTINATIONID INTEGER not null default -1, ZMODELTYPE VARCHAR NOT NULL , ZMODELID INTEGER not null default -1, ZMODELIDSHARE INTEGER not null default -1, ZTAG INTEGER,UNIQUE(ZDESTINATIONID,ZMODELTYPE,  ZTAG,ZMODELID,ZMODELIDSHARE) ON CONFLICT REPLACE )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_MODELTYPE ON ZMODELTRAVELTAG (ZMODELTYPE);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_DESTINATIONID ON ZMODELTRAVELTAG (ZDESTINATIONID);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_MODELID_MODELTYPE ON ZMODELTRAVELTAG (ZMODELID,ZMODELTYPE);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_MODELID ON ZMODELTRAVELTAG (ZMODELID);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_TAG ON ZMODELTRAVELTAG (ZTAG);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_MODELIDSHARE ON ZMODELTRAVELTAG (ZMODELIDSHARE); CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_DESTINATIONID_MODELTYPE_MODELIDSHARE ON ZMODELTRAVELTAG (ZDESTINATIONID,ZMODELIDSHARE,ZMODELTYPE);CREATE INDEX IF NOT EXISTS  MODELTRAVELTAG_DESTINATIONID_MODELTYPE_MODELID ON ZMODELTRAVELTAG (ZDESTINATIONID,zmodelid,ZMODELTYPE);".split(";"), db);
            try {
                // For 153 to 161, the rebuilt ZGUIDE already has this column, so the ALTER fails
                // and is skipped.
                db.execSQL(" ALTER TABLE ZGUIDE ADD COLUMN ZDOWNLOADPROGRESS INTEGER not null DEFAULT 0   ");
            } catch (Exception e) {
            }
            try {
                // ZDOCUMENT as created in the <= 155 step already has this column; the ALTER
                // matters only for 156 to 163.
                db.execSQL(" ALTER TABLE ZDOCUMENT ADD COLUMN ZDOCUMENTTYPE VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" DROP TABLE ZDOCUMENTRELATION ");
            } catch (Exception e) {
            }
            // Recreated after the DROP above; the index after it needs the table to exist.
            String documentRelationSql = DocumentRelation.createTableSql;
            try {
                db.execSQL(documentRelationSql);
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS  DOCUMENT_TRAVELID_MODELTYPE ON ZDOCUMENTRELATION (ZTRAVELID,ZMODELTYPE);".split(";"), db);
            try {
                db.execSQL(" DROP TABLE ZEXCLUDEDPOI ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" CREATE TABLE IF NOT EXISTS ZEXCLUDEDPOI (  ZPOIID INTEGER NOT NULL DEFAULT -1 , ZGUIDEID VARCHAR NOT NULL  DEFAULT -1 , UNIQUE( ZPOIID,ZGUIDEID) ON CONFLICT REPLACE )  ");
            } catch (Exception e) {
            }
            MultiHandler.execAll(ExcludedPoi.INDEX_SQL.trim().split(";"), db);
            // Runs before the copy: visits with a positive ZPOIIDSHARE or ZPOI are removed and
            // never reach the rebuilt table. The ifnull(...,-1) keeps rows where both are NULL.
            try {
                db.execSQL(" delete from ZVISIT where  ifnull(ZPOIIDSHARE,-1)>0  or ifnull(ZPOI,-1)>0");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" create table ZVISIT_old as select * from ZVISIT; ");
            } catch (Exception e) {
            }
            // The new ZVISIT makes ZPOI, ZPOIIDSHARE and ZPOIIDLOCAL NOT NULL and part of the
            // UNIQUE key. So NULL and 0 ids become -1 and a NULL local id becomes ''; for example,
            // ZPOI 0 or NULL becomes -1. Rows that differed only by NULL versus 0 now share a key
            // and replace each other on a plain insert.
            try {
                db.execSQL(" update ZVISIT_old set ZPOI=-1 where ifnull(ZPOI,-1)<=0; ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" update ZVISIT_old set ZPOIIDSHARE=-1 where ifnull(ZPOIIDSHARE,-1)<=0; ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" update ZVISIT_old set ZPOIIDLOCAL='' where ZPOIIDLOCAL is null; ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" drop table ZVISIT ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZVISIT ( Z_PK INTEGER PRIMARY KEY, ZID INTEGER not null default -1 , ZDAYNUMBER INTEGER not null default 1 , ZORDERINPERIOD INTEGER not null default -1 , ZVISIT_DURATION INTEGER, ZPOI INTEGER not null default -1 , ZPOIIDSHARE INTEGER not null default -1 , ZPOIIDLOCAL VARCHAR not null default '' , ZPERIODTYPE INTEGER not null default -1 , ZTRIP INTEGER not null default -1 , ZCREATEDAT TIMESTAMP, ZUPDATEDAT TIMESTAMP, ZRESERVATION_CODE VARCHAR, ZSTART_TIME VARCHAR, ZTYPE_OF_ROOM VARCHAR, ZBOOKING_URL VARCHAR, ZREMINDER VARCHAR, ZISOPTIONEL INTEGER , ZCREATORID INTEGER not null default -1 , ZISLOCAL INTEGER not null default 0 , ZCREATORTYPE VARCHAR , ZDATA VARCHAR, UNIQUE( ZDAYNUMBER , ZORDERINPERIOD ,  ZPOI ,  ZPOIIDSHARE, ZPOIIDLOCAL   , ZPERIODTYPE  , ZTRIP ) ON CONFLICT REPLACE   )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER ON ZVISIT (ZDAYNUMBER);CREATE INDEX IF NOT EXISTS VISIT_TRIP ON ZVISIT (ZTRIP);CREATE INDEX IF NOT EXISTS VISIT_POIIDLOCAL ON ZVISIT (ZPOIIDLOCAL);CREATE INDEX IF NOT EXISTS VISIT_POIIDSHARE ON ZVISIT (ZPOIIDSHARE);CREATE INDEX IF NOT EXISTS VISIT_POI ON ZVISIT (ZPOI);CREATE INDEX IF NOT EXISTS VISIT_TRIP_DAYNUMBER_PERIODTYPE ON ZVISIT (ZTRIP,ZDAYNUMBER,ZPERIODTYPE);CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER_PERIODTYPE_POI_POIIDSHARE_POIIDLOCAL_ISOPTIONEL ON ZVISIT (ZDAYNUMBER,ZPERIODTYPE,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZISOPTIONEL);CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER_PERIODTYPE ON ZVISIT (ZDAYNUMBER,ZPERIODTYPE);CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER_PERIODTYPE_POI_POIIDSHARE_POIIDLOCAL_ISOPTIONEL_BOOKING_URL ON ZVISIT (ZDAYNUMBER,ZPERIODTYPE,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZISOPTIONEL,ZBOOKING_URL);CREATE INDEX IF NOT EXISTS VISIT_DAYNUMBER_PERIODTYPE_POI_POIIDSHARE_POIIDLOCAL ON ZVISIT (ZDAYNUMBER,ZPERIODTYPE,ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL);".split(";"), db);
            // ZVISIT was dropped and recreated empty above; no other statement in this block puts
            // rows back into it.
            MultiHandler.copyTableFromOld(db, "ZVISIT");
            refreshTravel = true;
        }
        if (oldVersion <= 164) {
            // The second argument is a SQL condition on ZTI_TRIPROLE_RELATION rows: voyages with a
            // destination that has a positive radius but a missing latitude or longitude.
            MultiHandler.updateTripRoles(db, "ZTI_TRIPROLE_RELATION.ZVOYAGEID in ( select distinct ZTI_DESTINATION.ZVOYAGEID from ZTI_DESTINATION  where  ZTI_DESTINATION.ZRADIUS>0  and (ZTI_DESTINATION.ZLATITUDE is null or ZTI_DESTINATION.ZLONGITUDE is null) )");
            // At this point the flag is still false only for a stored version of exactly 164;
            // every lower version has already passed a block that set it.
            if (!refreshTravel) {
                AppUtils.enqueueTravelSync(true, true, true, false, false, true, true, context);
            }
        }
        if (oldVersion <= 166) {
            // Runs only for a positive share id. With 0 or less nothing is marked, and since the
            // version still advances, the step never runs again.
            int shareId = UserSessionManager.getShareId(context);
            if (shareId > 0) {
                // Marks picture and video journal entries whose ZCREATORID equals the session
                // share id as not uploaded.
                String sql = SqlFormatter.surround(shareId, " update ZJOURNALENTRY  set ZISUPLOADED=0  where ZCREATORID= ", " and ( ifnull(ZTYPE,'') ='picture' OR ifnull(ZTYPE,'') ='video' )");
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                }
            }
        }
        if (oldVersion <= 167) {
            MultiHandler.execAll(UserInfo.PRIMARY_KEY_INDEX_SQL.trim().split(";"), db);
        }
        if (oldVersion <= 168) {
            try {
                // NULL, zero and negative durations all become 30.0.
                db.execSQL(" update ZPOI set ZDURATION=30.0 where ifnull(ZDURATION,-1) <=0; ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 169) {
            try {
                db.execSQL(" drop table   ZTI_CRUISE");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" CREATE TABLE  IF NOT EXISTS ZTI_CRUISE (  ZID INTEGER NOT NULL DEFAULT -1, ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZTRANSPORT_TYPE VARCHAR, ZDEPARTURE_CITY VARCHAR , ZARRIVAL_CITY VARCHAR  , ZDEPARTURE_IATA VARCHAR, ZARRIVAL_IATA VARCHAR , ZAIRLINE_COMPANY VARCHAR  , ZHASVC INTEGER  not null DEFAULT 0  , ZDOWNLOADSTATUS INTEGER not null DEFAULT 1, ZDEPARTURE_HAS_TIME INTEGER, ZGUIDESKU VARCHAR not null default '', ZCRUISEID INTEGER DEFAULT -1, ZTRIPGEOPOINT VARCHAR  , PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS TI_CRUISE ON ZTI_CRUISE (ZVOYAGEID);CREATE INDEX IF NOT EXISTS TI_CRUISE_guidesku ON ZTI_CRUISE (zguidesku);CREATE INDEX IF NOT EXISTS TI_CRUISE_ID ON ZTI_CRUISE (ZVOYAGEID,ZID); CREATE INDEX IF NOT EXISTS TI_CRUISE_DAYDESTINATION ON ZTI_CRUISE (ZVOYAGEID,ZDAYDESTINATION); CREATE INDEX IF NOT EXISTS TI_CRUISE_CRUISEID_TRANSPORT_TYPE ON ZTI_CRUISE (ZVOYAGEID,ZCRUISEID,ZTRANSPORT_TYPE);".split(";"), db);
            try {
                db.execSQL(" drop table   ZTI_TRANSPORT");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS ZTI_TRANSPORT (  ZID INTEGER NOT NULL DEFAULT -1 , ZVOYAGEID INTEGER not null  DEFAULT -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZDAYNUMBER INTEGER , ZDAYDESTINATION INTEGER , ZUSERID INTEGER , ZDATA VARCHAR , ZTRANSPORT_TYPE VARCHAR, ZDEPARTURE_CITY VARCHAR , ZARRIVAL_CITY VARCHAR  , ZDEPARTURE_IATA VARCHAR, ZARRIVAL_IATA VARCHAR , ZAIRLINE_COMPANY VARCHAR  , ZHASVC INTEGER  not null DEFAULT 0  , ZDOWNLOADSTATUS INTEGER not null DEFAULT 1, ZDEPARTURE_HAS_TIME INTEGER, ZNAME VARCHAR, ZSTARTDATE_TZR VARCHAR , ZENDDATE_TZR VARCHAR , ZHASBOOKAIRPORT INTEGER, ZHASCHECKING INTEGER , ZLATITUDE FLOAT, ZLONGITUDE FLOAT, ZNEXT_FLIGHT_ID INTEGER not null default -1 , ZPREV_FLIGHT_ID INTEGER not null default -1 , ZISLINKED INTEGER, ZDOWNLOADPROGRESS INTEGER not null DEFAULT 0 , ZTO_LAYOVER INTEGER not null DEFAULT 0 , ZTO_LAYOVER_REMAINING_TIME INTEGER, ZFROM_LAYOVER INTEGER not null DEFAULT 0 , PRIMARY KEY(ZID) ON CONFLICT REPLACE  )");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS TI_TRANSPORT_VOYAGEID ON ZTI_TRANSPORT (ZVOYAGEID);CREATE INDEX IF NOT EXISTS TI_TRANSPORT_IDMTRIP ON ZTI_TRANSPORT (ZVOYAGEID,ZID); CREATE INDEX IF NOT EXISTS TI_TRANSPORT_VOYAGEID_DAYDESTINATION ON ZTI_TRANSPORT (ZVOYAGEID,ZDAYDESTINATION);".split(";"), db);
            try {
                db.execSQL(" ALTER TABLE ZPOI ADD COLUMN ZUTCOFFSET INTEGER not null DEFAULT 0 ");
            } catch (Exception e) {
            }
            // Empties the travel relations and scheduled notifications; this block sets
            // refreshTravel at its end, so the final refresh runs.
            try {
                db.execSQL(" delete from ZTI_RELATION");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZSCHEDULENOTIFICATION");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZSCHEDULENOTIFICATIONRELATION");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZTI_VISIT_RELATION");
            } catch (Exception e) {
            }
            // Clears the first seven names in TableNames.TABLE_NAMES. The array needs at least
            // seven entries: an index error here is thrown outside the try and escapes onUpgrade.
            for (int index = 0; index < 7; index++) {
                String sql = SqlFormatter.concat(" delete from  ", TableNames.TABLE_NAMES[index]);
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                }
            }
            try {
                // Converts millisecond values to seconds. An integer value longer than 10 digits
                // is divided by 1000, e.g. 1500000000123 becomes 1500000000. A 10-digit value such
                // as 1500000000 is left alone, so seconds already stored are not divided again.
                // NULL, 0 and -1 placeholders fail the > 0 test. All statements go through one
                // execAll call inside a single try.
                MultiHandler.execAll(" UPDATE ZGUIDE SET ZUPDATETIMESTAMP = ZUPDATETIMESTAMP / 1000  WHERE  ifnull(ZUPDATETIMESTAMP,-1) > 0  and LENGTH(ZUPDATETIMESTAMP) > 10;   UPDATE ZGUIDE SET ZUSERUPDATE = ZUSERUPDATE / 1000  WHERE  ifnull(ZUSERUPDATE,-1) > 0  and LENGTH(ZUSERUPDATE) > 10;   UPDATE ZGUIDE SET ZTRAVELUPDATE = ZTRAVELUPDATE / 1000  WHERE  ifnull(ZTRAVELUPDATE,-1) > 0  and LENGTH(ZTRAVELUPDATE) > 10;   UPDATE ZPOI SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZPOI SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZPOI SET ZSHAREDAT = ZSHAREDAT / 1000  WHERE  ifnull(ZSHAREDAT,-1) > 0  and LENGTH(ZSHAREDAT) > 10;   UPDATE ZACCOMMODATION SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZACCOMMODATION SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZACCOMMODATION SET ZENDDATE = ZENDDATE / 1000  WHERE  ifnull(ZENDDATE,-1) > 0  and LENGTH(ZENDDATE) > 10;   UPDATE ZACCOMMODATION SET ZSTARTDATE = ZSTARTDATE / 1000  WHERE  ifnull(ZSTARTDATE,-1) > 0  and LENGTH(ZSTARTDATE) > 10;   UPDATE ZDESCRIPTION SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZDESCRIPTION SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZOPERATIONHOURS SET ZSTARTDATE = ZSTARTDATE / 1000  WHERE  ifnull(ZSTARTDATE,-1) > 0  and LENGTH(ZSTARTDATE) > 10;   UPDATE ZOPERATIONHOURS SET ZENDDATE = ZENDDATE / 1000  WHERE  ifnull(ZENDDATE,-1) > 0  and LENGTH(ZENDDATE) > 10;   UPDATE ZOPERATIONHOURS SET ZONDATE = ZONDATE / 1000  WHERE  ifnull(ZONDATE,-1) > 0  and LENGTH(ZONDATE) > 10;   UPDATE ZPICTURE SET ZDATE = ZDATE / 1000  WHERE  ifnull(ZDATE,-1) > 0  and LENGTH(ZDATE) > 10;   UPDATE ZPICTURE SET ZSHAREDAT = ZSHAREDAT / 1000  WHERE  ifnull(ZSHAREDAT,-1) > 0  and LENGTH(ZSHAREDAT) > 10;   UPDATE ZPICTURE SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZREVIEW SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZREVIEW SET ZSHAREDAT = ZSHAREDAT / 1000  WHERE  ifnull(ZSHAREDAT,-1) > 0  and LENGTH(ZSHAREDAT) > 10;   UPDATE ZREVIEW SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZUSERREVIEW SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZUSERREVIEW SET ZSHAREDAT = ZSHAREDAT / 1000  WHERE  ifnull(ZSHAREDAT,-1) > 0  and LENGTH(ZSHAREDAT) > 10;   UPDATE ZUSERREVIEW SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZUSERRATING SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZUSERRATING SET ZSHAREDAT = ZSHAREDAT / 1000  WHERE  ifnull(ZSHAREDAT,-1) > 0  and LENGTH(ZSHAREDAT) > 10;   UPDATE ZUSERRATING SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZSUGGESTPOICORRECTION SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZCITY SET ZUPDATETIMESTAMP = ZUPDATETIMESTAMP / 1000  WHERE  ifnull(ZUPDATETIMESTAMP,-1) > 0  and LENGTH(ZUPDATETIMESTAMP) > 10;   UPDATE ZTRIP SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZTRIP SET ZENDDATE = ZENDDATE / 1000  WHERE  ifnull(ZENDDATE,-1) > 0  and LENGTH(ZENDDATE) > 10;   UPDATE ZTRIP SET ZSHAREDAT = ZSHAREDAT / 1000  WHERE  ifnull(ZSHAREDAT,-1) > 0  and LENGTH(ZSHAREDAT) > 10;   UPDATE ZTRIP SET ZSTARTDATE = ZSTARTDATE / 1000  WHERE  ifnull(ZSTARTDATE,-1) > 0  and LENGTH(ZSTARTDATE) > 10;   UPDATE ZTRIP SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZVISIT SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZVISIT SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZDELETEDOBJECTS SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZVOYAGE SET ZMAIN_STARTDATE = ZMAIN_STARTDATE / 1000  WHERE  ifnull(ZMAIN_STARTDATE,-1) > 0  and LENGTH(ZMAIN_STARTDATE) > 10;   UPDATE ZVOYAGE SET ZMAIN_ENDDATE = ZMAIN_ENDDATE / 1000  WHERE  ifnull(ZMAIN_ENDDATE,-1) > 0  and LENGTH(ZMAIN_ENDDATE) > 10;   UPDATE ZVOYAGE SET ZUSERSHIPSTOPEXPIRATION = ZUSERSHIPSTOPEXPIRATION / 1000  WHERE  ifnull(ZUSERSHIPSTOPEXPIRATION,-1) > 0  and LENGTH(ZUSERSHIPSTOPEXPIRATION) > 10;   UPDATE ZTI_TRIPROLE_RELATION SET ZSTARTDATE = ZSTARTDATE / 1000  WHERE  ifnull(ZSTARTDATE,-1) > 0  and LENGTH(ZSTARTDATE) > 10;   UPDATE ZTI_TRIPROLE_RELATION SET ZENDDATE = ZENDDATE / 1000  WHERE  ifnull(ZENDDATE,-1) > 0  and LENGTH(ZENDDATE) > 10;   UPDATE ZTI_TRIPROLE_RELATION SET ZTIMESTAMP = ZTIMESTAMP / 1000  WHERE  ifnull(ZTIMESTAMP,-1) > 0  and LENGTH(ZTIMESTAMP) > 10;   UPDATE ZTI_TRIPROLE_RELATION SET ZUSERUPDATE = ZUSERUPDATE / 1000  WHERE  ifnull(ZUSERUPDATE,-1) > 0  and LENGTH(ZUSERUPDATE) > 10;   UPDATE ZEXPENSE SET ZDATE = ZDATE / 1000  WHERE  ifnull(ZDATE,-1) > 0  and LENGTH(ZDATE) > 10;   UPDATE ZJOURNAL SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZJOURNAL SET ZSHAREDAT = ZSHAREDAT / 1000  WHERE  ifnull(ZSHAREDAT,-1) > 0  and LENGTH(ZSHAREDAT) > 10;   UPDATE ZJOURNAL SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZJOURNALENTRY SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZJOURNALENTRY SET ZTIME = ZTIME / 1000  WHERE  ifnull(ZTIME,-1) > 0  and LENGTH(ZTIME) > 10;   UPDATE ZJOURNALENTRY SET ZSHAREDAT = ZSHAREDAT / 1000  WHERE  ifnull(ZSHAREDAT,-1) > 0  and LENGTH(ZSHAREDAT) > 10;   UPDATE ZJOURNALENTRY SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZNOTIFICATION SET ZSTARTDATEVALIDITY = ZSTARTDATEVALIDITY / 1000  WHERE  ifnull(ZSTARTDATEVALIDITY,-1) > 0  and LENGTH(ZSTARTDATEVALIDITY) > 10;   UPDATE ZNOTIFICATION SET ZENDDATEVALIDITY = ZENDDATEVALIDITY / 1000  WHERE  ifnull(ZENDDATEVALIDITY,-1) > 0  and LENGTH(ZENDDATEVALIDITY) > 10;   UPDATE ZSCHEDULENOTIFICATION SET ZCREATEDAT = ZCREATEDAT / 1000  WHERE  ifnull(ZCREATEDAT,-1) > 0  and LENGTH(ZCREATEDAT) > 10;   UPDATE ZSCHEDULENOTIFICATION SET ZUPDATEDAT = ZUPDATEDAT / 1000  WHERE  ifnull(ZUPDATEDAT,-1) > 0  and LENGTH(ZUPDATEDAT) > 10;   UPDATE ZSCHEDULENOTIFICATION SET ZSTARTDATE = ZSTARTDATE / 1000  WHERE  ifnull(ZSTARTDATE,-1) > 0  and LENGTH(ZSTARTDATE) > 10;   UPDATE ZSCHEDULENOTIFICATION SET ZENDDATE = ZENDDATE / 1000  WHERE  ifnull(ZENDDATE,-1) > 0  and LENGTH(ZENDDATE) > 10;  ".split(";"), db);
            } catch (Exception e) {
            }
            refreshTravel = true;
        }
        if (oldVersion <= 170) {
            String poiIndexSql = Poi.INDEX_SQL;
            try {
                // Deletes POI translations with a positive ZIDMTRIP whose model id is a POI
                // referenced by an accommodation with a positive ZPOI.
                db.execSQL("DELETE from ztranslation  where ZTRANSLATION.ZIDMTRIP>0  and ZTRANSLATION.ZMODELTYPE='poi'  and ZMODELID in ( select  ZPOI from ZACCOMMODATION where ZPOI>0 )");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 171) {
            try {
                db.execSQL(" ALTER TABLE ZTI_TRIPROLE_RELATION ADD COLUMN ZTRAVELTYPE INTEGER not null default -1 ");
            } catch (Exception e) {
            }
            refreshTravel = true;
        }
        if (oldVersion <= 172) {
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS DOCUMENT_TYPE ON ZDOCUMENT (ZTYPE);CREATE INDEX IF NOT EXISTS DOCUMENT_DOWNLOADSTATUS ON ZDOCUMENT (ZDOWNLOADSTATUS);CREATE INDEX IF NOT EXISTS DOCUMENT_REMOVED_DOWNLOADSTATUS_ZURL_TM ON ZDOCUMENT (  ZDOWNLOADSTATUS,ZURL_TMP);".split(";"), db);
            refreshTravel = true;
        }
        if (oldVersion <= 175) {
            // The loop bound of 8 matches the eight names here. It reads by index outside the try,
            // so a shorter array would throw out of onUpgrade. Every non-empty ZDATA in these
            // tables is cleared, and zjson in ZVOYAGE below; rows that are NULL or '' are left as
            // they are.
            String[] tables = {"ZTI_ACCOMMODATION", "ZTI_ACTIVITY", "ZTI_CRUISE", "ZTI_DESTINATION", "ZTI_MAINSCREENVISIT", "ZTI_SERVICE", "ZTI_TRANSPORT", "ZTI_USER_INFO"};
            for (int index = 0; index < 8; index++) {
                String sql = android.support.v4.media.a_2.r(" update ", tables[index], " set ZDATA=''  where ifnull(ZDATA,'') !=''; ");
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                }
            }
            try {
                db.execSQL(" update ZVOYAGE set zjson=''  where ifnull(zjson,'') !=''; ");
            } catch (Exception e) {
            }
            refreshTravel = true;
        }
        if (oldVersion <= 176) {
            try {
                db.execSQL(" drop table ZBOUNDINGBOX ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZBOUNDINGBOX ( Z_PK INTEGER PRIMARY KEY  UNIQUE , ZIDMTRIP INTEGER NOT NULL default -1, ZMODELTYPE VARCHAR NOT NULL, ZMODELID INTEGER  NOT NULL , ZCENTERLATITUDE FLOAT, ZCENTERLONGITUDE FLOAT, ZMAXLATITUDE FLOAT, ZMAXLONGITUDE FLOAT, ZMAXZOOM FLOAT, ZMINLATITUDE FLOAT, ZMINLONGITUDE FLOAT, ZMINZOOM FLOAT, ZMAPPACKAGE VARCHAR NOT NULL default '', ZISTOPTEN INTEGER,  UNIQUE(ZIDMTRIP,ZMODELTYPE, ZMODELID, ZMAPPACKAGE) ON CONFLICT REPLACE)  ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where zfile = 'main' ");
            } catch (Exception e) {
            }
            refreshTravel = true;
        }
        if (oldVersion <= 177) {
            try {
                db.execSQL(" drop table ZCITY ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ZCITY ( ZIDMTRIP INTEGER , ZISMAIN INTEGER not null default 0, ZPOSITION INTEGER, ZCURRENCY INTEGER, ZGUIDE INTEGER, ZPARENTREGION INTEGER, ZREGIONTYPE INTEGER, ZUPDATETIMESTAMP TIMESTAMP, ZNAME VARCHAR, ZSKU VARCHAR , UNIQUE( ZIDMTRIP,ZREGIONTYPE) ON CONFLICT REPLACE)  ");
            } catch (Exception e) {
            }
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS  CITY_ISMAIN ON ZCITY (ZISMAIN);CREATE INDEX IF NOT EXISTS  CITY_CURRENCY ON ZCITY (ZCURRENCY);CREATE INDEX IF NOT EXISTS  CITY_POSITION ON ZCITY (ZPOSITION);CREATE INDEX IF NOT EXISTS  CITY_GUIDE ON ZCITY (ZGUIDE); CREATE INDEX IF NOT EXISTS  CITY_REGIONTYPE ON ZCITY (ZREGIONTYPE); CREATE INDEX IF NOT EXISTS  CITY_SKU ON ZCITY (ZSKU); CREATE INDEX IF NOT EXISTS  CITY_PARENTREGION ON ZCITY (ZPARENTREGION); CREATE INDEX IF NOT EXISTS  CITY_IDMTRIP_REGIONTYPE ON ZCITY ( ZIDMTRIP,ZREGIONTYPE);".split(";"), db);
            try {
                // Empties ZDATADOWNLOAD entirely, unlike the earlier steps, which remove only
                // chosen files.
                db.execSQL(" delete from ZDATADOWNLOAD ");
            } catch (Exception e) {
            }
            refreshTravel = true;
        }
        if (oldVersion <= 178) {
            try {
                db.execSQL(" ALTER TABLE ZVISIT ADD COLUMN ZISLOCAL INTEGER not null DEFAULT 0 ");
            } catch (Exception e) {
            }
            try {
                // Visits with no server id (ZID NULL or below 1) are flagged local; the others
                // keep the default 0 added just above.
                db.execSQL(" update ZVISIT set ZISLOCAL=1 where ifnull(ZID,-1) < 1  ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 179) {
            try {
                db.execSQL(" ALTER TABLE ZSUBJECTCONFITEM ADD COLUMN ZSHOW_FULL_DESCRIPTION INTEGER not null DEFAULT 0 ");
            } catch (Exception e) {
            }
            try {
                // Only items whose subject has type 'amusement_park' get the flag; the others keep
                // the default 0 added just above.
                db.execSQL("update ZSUBJECTCONFITEM set ZSHOW_FULL_DESCRIPTION =1 where ZSUBJECT in (select ZIDMTRIP from ZSUBJECT where ZTYPE='amusement_park')");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 180) {
            try {
                db.execSQL(" ALTER TABLE ZCATEGORY ADD COLUMN ZCOLOR VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" delete from ZDATADOWNLOAD where     zfile = 'subject_conf' ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 181) {
            try {
                db.execSQL(" ALTER TABLE ZTAG ADD COLUMN ZSYMBOL VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZTAG ADD COLUMN ZCOLOR VARCHAR ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZTAG ADD COLUMN ZSECTION INTEGER ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZTAG ADD COLUMN ZPOSITION INTEGER ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZPOI ADD COLUMN ZLATITUDE_END FLOAT ");
            } catch (Exception e) {
            }
            try {
                db.execSQL(" ALTER TABLE ZPOI ADD COLUMN ZLONGITUDE_END FLOAT ");
            } catch (Exception e) {
            }
            try {
                db.execSQL("CREATE TABLE  IF NOT EXISTS   ZUSERTIPFILTER (ZSECTIONID INTEGER NOT NULL default -1, ZISSELECTED INTEGER  NOT NULL DEFAULT 0 , ZISHEADER INTEGER  NOT NULL DEFAULT -1 , ZISCOLLAPSED INTEGER  NOT NULL DEFAULT 1 , ZTAG INTEGER  NOT NULL DEFAULT -1 , ZDISTANCEID INTEGER  NOT NULL DEFAULT  151,  UNIQUE(ZSECTIONID,ZISHEADER, ZTAG ) ON CONFLICT REPLACE  )  ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 182) {
            try {
                // Removes filter rows in sections 200 and 201 whose ztag is 0.
                db.execSQL(" delete from ZUSERTIPFILTER where ZSECTIONID in(200,201) and ztag = 0 ");
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 183) {
            try {
                db.execSQL(" ALTER TABLE ZTI_MAINSCREENVISIT ADD COLUMN ZPERIODTYPEID INTEGER NOT NULL  DEFAULT -1 ");
            } catch (Exception e) {
            }
            refreshTravel = true;
        }
        if (oldVersion <= 184) {
            MultiHandler.execAll("CREATE INDEX IF NOT EXISTS USERTIPFILTER_SECTIONID_TAG ON ZUSERTIPFILTER (ZSECTIONID,ZTAG);".split(";"), db);
        }
        if (oldVersion <= 185) {
            try {
                // Deletes journal entries that were never shared (ZIDSHARE -1) and are flagged
                // removed; removed entries that have a share id stay.
                db.execSQL(" DELETE FROM ZJOURNALENTRY where ZIDSHARE=-1 and zremoved=1 ");
            } catch (Exception e) {
            }
        }
        // Every block from <= 183 downward sets the flag. It therefore ends true for any stored
        // version up to 183 and false only for 184 and 185, which run no refresh. updateTripRoles
        // gets null here instead of the row filter used in the <= 164 step.
        if (refreshTravel) {
            MultiHandler.updateTripRoles(db, null);
            AppUtils.enqueueTravelSync(true, true, true, false, false, true, true, context);
        }
    }
}

/*
 * Serves two roles through one class. In its path form it is a process-wide holder of the app's
 * storage paths. getInstance creates that form once from a Context; the constructor builds each
 * directory string under the app's files and trip directories, creating the directories as it
 * goes, and the getters join those strings with fixed sub-paths. In its layout form, built from
 * views, the same Object fields hold views, and getRoot returns the root cast according to mode.
 */
package app.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.remote.UserGroupKeys;
import app.util3.DeviceDisplayInfo;
import app.util3.StringUtils;

import androidx.viewbinding.ViewBinding;

public final class GuidePaths implements ViewBinding {

    /**
     * Cached path form, created by the first getInstance call and returned unchanged after that.
     */
    public static GuidePaths instance;
    /**
     * 0 in the path form; in the layout form it picks the class getRoot casts baseDir to (1 gives
     * LinearLayout, any other value ConstraintLayout).
     */
    public final int mode;

	/**
	 * Path form: the app's files directory as a String; layout form: the root view returned by
	 * getRoot.
	 */
	public final Object baseDir;
	public final Object appDataDir;
	public final Object databaseDir;
	public final Object cameraLogDir;
	public final Object dbFileName;
	public final Object headerImageSuffix;
	public final Object arPictureSuffix;
	public final Object weatherCacheDir;
	public final Object chatPicDir;
	public final Object chatArPicDir;
	public final Object journalPicDir;
	public final Object receiptPicDir;
	public final Object tempDir;
	public final Object pdfDir;
	/** Layout form (guide-browser content): the subject row and the selected-subjects icon row. */
	public final Object subjectRow;
	public final Object iconRow;
	/** The cached in-app product configuration file (kept encrypted as downloaded). */
	public Object inAppConfigPath;
	/** The downloaded phone book file (&lt;files&gt;/phones.json), which DownloadWorker imports; null in the layout form. */
	public Object phonesPath;


    public static GuidePaths getInstance( Context pContext )
    {
        if (instance == null)
        {
            instance = new GuidePaths(pContext);
        }
        return instance;
    }

    public static String getPoiDbName( Context context ) {
		// A schemaVersion string of 7, for example, gives poi_db_main_7.
		return "poi_db_main_" + context.getString(R.string.schemaVersion);
    }

    public static boolean isValidFileName( String fileName )
    {
        // ".." is rejected anywhere in the name, so "a..b" fails as well as "../x".
        if (StringUtils.isBlank(fileName) || fileName.contains("..") || fileName.contains(" ") )
        {
            return false;
        } else {
            Pattern illegalChars = Pattern.compile("[\\\\/:*?\"<>|]");
            Matcher m = illegalChars.matcher(fileName);
            // Rejects any of \ / : * ? " < > | and names longer than 255 chars; "a.txt" passes,
            // "a:b" fails.
            if (m.find() || fileName.length() > 255) {
				return false;
			}
        }
        return true;
    }



    // Layout form: the fields hold views, baseDir is the root returned by getRoot()
    public GuidePaths( ViewGroup root, View firstView, Object firstItem, Object secondItem, Object thirdItem,
            View secondView, View thirdView, View fourthView, Object fourthItem, View fifthView, Object fifthItem,
            Object sixthItem, ViewGroup innerGroup, View lastView, int layoutMode )
    {
        mode = layoutMode;
        baseDir = root;
        weatherCacheDir = firstView;
        appDataDir = firstItem;
        databaseDir = secondItem;
        cameraLogDir = thirdItem;
        dbFileName = secondView;
        journalPicDir = thirdView;
        receiptPicDir = fourthView;
        chatPicDir = fourthItem;
        chatArPicDir = fifthView;
        pdfDir = fifthItem;
        tempDir = sixthItem;
        headerImageSuffix = innerGroup;
        arPictureSuffix = lastView;
        // subjectRow and iconRow hold the same objects as databaseDir and cameraLogDir.
        subjectRow = secondItem;
        iconRow = thirdItem;
    }

    public GuidePaths( Context pContext ) {
        this.mode = 0;
        this.subjectRow = null;
        this.iconRow = null;

		// getDatabasePath gives <app data>/databases/test.db, which need not exist; two parent
		// steps reach the app's data directory.
		final String dataBasePath = pContext.getDatabasePath("test.db").getParentFile().getParent();
		baseDir = dataBasePath + "/files";
		// The base directory is created first because the subdirectories below are made inside it.
		StringUtils.ensureDirectory((String) baseDir);
		phonesPath = baseDir + "/phones.json";

		// ensureDirectory returns the path it was given, which is stored in the field.
		final String picDir = StringUtils.ensureDirectory((String) baseDir + "/picture");
		weatherCacheDir = StringUtils.ensureDirectory((String) baseDir + "/weather/weather_cache_");
		tempDir = StringUtils.ensureDirectory((String) baseDir + "/temp");

		String tripFileDir = TripHelper.getTripFilesDir(pContext).getAbsolutePath();
        appDataDir = StringUtils.ensureDirectory(tripFileDir + "/avalon_guides");
		databaseDir = StringUtils.ensureDirectory(pContext.getDatabasePath("test.db").getParent());

        cameraLogDir = StringUtils.ensureDirectory(picDir + "/log_cam_test_14907783");
		dbFileName = "mtrip.binV3";
		journalPicDir = StringUtils.ensureDirectory((String) appDataDir + "/data/user_journal_pic");
		receiptPicDir = StringUtils.ensureDirectory((String) appDataDir + "/data/user_receipt_pic");
		chatPicDir = StringUtils.ensureDirectory((String) appDataDir + "/data/user_chat_pic");
		chatArPicDir = StringUtils.ensureDirectory((String) appDataDir + "/data/user_a_chat_pic");
		// pdfDir lives under the trip files directory, not under tempDir, which sits below
		// baseDir.
		pdfDir = StringUtils.ensureDirectory(TripHelper.getTripFilesDir(pContext) + "/temp/pdf");
		inAppConfigPath = appDataDir + "/in_app/inAppConfig.dat";
		headerImageSuffix = "_header_img" + (DeviceDisplayInfo.getInstance(pContext).isTablet ? "@2x" : "") + ".jpg";
		arPictureSuffix = "_ar_picture_1";

        // These calls go through getDataDir, which reads appDataDir, so they must stay after the
        // field assignments.
        StringUtils.ensureDirectory(getMapDir());
        StringUtils.ensureDirectory(getDataDir() + "/camera");
        StringUtils.ensureDirectory(getGraphicsDir());
        StringUtils.ensureDirectory(getEpubDir());
    }



    public String getJournalPicPath( String journalGuid )
    {
        return journalPicDir + "/" + journalGuid;
    }

    public String getReceiptPicPath( int groupId, int index )
    {
        // groupId 3 and index 0 give <receiptPicDir>/3/0.
        return receiptPicDir + "/" + groupId + "/" + index;
    }

    public String getChatPicturePath( int id )
    {
        return chatPicDir + "/" + id;
    }

    public String getChatArPicturePath( int pgrId, int placeId )
    {
        return chatArPicDir + "/" + UserGroupKeys.formatGroupKey(pgrId, placeId);
    }

    public String getHeaderImageName( String tripId )
    {
        return tripId + headerImageSuffix;
    }


    public String getArPictureName( String tripId )
    {
        return tripId + arPictureSuffix;
    }

    public String getMapFile( String state )
    {
        // Only the suffix is lower-cased, with the default locale: state "NY" gives
        // <dataDir>/map/ny.map.
        return getMapDir() + ("/" + state + ".map").toLowerCase();
    }

    public String getMapDir()
    {
        return getDataDir() + "/map";
    }

    public String getRouteDir( String routeID )
    {
        return baseDir + "/route_" + routeID;
    }
    
    
    public String getKmlPath( int id, int poiId, String mapName )
    {
        // id 5, poiId 9 and mapName city give <tempDir>/suggested/city/kml_city_5_9.
        return tempDir + "/suggested/" + mapName + "/kml_" + mapName + "_" + id + "_" + poiId;
    }

	public String getImportDir()
    {
        return tempDir + "/imp";
    }

    public String getDataDir()
    {
        return appDataDir + "/data";
    }

    public String getMapPath( String path )
    {
        // A null or empty path falls back to the data directory, not the map directory.
        if (path != null && path.length() > 0)
        {
            return getMapDir() + "/" + path.toLowerCase(Locale.getDefault());
        }
        return getDataDir();
    }

    public String getMapLibreDir()
    {
        return getDataDir() + "/maplibre";
    }

    /** The shared directory of the guide pictures (created on first use). */
    public String getImageDir()
    {
        String dir = getDataDir() + "/picture";
        // The result of mkdirs is ignored, so an existing directory or a failed creation still
        // returns the path.
        new java.io.File(dir).mkdirs();
        return dir;
    }

    /** getImageDir() as a File. */
    public java.io.File getImagesDir()
    {
        return new java.io.File(getImageDir());
    }

    /** The folder a downloaded guide's data is kept in. */
    public String getGuideFolderPath( String sku )
    {
        return getDataDir() + "/" + sku;
    }

    /** The downloaded archive of a guide, beside its folder. */
    public String getGuideFilePath( String sku )
    {
        // Sku abc gives <dataDir>/abc.zip, next to the folder <dataDir>/abc.
        return getGuideFolderPath(sku) + ".zip";
    }

    public String getEpubDir()
    {
        return getDataDir() + "/epub";
    }

    public String getGraphicsDir()
    {
        return getDataDir() + "/graphics";
    }

    public String getPicturesDir()
    {
        return getDataDir() + "/pictures";
    }


	@Override
	public View getRoot()
	{
		// On the path form baseDir is a String, so getRoot throws ClassCastException there.
		switch (mode) {
			case 1:
				return (LinearLayout) baseDir;
			default:
				return (ConstraintLayout) baseDir;
		}
	}
}

/*
 * Describes a trip and writes it to ZVOYAGE. It also offers static helpers that turn a trip-type
 * string into a number and test that number. The insert takes nine columns from fields and fills
 * seven more from whatever row is already stored under the same trip id. For that reason tripId is
 * bound once as the key and once for each lookup.
 */
package app.trip.model2;

import java.time.LocalDateTime;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import app.util3.AppUtils;

public class Voyage extends SqlStatement {

	
	public int tripId;
	public LocalDateTime[] dates ;
	public int groupId;
	
	
	public String name;
	public String identifier;
	public int creatorId;
	public String data; 
	public String firstProductSku;
	public String bookingStatus;
	public String headerUrl;
	
	public static boolean isBasicTripType(int t) {
		return (t==1 || t==2);
	}
	
	public static boolean isOrganizedTrip(int t) {
		return (4==t || 5==t);
	}
	
	/**
	 * Matching ignores case. Null or any unlisted text gives 1. For example, "ORGANIZED_TRIP"
	 * gives 4, which isOrganizedTrip accepts, while "default_new" gives 3, which neither helper
	 * accepts.
	 */
	public static int parseTripType(String ss) {
		if ("organized_trip_2".equalsIgnoreCase(ss)) {
			return 5;
		}
		if ("organized_trip".equalsIgnoreCase(ss)) {
			return 4;
		}
		if ("default_new".equalsIgnoreCase(ss)) {
			return 3;
		}
		if ("default".equalsIgnoreCase(ss)) {
			return 2;
		}
		return 1;
	}
	
	// columns not set here keep their stored values through the coalesce subqueries
	@Override
	public final	String sql() {
		return " insert or replace into ZVOYAGE ( zidmtrip , zname , ZGROUPID , ZHEADERURL , zfirst_product_sku , ZCREATORID , ZDATA , ZIDENTIFIER , ZBOOKINGSTATUS , zjson , ZHASSAFETYSCORES , ZMAINTRIP , ZDESCRIPTION , ZPUBLIC_URL , ZMAIN_STARTDATE , ZMAIN_ENDDATE ) VALUES (?,?,?,?,?,?,?,?,?, coalesce((SELECT zjson FROM  ZVOYAGE WHERE zidmtrip  = ?),null), coalesce((SELECT ZHASSAFETYSCORES FROM  ZVOYAGE WHERE zidmtrip  = ?),0)  , coalesce((SELECT ZMAINTRIP FROM  ZVOYAGE WHERE zidmtrip  = ?),-1)  , coalesce((SELECT ZDESCRIPTION FROM  ZVOYAGE WHERE zidmtrip  = ?),null)  , coalesce((SELECT ZPUBLIC_URL FROM  ZVOYAGE WHERE zidmtrip  = ?),null)  , coalesce((SELECT ZMAIN_STARTDATE FROM  ZVOYAGE WHERE zidmtrip  = ?),-1)  , coalesce((SELECT ZMAIN_ENDDATE FROM  ZVOYAGE WHERE zidmtrip  = ?),-1)  )";
	}

	
	@Override
	public final String describe() {
		return getClass().getName()+2;     
	}

	@Override
	public final void bind(DbStatement s, int i,GuideRepository repository) {
		   
		s.bindInt(1, tripId);
		s.bindString(2, name);
		s.bindInt(3, groupId);
		s.bindString(4, headerUrl);
		s.bindString(5, firstProductSku);
		s.bindInt(6, creatorId);
		s.bindString(7, data);
		s.bindString(8, identifier);
		s.bindString(9, AppUtils.nonNullOr(bookingStatus, ""));
		// Placeholders 10 to 16 are the WHERE values of the seven subqueries. If no row has this
		// tripId, the defaults null, 0 or -1 apply instead.
		s.bindInt(10, tripId);
		s.bindInt(11, tripId);
		s.bindInt(12, tripId);
		s.bindInt(13, tripId);
		s.bindInt(14, tripId);
		s.bindInt(15, tripId);
		s.bindInt(16, tripId);
	}

}

package app.trip.model2;

import java.time.LocalDateTime;

import app.database.GuideRepository;
import app.sqlite.DatabaseStatement;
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
	
	/**
	 * Type 3 is neither basic nor organized.
	 */
	public static boolean isBasicTripType(int t) {
		return (t==1 || t==2);
	}
	
	public static boolean isOrganizedTrip(int t) {
		return (4==t || 5==t);
	}
	
	/**
	 * Matching ignores case. Null or any unknown string gives 1.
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
		// Always suffix 2, because sql() has only one variant.
		return getClass().getName()+2;     
	}

	@Override
	public final void bind(DatabaseStatement s, int i,GuideRepository repository) {
		   
		s.setInt(1, tripId);
		s.setString(2, name);
		s.setInt(3, groupId);
		s.setString(4, headerUrl);
		s.setString(5, firstProductSku);
		s.setInt(6, creatorId);
		s.setString(7, data);
		s.setString(8, identifier);
		// A null booking status is stored as an empty string.
		s.setString(9, AppUtils.nonNullOr(bookingStatus, ""));
		// Parameters 10 to 16 each feed one coalesce subquery and must all be the trip id. A new
		// preserved column needs another tripId here. With no stored row, the defaults are null, 0
		// or -1.
		s.setInt(10, tripId);
		s.setInt(11, tripId);
		s.setInt(12, tripId);
		s.setInt(13, tripId);
		s.setInt(14, tripId);
		s.setInt(15, tripId);
		s.setInt(16, tripId);
	}

}

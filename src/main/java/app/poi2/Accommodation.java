/*
 * Turns the server's accommodation JSON into local database rows and answers lookups that map a
 * local POI to accommodation ids. saveAccommodations reads the document's "accommodations" object
 * and builds an Accommodation, whose constructor copies the JSON fields. It then saves that
 * object, its user info, tag links, POI name translations and, when a local trip id is given, one
 * visit per night. The ZTI_ACCOMMODATION row and trip-role relation are written afterwards,
 * outside the try, so they are still inserted if an earlier step throws. The finders swallow query
 * errors and return -1, and deleteByTrip clears tag links before the accommodation rows their
 * subquery reads.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.time.LocalDateTime;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;

import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;
import app.map.util.CameraHelper;
import app.state4.RunStatus;
import app.sync.db.AccommodationRecord;
import app.sync.db.ModelTravelTag;
import app.sync.db.Poi;
import app.travel.model.DayPeriod;
import app.util3.AppUtils;
import v3.TripUtils;
import app.voyage.VoyageDao;

public final class Accommodation extends AccommodationRecord {

	public final JSONObject json;

	public Accommodation(int voyageServerId, int tripId, JSONObject json) {
		this.voyageId = voyageServerId;
		this.json     = json;
		this.tripId   = tripId;

		// Missing id keys become -1 rather than 0, so callers can test for a positive id.
		travelId           = AppUtils.optIntOr(-1, "id", json);
		creatorId          = json.optInt("creator_id");
		creatorType        = json.optString("creator_type");
		poiId              = AppUtils.optIntOr(-1, "poi_id", json);
		poiIdShare         = AppUtils.optIntOr(-1, "user_poi_id", json);
		name               = json.optString("name");
		String startDateStr = json.optString("start_date");
		// A blank or absent date leaves startDate or endDate unset instead of parsing an empty
		// string.
		if (!AppUtils.isBlank(startDateStr)) startDate = TripUtils.parseLocalDateStart(startDateStr);
		String endDateStr = json.optString("end_date");
		if (!AppUtils.isBlank(endDateStr)) endDate = TripUtils.parseLocalDateStart(endDateStr);
		checkInTime           = json.optString("check_in_time");
		checkOutTime          = json.optString("check_out_time");
		note                  = json.optString("comments");
		benefits              = json.optString("benefits");
		cancellationConditions = json.optString("cancellation_conditions");
		typeOfRoom            = json.optString("type_of_room");
		reservationCode       = json.optString("reservation_code");
		chainCode             = json.optString("chain_code");
		hasVc                 = json.optBoolean("has_virtual_card");
		// utcOffset keeps its default when the key is absent.
		if (json.has("utc_offset") && json.opt("utc_offset") != null)
			utcOffset = json.optDouble("utc_offset");
	}

	public static int findAccommodationId(int poiId, TripDatabase db) {
		String sql = " select ZACCOMMODATION.zidmtrip from zpoi"
				+ "   left join ZACCOMMODATION on ZACCOMMODATION.zpoiidshare=zpoi.zidshare "
				+ " where  ZPOI.Z_PK=" + poiId + " limit 1 ";
		// Returns -1 when no POI row has this local key or the query fails, because the exception
		// is swallowed.
		try (Cursor c = db.rawQuery2(sql, null)) {
				if (c != null && c.moveToFirst()) {
						return c.getInt(0);
				}
		} catch(Exception e){
		}
		return -1;
	}

	/**
	 * The main voyage's item id (ZTI_ACCOMMODATION.ZID) of the accommodation at this POI (local
	 * id), matched by guide POI id or user POI share id. Returns -1 when there is none.
	 */
	public static int findSegmentId(int poiId, TripDatabase db) {
		// A side whose id is not positive cannot match, so a POI with neither a positive ZIDMTRIP
		// nor a positive ZIDSHARE yields -1. Only items in voyages flagged ZISMAIN=1 count.
		try (Cursor c = db.rawQuery2(" SELECT ZTI_ACCOMMODATION.ZID FROM ZPOI, ZTI_ACCOMMODATION WHERE ZPOI.Z_PK=? AND ((ZPOI.ZIDMTRIP>0 AND ZTI_ACCOMMODATION.ZPOI_ID=ZPOI.ZIDMTRIP) OR (ZPOI.ZIDSHARE>0 AND ZTI_ACCOMMODATION.ZUSER_POI=ZPOI.ZIDSHARE)) AND ZTI_ACCOMMODATION.ZVOYAGEID IN (SELECT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN=1) LIMIT 1",
				new String[]{String.valueOf(poiId)})) {
			if (c != null && c.moveToFirst()) {
				return c.getInt(0);
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public static void saveAccommodations(int voyageServerId, int tripDatabaseId, int tripServerId, JSONObject tripJson, JSONObject document,
	                               LocalDateTime[] tripRanges, TripRole accessLevel, RunStatus runStatus, DatabaseAccessor db) {
		JSONObject accObj = document.optJSONObject("accommodations");
		if (accObj == null)
			return;
		try {
			// The trip JSON's "trip_id" becomes the item's tripId, or -1 when no trip JSON is
			// passed.
			int userId = tripJson == null ? -1 : tripJson.optInt("trip_id");
			long updateDate = app.dispatch3.AppUtils.currentEpochSeconds();
			Context context = db.context;
			Accommodation item = new Accommodation(voyageServerId,userId,  accObj);

			JSONObject json = item.json;
			GuideRepository.getInstance(context).saveSafely(item, true);

			CameraHelper.insertUserInfo
			(item.travelId, voyageServerId, ItemType.ACCOMMODATION, accessLevel, toUserInfoJson(json), db);

			// tag table
			{
				int accommodationId = item.travelId;
				final JSONArray tags = json.optJSONArray("tags");
				if (!AppUtils.isJsonArrayEmpty(tags))
					try {
						ModelTravelTag tag = new ModelTravelTag();
						tag.accommodationId = accommodationId;
						// The loop reuses one tag object and overwrites tagId before each save; a
						// cleared RunStatus stops it part way.
						for (int i = 0; i < tags.length() && runStatus.isRunning(); ++i) {
							int tagId = AppUtils.optIntOr( -1 , "id", tags.optJSONObject(i));
							// Entries with no id (read as -1) or with an id below 1 are skipped.
							if (tagId < 1)
								continue;
							tag.tagId = tagId;
							GuideRepository.getInstance(db.context).saveSafely(tag, true);
						}

					}catch(Throwable e){}
			}// tag

			if (json.has("translations"))
				saveTranslations(
						AppUtils.optIntOr( -1, "poi_id", json),
						AppUtils.optIntOr( -1, "user_poi_id", json),
						json.optJSONObject("translations"), runStatus, db);

			if (tripDatabaseId >= 1) {
				// Each night gets its own visit: if daysBetween gives 3, visits go to dayIndex,
				// dayIndex+1 and dayIndex+2. A same-day or undated stay is raised to 1 so it still
				// gets one visit.
				double daysLength = app.dispatch3.AppUtils.daysBetween(item.startDate, item.endDate);
				if (daysLength < 1)
					daysLength = 1;
				int dayIndex = app.dispatch3.AppUtils.findDayIndex(item.startDate, tripRanges);

				for (int i = 0 ; i < daysLength && runStatus.isRunning(); ++i) { // for each night
					VisitEntry.saveVisit(item.travelId, item.poiId, item.poiIdShare, dayIndex + i,
							DayPeriod.ACCOMMODATION.id, 1, tripDatabaseId, item.reservationCode, item.typeOfRoom, item.note, "", -1, false, "",
							"",
							item.creatorId, item.creatorType,
							updateDate, g_2.x(context, json.optString("other_user_infos")), voyageServerId, accessLevel,
							json.optJSONArray("documents"), db);
				}


				// cleanup the database
				db.executeSql("DELETE from ztranslation  where ZTRANSLATION.ZIDMTRIP>0  and ZTRANSLATION.ZMODELTYPE='poi'  and ZMODELID in ( select  ZPOI from ZACCOMMODATION where ZPOI>0 )");
			}
		} catch (Exception e) {
		}

		{
			// accObj is non-null here because of the early return above.
			ContentValues cv = new ContentValues();
			cv.put("ZID", AppUtils.optIntOr(-1, "id", accObj));
			cv.put("zuserid", accObj.optString("creator_id"));
			String str = accObj.optString("start_date");
			if (!AppUtils.isBlank(str)) {
				cv.put("zstartdate", TripUtils.parseDateEpochSeconds(str));
				// The day number and destination index are written only when a start date exists;
				// the end date is stored on its own.
				cv.put("ZDAYNUMBER", app.dispatch3.AppUtils.findDayIndex(TripUtils.parseLocalDateStart(str), tripRanges));
				cv.put("ZDAYDESTINATION", app.dispatch3.AppUtils.findIndexLocal(TripUtils.parseLocalDateStart(str), tripRanges));
			}
			str = accObj.optString("end_date");
			if (!AppUtils.isBlank(str))
				cv.put("zenddate", TripUtils.parseDateEpochSeconds(str));
			int poiId = AppUtils.optIntOr(-1, "poi_id", accObj);
			int userPoiId = AppUtils.optIntOr(-1, "user_poi_id", accObj);
			// POI columns are set only for positive ids, so an absent link leaves the column unset
			// instead of writing -1.
			if (poiId > 0)
				cv.put("ZPOI_ID", poiId);
			if (userPoiId > 0)
				cv.put("ZUSER_POI", userPoiId);
			cv.put("ZHASVC", accObj.optBoolean("has_virtual_card") ? 1  : 0);
			cv.put("zname", accObj.optString("name"));
			// Stored sealed, as the other trip items keep their data (read back as ZTIACC_ZDATA).
			cv.put("ZDATA", g_2.x(db.context, accObj.toString()));
			cv.put("zvoyageid", voyageServerId);
			db.insertRow("ZTI_ACCOMMODATION", cv);
			VoyageDao.insertTripRoleRelation(accObj.optInt("id"), voyageServerId, tripServerId, ItemType.ACCOMMODATION, accessLevel, db);
		}
	}

	// Insert values to ztranslation
	public static void saveTranslations(int poiServerId, int poiShareId, JSONObject translations, RunStatus runStatus, DatabaseAccessor db) {
		// Without translations or any positive POI id there is no row to attach names to.
		if (translations == null || (poiServerId < 1 && poiShareId < 1))
				return;
			final Iterator<String> iterator = translations.keys();
			final ContentValues cv = new ContentValues();
			// Each key is a language code and its value the POI name in that language.
			while (iterator.hasNext() && runStatus.isRunning()) {
					final String lang = iterator.next();
					String langName = translations.optString(lang);
					// Clearing the values gives each language its own fresh row.
					cv.clear();
					cv.put("zname", langName);
					cv.put("zmodeltype", "poi");
					// The server POI id takes precedence; the share id is used only when there is
					// no positive server id.
					if (poiServerId > 0)
							cv.put("ZMODELID", poiServerId);
					else cv.put("ZMODELIDSHARE", poiShareId);
					cv.put("zlanguage", lang);
					db.replaceRow("ZTRANSLATION", cv);
			}
	}

	/**
	 * The tag links go first because their subquery selects ids from ZACCOMMODATION rows that the
	 * second delete removes.
	 */
	public static void deleteByTrip(int tripServerId, DatabaseAccessor db) {
		String CONDITION = " in(  select zidmtrip from ZACCOMMODATION "
				+ " where zvoyageid=" + tripServerId + ")";
		db.deleteWhere("ZMODELTRAVELTAG", "ZMODELTYPE='accommodation'  and zmodelid" + CONDITION);
		db.deleteWhere("ZACCOMMODATION", "zvoyageid=" + tripServerId);
	}

	/**
	 * Missing text fields become empty strings through optString. A missing "other_user_infos"
	 * array leaves that key out, since org.json's put with null removes it. On failure, whatever
	 * was built so far is returned.
	 */
	public static String toUserInfoJson(JSONObject json) {
		JSONObject item = new JSONObject();
		try {
			item.put("type", "accommodation");
			JSONObject userInfos = new JSONObject()
					.put("reservation_reference", json.optString("reservation_code"))
					.put("benefits", json.optString("benefits"))
					.put("cancellation_conditions", json.optString("cancellation_conditions"))
			;
			item.put("user_infos", userInfos);
			item.put("other_user_infos", json.optJSONArray("other_user_infos"));
		} catch (Exception e) {
		}
		return item.toString();
	}
}

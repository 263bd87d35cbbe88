/*
 * Maps a JSON safety score for a place onto a ZSAFETYSCORE row, and while binding it passes the
 * nested score details to the repository under this score's id. The row stores the raw latitude
 * and longitude. It also stores the sines and cosines of both coordinates after each is passed
 * through k_2.f.
 */
package app.trip.model2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.slf4j.helpers.k_2;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class SafetyScore extends SqlStatement {

	@JsonCreator
	public SafetyScore() {
	}

	@JsonProperty("Id")
	public String id;

	@JsonProperty("Province")
	public String province;

	@JsonProperty("Region")
	public String region;

	@JsonProperty("District")
	public String district;

	@JsonProperty("City")
	public String city;

	@JsonProperty("Country")
	public String country;

	@JsonProperty("Type")
	public String type;

	@JsonProperty("CountryCode")
	public String countryCode;

	@JsonProperty("CompositeScore")
	public int compositeScore;

	@JsonProperty("Scores")
	public SafetyScoreDetail[] scores;

	public double latitude;
	public double longitude;


	@Override
	public final	String sql() {
		return " insert or replace into ZSAFETYSCORE ( ZIDMTRIP , ZPROVINCE , ZREGION , ZDISTRICT , ZCITY , ZCOUNTRY , ZTYPE , ZCOUNTRYCODE , ZCOMPOSITESCORE , ZLATITUDE  , ZLONGITUDE  ,ZSINLAT,ZSINLON ,ZCOSLAT ,ZCOSLON) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final		void bind(DbStatement s, int i, GuideRepository repository) {
		// Runs before any placeholder is bound and hands over the detail array with this score's
		// id as their key.
		repository.saveAllForKey(scores, id);


		s.bindString(1, id);
		s.bindString(2, province);
		s.bindString(3, region);
		s.bindString(4, district);
		s.bindString(5, city);
		s.bindString(6, country);
		s.bindString(7, type);
		s.bindString(8, countryCode);
		s.bindInt(9, compositeScore);		
		s.bindDouble(10, latitude);
		s.bindDouble(11, longitude);
		// Each coordinate goes through k_2.f once, and the two results feed placeholders 12 to 15
		// as sine of latitude, sine of longitude, cosine of latitude and cosine of longitude.
		double latr = k_2.f(latitude);
		double lonr = k_2.f(longitude);
		// precomputed sines and cosines for distance queries
		s.bindDouble(12, Math.sin(latr));
		s.bindDouble(13, Math.sin(lonr));
		s.bindDouble(14, Math.cos(latr));
		s.bindDouble(15, Math.cos(lonr));
	}




}

/*
 * One named sub-score of a safety score, written as a ZSCORE row whose ZSAFETYSCORE column holds a
 * parent id.
 */
package app.trip.model2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class SafetyScoreDetail extends SqlStatement {
	
	@JsonCreator
	public SafetyScoreDetail() {
	}

	@JsonProperty("Name")
	public String name;

	@JsonProperty("Score")
	public int score;
	
	public String safetyScoreId;


	@Override
	public final	String sql() {
		return " insert or replace into ZSCORE  ( ZNAME , ZSAFETYSCORE , zscore ) VALUES (?,?,?)";
	}
	
	@Override
	public final	void bind(DbStatement s, int i, GuideRepository repository) {

		// The row's key is the parent score id that saveAllForKey hands to bindString after this.
		bindString(s, safetyScoreId);
	}

	@Override
	public final void bindString(DbStatement s, String id) {
		s.bindString(1, name);
		// The id argument, not the safetyScoreId field, fills placeholder 2, so the same detail
		// can be bound under any parent key.
		s.bindString(2, id);
		s.bindInt(3, score);
	}

	@Override
	public final void setName(String name2) {
		// Stores the given value as the parent id that bind() later passes to bindString.
		safetyScoreId = name2;
		
	}
	



}

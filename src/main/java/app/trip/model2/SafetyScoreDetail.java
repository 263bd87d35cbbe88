package app.trip.model2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.database.GuideRepository;
import app.sqlite.DatabaseStatement;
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
	public final	void bind(DatabaseStatement s, int i, GuideRepository repository) {

		// The row's key comes from safetyScoreId, which setName fills, not from any argument.
		bindString(s, safetyScoreId);
	}

	@Override
	public final void bindString(DatabaseStatement s, String id) {
		s.setString(1, name);
		s.setString(2, safetyScoreId);
		s.setInt(3, score);
	}

	@Override
	public final void setName(String name2) {
		// This stores the parent score id. It does not set the name field.
		safetyScoreId = name2;
		
	}
	



}

package app.trip.model2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.database.GuideRepository;
import app.sqlite.DatabaseStatement;
import app.sync2.SqlStatement;

/**
 * Row for ZAIRLINECOMPANIES. Insert or replace overwrites any existing row that clashes on a
 * unique column.
 */
public class AirlineCompany extends SqlStatement {

	@JsonCreator
	public AirlineCompany() {
	}

	@JsonProperty("iata")
	public String iata;

	@JsonProperty("name")
	
	public String name;


	@Override
	public final String sql() {
		return "insert or replace into ZAIRLINECOMPANIES ( ZIATA,ZAIRLINENAME) VALUES (?,?)";
	}

	@Override
	public final void bind(DatabaseStatement statement, int i, GuideRepository repository) {
		// Parameter 1 is the IATA code and parameter 2 the name, matching the column order in
		// sql().
		statement.setString(1,iata);
		statement.setString(2,name);
	}

	
}

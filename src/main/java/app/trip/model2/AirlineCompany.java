/*
 * Maps an airline record with JSON fields iata and name onto a statement that inserts or replaces
 * a row in ZAIRLINECOMPANIES.
 */
package app.trip.model2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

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
	public final void bind(DbStatement statement, int i, GuideRepository repository) {
		// Placeholder 1 is ZIATA and placeholder 2 is ZAIRLINENAME, the column order given in
		// sql().
		statement.bindString(1,iata);
		statement.bindString(2,name);
	}

	
}

/*
 * Holds deserialized app configuration: an array of Ancillary entries and two string-to-string
 * maps for terms and conditions and for the privacy policy, each filled from its JSON key. It
 * extends SqlStatement, but sql() returns null and bind() binds nothing, so it writes no row of
 * its own.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class AppConfig extends SqlStatement {
    @JsonProperty("Ancillary")
    public Ancillary[] ancillaries;
    @JsonProperty("terms_conditions")
    public HashMap<String, String> terms_conditions;
    @JsonProperty("privacy_policy")
    public HashMap<String, String> privacy_policy;

    @JsonCreator
    public AppConfig() {}

    @Override
    public final String sql() {
        return null;
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {

    }
}

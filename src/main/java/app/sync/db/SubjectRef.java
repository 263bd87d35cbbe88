/*
 * Specialises Translation for subjects: after the inherited common columns it binds the subject
 * id, read from the JSON key "Subject", at position 4 and the literal "subject" at position 5.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.database.GuideRepository;

public class SubjectRef extends Translation {
    @JsonProperty("Subject")
    public int subject;

    @JsonCreator
    public SubjectRef() {
    }


    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        bindCommonColumns(stmt);
        stmt.bindInt(4, subject);
        stmt.bindString(5, "subject");
    }
}

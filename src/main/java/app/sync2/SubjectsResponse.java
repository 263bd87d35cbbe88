/*
 * Jackson model of the top-level response, whose "subjects" object maps each string key to a
 * SubjectEntry.
 */
package app.sync2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class SubjectsResponse {
    @JsonProperty("subjects")
    public HashMap<String, SubjectEntry> subjects;

    @JsonCreator
    public SubjectsResponse () {
        super();
    }
}

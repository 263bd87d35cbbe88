/*
 * Jackson model of one subject in the subjects response. It holds a numeric id read through
 * NumericIntegerDeserializer, a TimedUrl for the main data, and a TimedUrl for POI popularities.
 * It also holds a map of TimedUrl keyed by the strings under "languages".
 */
package app.sync2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericIntegerDeserializer;

import java.util.HashMap;

public class SubjectEntry {
    @JsonProperty("id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int id;
    @JsonProperty("main")
    public TimedUrl urlMain;
    @JsonProperty("languages")
    public HashMap<String, TimedUrl> urlLanguages;
    @JsonProperty("poi_popularities")
    public TimedUrl poiPopularities;

    @JsonCreator
    public SubjectEntry() {
        super();
    }
}

/*
 * Jackson model pairing a url with a Long timestamp that may be null. toString joins the two as
 * timestamp|url, with null printed for either one that is absent.
 */
package app.sync2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TimedUrl {
    @JsonProperty("timestamp")
    public Long timestamp;
    @JsonProperty("url")
    public String url;

    @JsonCreator
    public TimedUrl() {
        super();
    }

    @Override
    public final String toString() {
        return timestamp + "|" + url;
    }
}

/*
 * Binds a small Entry through a plain Jackson ObjectMapper, with the two custom deserializers on
 * its fields, and checks how each treats typical and edge input.
 */
package com.velbevik.tools.databind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.junit.Test;

/** Flags and dates of the guide and journal JSON that the guide sync and journal sync read. */
public class ServerJsonDeserializersTest {

    /**
     * A two-field bean. Each field names the deserializer Jackson must use instead of its default.
     */
    public static class Entry {
        @JsonProperty("is_app")
        @JsonDeserialize(using = NumericBooleanDeserializer.class)
        public Boolean isApp;
        @JsonProperty("date")
        @JsonDeserialize(using = ServerDateSerializer.class)
        public OffsetDateTime date;
    }

    private static Entry read(String json) throws Exception {
        return new ObjectMapper().readValue(json, Entry.class);
    }

    @Test
    public void flagIsTrueOnlyForTrueAndNullMeansFalse() throws Exception {
        // Both the JSON boolean true and the string "true" give true.
        assertTrue(read("{\"is_app\":true}").isApp);
        assertTrue(read("{\"is_app\":\"true\"}").isApp);
        assertFalse(read("{\"is_app\":false}").isApp);
        // Any other string, here "yes", gives false.
        assertFalse(read("{\"is_app\":\"yes\"}").isApp);
        // An explicit null gives FALSE, not a null Boolean.
        assertEquals(Boolean.FALSE, read("{\"is_app\":null}").isApp);
    }

    @Test
    public void datesKeepTheirOffsetAndADateWithoutOffsetIsRejected() throws Exception {
        OffsetDateTime date = read("{\"date\":\"2024-05-01T10:15:00+02:00\"}").date;
        // 10:15 at +02:00 is 08:15 UTC, so the instant is kept.
        assertEquals(OffsetDateTime.of(2024, 5, 1, 8, 15, 0, 0, ZoneOffset.UTC).toInstant(), date.toInstant());
        // The +02:00 offset is kept as given and not turned into UTC.
        assertEquals(ZoneOffset.ofHours(2), date.getOffset());
        assertEquals(ZoneOffset.UTC, read("{\"date\":\"2024-05-01T10:15:00Z\"}").date.getOffset());
        assertNull(read("{\"date\":null}").date);
        // A date-time without an offset is refused with a mapping error rather than given a
        // default zone.
        assertThrows(JsonMappingException.class, () -> read("{\"date\":\"2024-05-01T10:15:00\"}"));
    }
}

/*
 * Parses JSON text as an ISO-8601 date-time with an offset, such as one ending in +02:00, into an
 * OffsetDateTime; JSON null gives null.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

public class ServerDateSerializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) {
    try {
      // There is no empty check, so empty or offset-less text throws DateTimeParseException, which
      // the IOException catch does not cover.
      return OffsetDateTime.parse(parser.getText(), DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    } catch (IOException e) {
      return null;
    } 
  }
  
  @Override
  public final Object getNullValue(DeserializationContext context) {
    return null;
  }
}

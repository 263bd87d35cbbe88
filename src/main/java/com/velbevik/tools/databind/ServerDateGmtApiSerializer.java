/*
 * Parses JSON text into a LocalDateTime like ServerDateApiSerializer does, but uses a formatter
 * from DateFormats.createDateTimeFormatter, fetched afresh on each call. Empty text and JSON null
 * give null.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.LocalDateTime;

import app.util3.DateFormats;
import util.AppUtils;

public class ServerDateGmtApiSerializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) {
    try {
      String text = parser.getText();
      return AppUtils.isEmpty(text) ? null : LocalDateTime.parse(text, DateFormats.createDateTimeFormatter());
    } catch (IOException e) {
      return null;
    } 
  }
  
  @Override
  public final Object getNullValue(DeserializationContext context) {
    return null;
  }
}

/*
 * Parses JSON text into a LocalDateTime using the shared DateFormats.dateTimeFormatter, with empty
 * text and JSON null both giving null.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.LocalDateTime;

import app.util3.DateFormats;
import util.AppUtils;

public class ServerDateApiSerializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) {
    try {
      String text = parser.getText();
      return AppUtils.isEmpty(text) ? null : LocalDateTime.parse(text, DateFormats.dateTimeFormatter);
    } catch (IOException e) {
      return null;
    } 
  }
  
  @Override
  public final Object getNullValue(DeserializationContext context) {
    return null;
  }
}

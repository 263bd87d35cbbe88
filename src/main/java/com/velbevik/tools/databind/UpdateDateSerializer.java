/*
 * Parses JSON text in yyyy-MM-dd form into a LocalDate, with empty text and JSON null both giving
 * null.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;

import util.AppUtils;

public class UpdateDateSerializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) {
    try {
      String text = parser.getText();
      return AppUtils.isEmpty(text) ? null : LocalDate.parse(text);
    } catch (IOException e) {
      // An IOException from reading the text is rethrown unchecked, while badly formatted text
      // throws DateTimeParseException from LocalDate.parse.
      throw new UncheckedIOException(e);
    } 
  }
  
  @Override
  public final Object getNullValue(DeserializationContext context) {
    return null;
  }
}

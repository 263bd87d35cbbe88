/*
 * Reads a boolean sent as either text or a number, giving true only for "true" or 1; 0, "false",
 * "yes" and any other text give false.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class NumericBooleanDeserializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    // Only the exact text "true" or "1" gives true. "TRUE" gives false.
    return Boolean.valueOf("true".equals(parser.getText()) || "1".equals(parser.getText()));
  }
  
  @Override
  public final Object getNullValue(DeserializationContext context) {
    // A JSON null gives false rather than null, so deserialize and this method together always
    // produce a Boolean.
    return Boolean.FALSE;
  }
}

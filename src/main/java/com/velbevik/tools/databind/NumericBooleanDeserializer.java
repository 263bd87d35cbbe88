package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class NumericBooleanDeserializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    // Only the exact text "true" gives true. "1" or "TRUE" give false.
    return Boolean.valueOf("true".equals(parser.getText()));
  }
  
  @Override
  public final Object getNullValue(DeserializationContext context) {
    // JSON null maps to false.
    return Boolean.FALSE;
  }
}

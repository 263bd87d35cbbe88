/*
 * Reads an integer from JSON text, using -1 for empty, null or unparsable input.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import util.AppUtils;

public class NumericIntegerDeserializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) {
    try {
      String text = parser.getText();
      if (!AppUtils.isEmpty(text))
        return Integer.valueOf(text); 
    } catch (Exception exception) {}
    return Integer.valueOf(-1);
  }
  
  @Override
  public final Object getNullValue(DeserializationContext context) {
    return Integer.valueOf(-1);
  }
}

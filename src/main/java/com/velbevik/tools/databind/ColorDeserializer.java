/*
 * Normalizes a JSON color string so it carries a leading '#': "ff8800" becomes "#ff8800",
 * "#ff8800" stays as it is, and empty text becomes "".
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import util.AppUtils;

public class ColorDeserializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    String text = parser.getValueAsString();
    if (AppUtils.isEmpty(text))
      return ""; 
    if (text.startsWith("#"))
      return text; 
    return "#".concat(text);
  }
  
  @Override
  public final Object getNullValue(DeserializationContext context) {
    // A JSON null yields null rather than the "" given for empty text.
    return null;
  }
}

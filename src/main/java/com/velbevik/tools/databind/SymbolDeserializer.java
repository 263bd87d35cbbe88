/*
 * Maps JSON text holding a decimal number to a one-character string, returning "" for empty, zero,
 * negative, non-numeric or out-of-range input.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import util.AppUtils;

public class SymbolDeserializer extends JsonDeserializer<Object> {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) {
    try {
      String text = parser.getText();
      if (AppUtils.isEmpty(text))
        return ""; 
      int value = Integer.parseInt(text);
      // Turns a numeric code point into its character
      return (value > 0) ? new String(Character.toChars(Integer.parseInt(String.format("%X", new Object[] { Integer.valueOf(value) }), 16))) : "";
    } catch (Exception exception) {
      return "";
    } 
  }
}

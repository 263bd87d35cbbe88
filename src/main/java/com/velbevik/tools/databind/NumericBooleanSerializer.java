/*
 * Writes a Boolean as the JSON string "1" or "0", which NumericBooleanDeserializer reads back to
 * the same value.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class NumericBooleanSerializer extends JsonSerializer {
  @Override
  public final void serialize(Object value, JsonGenerator generator, SerializerProvider provider) throws IOException {
    // The value is cast to Boolean, so a value of any other type throws ClassCastException.
    generator.writeString(((Boolean)value).booleanValue() ? "1" : "0");
  }
}

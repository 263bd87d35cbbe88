/*
 * Reads the whole JSON value at the parser position as a tree and returns its JSON text, so
 * {"a":1} is kept as the string {"a":1}. AppUtils.orDefault gets "" as the fallback.
 */
package com.velbevik.tools.databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import util.AppUtils;

public class JSONObjectAsStringDeserializer extends JsonDeserializer {
  @Override
  public final Object deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    return AppUtils.orDefault(parser.getCodec().readTree(parser).toString(), "");
  }
}

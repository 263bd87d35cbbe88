/*
 * Keeps a protobuf message's default instance together with the parser for that message type,
 * taken from the instance itself, for marshalling. cachedSize starts at -1, and the thread-local
 * slot is shared by every instance.
 */
package app.protostream;

import app.grpc.Marshaller;

import com.bumptech.glide.g_2;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

public final class ParserHolder implements Marshaller {

   public static final ThreadLocal threadLocal = new ThreadLocal<>();
   public final MessageLite defaultInstance;
   public final Parser parser;
   public final int cachedSize;

   public ParserHolder(MessageLite defaultInstance) {
      g_2.m(defaultInstance, "defaultInstance cannot be null");
      this.defaultInstance = defaultInstance;
      parser = defaultInstance.getParserForType();
      cachedSize = -1;
   }
}

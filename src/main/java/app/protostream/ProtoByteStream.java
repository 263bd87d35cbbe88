/*
 * Streams a protobuf message's bytes without serializing it until the first read. While message is
 * set, nothing has been read. The first read either writes the whole message straight into the
 * caller's array or serializes it into buffer; after that, reads come from buffer. Both fields
 * null means end of stream.
 */
package app.protostream;

import app.grpc.KnownLength;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.w_2;
import com.google.protobuf.y_2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * An {@link InputStream} that serializes a {@link MessageLite} lazily, or reads from the
 * byte buffer made from it.
 */
public final class ProtoByteStream extends InputStream implements KnownLength {

   public ByteArrayInputStream buffer;
   public MessageLite message;
   public final Parser parser;

   public ProtoByteStream(MessageLite message, Parser parser) {
      this.message = message;
      this.parser = parser;
   }

   @Override
   public final int available() {
      // Before any read this is the full serialized size; afterwards it is the number of bytes
      // left in buffer.
      if (message != null) {
         return message.getSerializedSize();
      } else if (buffer != null) {
         return buffer.available();
      }
      return 0;
   }


   @Override
   public final int read() {
      if (message != null) {
         // A single-byte read always serializes the whole message into buffer first.
         buffer = new ByteArrayInputStream(message.toByteArray());
         message = null;
      }
      if (buffer != null) {
         return buffer.read();
      }

      return -1;
   }

   @Override
   public final int read(byte[] b, int off, int len) {
      if (message != null) {
         int size = message.getSerializedSize();
         // An empty message ends the stream at once with -1.
         if (size == 0) {
            message = null;
            buffer = null;
            return -1;
         } else if (len >= size) {
            // The whole message fits, so it is written straight into the caller's array.
            Logger logger = y_2.d;
            w_2 codedBuilder = new w_2(b, off, size);
            message.writeTo(codedBuilder);
            if (codedBuilder.Z() != 0) {
               throw new IllegalStateException("Did not write as much data as expected.");
            }
            // Example: size 10 and len 64 writes 10 bytes at off and returns 10; both fields are
            // now null, so the next read returns -1.
            message = null;
            buffer = null;
            return size;
         } else {
            // Example: size 100 and len 32 serializes all 100 bytes; the read below returns 32 and
            // leaves 68 in buffer.
            buffer = new ByteArrayInputStream(message.toByteArray());
            message = null;
         }
      }

      if (buffer != null) {
         return buffer.read(b, off, len);
      }
      return -1;
   }
}

package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ReadOptionsBuilder
    extends GeneratedMessageLite.Builder
    implements MessageLiteOrBuilder {

  public ReadOptionsBuilder(GeneratedMessageLite defaultInstance) {
    super(defaultInstance);
  }

  /** Copies the message if it is shared, then sets the string value on it. */
  public final void setText(String s) {
    // Must come before the write, so messages already built from this builder stay unchanged.
    copyOnWrite();
    Item.setText((Item) instance, s);
  }
}

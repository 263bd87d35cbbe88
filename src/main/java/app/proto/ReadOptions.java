package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Message holding a single oneof, {@code consistencySelector}, whose only case is field 2.
 */
public final class ReadOptions extends
    GeneratedMessageLite implements
    MessageLiteOrBuilder {
  private static volatile Parser PARSER;
  public static final int READ_TIME_FIELD_NUMBER = 2;
  private static final ReadOptions DEFAULT_INSTANCE = new ReadOptions();
  private Object consistencySelector_;
  private int consistencySelectorCase_ = 0;

  static {
    GeneratedMessageLite.registerDefaultInstance(ReadOptions.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new ReadOptions();
      case NEW_BUILDER:
        return new com.google.protobuf.g_2(DEFAULT_INSTANCE);
      case BUILD_MESSAGE_INFO: {
        Object[] objects = {
            "consistencySelector_",
            "consistencySelectorCase_",
            com.google.protobuf.f3_2.class,
        };
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
            "\0\u0001\u0001\0\u0002\u0002\u0001\0\0\0\u0002<\0", objects);
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER: {
        // Lazily created, double-checked under the class lock.
        Parser parser = PARSER;
        if (parser == null) {
          Parser created;
          synchronized (ReadOptions.class) {
            created = PARSER;
            if (created == null) {
              created = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = created;
            }
          }
          return created;
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }
}

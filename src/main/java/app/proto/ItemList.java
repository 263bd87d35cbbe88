package app.proto;

public final class ItemList extends com.google.protobuf.GeneratedMessageLite
        implements com.google.protobuf.MessageLiteOrBuilder {
            public static final int FIELDS_FIELD_NUMBER = 2;
            private static volatile com.google.protobuf.Parser PARSER;
            private static final ItemList DEFAULT_INSTANCE;
            private com.google.protobuf.Internal.ProtobufList fields_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();

    public ItemList() {
    }

    static {
                ItemList defaultInstance = new ItemList();
                DEFAULT_INSTANCE = defaultInstance;
                com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(ItemList.class, defaultInstance);
            }

    @Override
    public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg, Object arg2) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new ItemList();
                    case NEW_BUILDER:
                        return new com.google.protobuf.g_2(DEFAULT_INSTANCE);
                    case BUILD_MESSAGE_INFO: {
                        Object[] objects = new Object[]{"fields_", Item.class};
                        String info = "\u0000\u0001\u0000\u0000\u0002\u0002\u0001\u0000\u0001\u0000\u0002\u001b";
                        return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        com.google.protobuf.Parser parser = PARSER;
                        if (parser == null) {
                            synchronized (ItemList.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte)1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }
}

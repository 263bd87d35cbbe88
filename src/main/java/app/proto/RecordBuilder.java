/*
 * Builder setting a payload and a name on its wrapped record through static helpers, copying the
 * instance before each write.
 */
package app.proto;

public final class RecordBuilder extends com.google.protobuf.GeneratedMessageLite.Builder
        implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setPayload(Payload payload) {
        copyOnWrite();
        Record.setPayload((Record) this.instance, payload);
    }

    public final void setName(String name) {
        // Same copy-first step as setPayload.
        copyOnWrite();
        Record.setName((Record) this.instance, name);
    }

    public RecordBuilder(com.google.protobuf.GeneratedMessageLite parent) {
        super(parent);
    }
}

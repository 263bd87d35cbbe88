/*
 * Builder whose addItem appends one item to the wrapped instance through a static helper.
 */
package app.proto;

public final class ItemListBuilder extends com.google.protobuf.GeneratedMessageLite.Builder
        implements com.google.protobuf.MessageLiteOrBuilder {
    public final void addItem(Item item) {
        // Copy before mutating so messages already built from this builder stay unchanged.
        copyOnWrite();
        ItemCatalog.addItem((ItemCatalog) this.instance, item);
    }

    public ItemListBuilder(com.google.protobuf.GeneratedMessageLite parent) {
        super(parent);
    }
}

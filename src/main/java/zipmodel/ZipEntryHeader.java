package zipmodel;

import zipenums.ZipMethod;

/** The local header of a zip entry: its storage method and, for AES entries, the AES extra record. */
public final class ZipEntryHeader {
    public ZipMethod method;
    public AesExtraData aesExtraData;

    /** The AES extra data record: the method the entry's data is really stored with. */
    public static final class AesExtraData {
        public ZipMethod method;
    }
}

package fontmeta;

/**
 * Where a font's embedded metadata table lies in the font data: the buffer, the position of its
 * root table and the start and size of that table's vtable.
 */
public final class FontMetadata {
    public Object buffer;
    public int position;
    public int vtableStart;
    public short vtableSize;
}

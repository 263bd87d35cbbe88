/*
 * Holds a single public raw-typed ArrayList that callers fill and read directly.
 */
package app.cursor;

import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items = new ArrayList();
}

/*
 * Contract for a list source: clear, membership, emptiness and current selection.
 */
package app.common.source;

public interface ItemSource {
   void clear2();

   boolean contains(Object item);

   boolean isEmpty2();

   Object getSelection();
}

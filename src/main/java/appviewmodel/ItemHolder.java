/*
 * Mutable holder for one raw list of items, with no checks.
 */
package appviewmodel;

import java.util.ArrayList;

public final class ItemHolder {

  @SuppressWarnings("rawtypes")
  public ArrayList items;
}

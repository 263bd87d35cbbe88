/*
 * An item consumer that holds the menu dialog and ignores every item passed to accept.
 */
package taltanix;

import ui.listadapter.Consumer2;

public final class MenuCallback implements Consumer2 {
  
  public final TaltaNixDialog fragment;
  
  public MenuCallback(TaltaNixDialog fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void accept(Object item) {}
}

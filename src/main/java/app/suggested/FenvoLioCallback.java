/*
 * Marker interface that gives the Consumer2 contract its own type name in this package.
 */
package app.suggested;

import ui.listadapter.Consumer2;

public interface FenvoLioCallback extends Consumer2 {}

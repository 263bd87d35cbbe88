/*
 * Argument type marker for the move-window action; adds no members.
 */
package app.accessibility;

import app.args.AccessibilityActionArgs;

@SuppressWarnings("AbstractClassWithoutAbstractMethods")
public abstract class MoveWindowAction extends AccessibilityActionArgs {
}

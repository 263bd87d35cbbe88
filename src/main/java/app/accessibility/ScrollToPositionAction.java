/*
 * Argument type marker for the scroll-to-position action; adds no members.
 */
package app.accessibility;

import app.args.AccessibilityActionArgs;

@SuppressWarnings("AbstractClassWithoutAbstractMethods")
public abstract class ScrollToPositionAction extends AccessibilityActionArgs {
}

/*
 * Argument type marker for the set-text action; adds no members.
 */
package app.accessibility;

import app.args.AccessibilityActionArgs;

@SuppressWarnings("AbstractClassWithoutAbstractMethods")
public abstract class SetTextAction extends AccessibilityActionArgs {
}

/*
 * Argument type marker for the set-selection action; adds no members.
 */
package app.accessibility;

import app.args.AccessibilityActionArgs;

@SuppressWarnings("AbstractClassWithoutAbstractMethods")
public abstract class SetSelectionAction extends AccessibilityActionArgs {
}

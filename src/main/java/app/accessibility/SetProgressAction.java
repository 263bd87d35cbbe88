/*
 * Argument type marker for the set-progress action; adds no members.
 */
package app.accessibility;

import app.args.AccessibilityActionArgs;

@SuppressWarnings("AbstractClassWithoutAbstractMethods")
public abstract class SetProgressAction extends AccessibilityActionArgs {
}

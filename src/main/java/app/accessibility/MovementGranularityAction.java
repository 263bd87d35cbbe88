/*
 * Argument type marker for next and previous movement-granularity actions; no members.
 */
package app.accessibility;

import app.args.AccessibilityActionArgs;

@SuppressWarnings("AbstractClassWithoutAbstractMethods")
public abstract class MovementGranularityAction extends AccessibilityActionArgs {
}

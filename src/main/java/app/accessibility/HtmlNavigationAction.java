/*
 * Argument type marker for next and previous HTML element actions; adds no members.
 */
package app.accessibility;

import app.args.AccessibilityActionArgs;

@SuppressWarnings("AbstractClassWithoutAbstractMethods")
public abstract class HtmlNavigationAction extends AccessibilityActionArgs {
}

package app.args;

/**
 * Base of the argument types an accessibility action declares (see
 * app.accessibility.AccessibilityActionCompat.argumentClass). The subtypes only name the kind of
 * arguments.
 */
public abstract class AccessibilityActionArgs {
}

package inapp;

/**
 * Stand-in for the in-app billing manager that BaseInAppActivity holds: no store is reachable
 * here, so nothing is ever bought through it (every item stays unpaid).
 */
public final class InAppManager {
}

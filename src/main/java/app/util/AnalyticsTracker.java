package app.util;

/**
 * The analytics helpers under the name the document screens import; see {@link app.util3.AnalyticsLogger}.
 */
public abstract class AnalyticsTracker extends app.util3.AnalyticsLogger {
}

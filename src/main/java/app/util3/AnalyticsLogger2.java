/*
 * Builds analytics parameter sets for screen views, user actions and logins, each ending with
 * AnalyticsLogger.checkApplication on the given context. It also records non-fatal reports and
 * download failures to Firebase Crashlytics as Throwables whose messages carry the report text.
 */
package app.util3;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class AnalyticsLogger2 {
	public static void logActivityView(Context context, String content2) {
		// The fixed "Activity" label fills the content parameter and the screen name fills the
		// method parameter.
		logEvent(context, "Activity", content2);
	}

	public static void logEvent(Context context, String content, String method) {
		AnalyticsParams params = new AnalyticsParams();
		params.putParam("action", "view");
		params.putParam("content", content);
		params.putParam("method", method);
		AnalyticsLogger.checkApplication(context);
	}

	public static void logUserAction(Context context, String action) {
		AnalyticsParams params = new AnalyticsParams();
		params.putParam("action", action);
		params.putParam("method", "User action");
		AnalyticsLogger.checkApplication(context);
	}

	public static void logNonFatal(String contents) {
		FirebaseCrashlytics.getInstance().recordException(new Throwable("Report: " + contents));
	}

	public static void reportDownloadError(String mInfoId, boolean isReleased, boolean mIsDownloadStarted, String mInfoTitle, boolean fileRemoved) {
		// A report is recorded only when the download was started, was not released and its file
		// was removed; any other combination returns silently.
		if (isReleased || !mIsDownloadStarted) return;
		if (!fileRemoved) return;
		FirebaseCrashlytics.getInstance().recordException(new Throwable("Error Downloading-" + mInfoId + "-" + mInfoTitle));
	}

	public static void logLogin(Context context, int responseCode, String loginResultOptions) {
		AnalyticsParams params = new AnalyticsParams();
		params.putParam("action", "login");
		params.putIdParam(responseCode, "response_code");
		params.putParam("method", loginResultOptions);
		AnalyticsLogger.checkApplication(context);
	}
}

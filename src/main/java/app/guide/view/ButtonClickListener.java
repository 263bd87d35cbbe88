/*
 * Serves two GuideAdsActivity buttons, chosen by mode. Mode 0 closes: it logs a close_item event
 * using entries 4, 2 and 5 of extraStrings (id, name, category), then finishes or starts the guide
 * depending on the KY_AUTO_CLOSE extra. Any other mode opens the link in entry 1, logged together
 * with entries 2 and 5. Links with the in-app POI prefix go to a POI task, and any other link
 * opens in the internal web view.
 */
package app.guide.view;

import android.content.Context;
import android.view.View;

import com.velbevik.view.GuideAdsActivity;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.web.InternalWebViewActivity;

import app.feedback.PoiDialogFragment;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;

public final class ButtonClickListener implements View.OnClickListener {
	public final int mode;
	public final GuideAdsActivity activity;

	public ButtonClickListener(GuideAdsActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		switch (mode) {
			case 0: {
				GuideAdsActivity activity = this.activity;
				// A non-empty extras array must hold at least six entries here, or the index read
				// throws. Empty extras only skip the logging; the close still happens.
				if (!AppUtils.isEmptyArray(activity.extraStrings)) {
					String id = activity.extraStrings[4];
					String name = activity.extraStrings[2];
					String category = activity.extraStrings[5];
					Context applicationContext = activity.getApplicationContext();
					AnalyticsParams params = new AnalyticsParams();
					params.putParam("item_id", id);
					params.putParam("item_name", name);
					params.putParam("item_category", category);
					AnalyticsLogger.logEvent(applicationContext, "close_item", params.bundle);
				}
				// When the intent asks for auto close, the activity finishes. Otherwise the guide
				// screen is started.
				if (activity.getIntent().getBooleanExtra("KY_AUTO_CLOSE", false)) {
					activity.finish();
				} else {
					GuideActivity.startGuide(activity);
				}
				break;
			}
			default: {
				// Any exception, such as an array shorter than six entries, is swallowed, and the
				// click then does nothing.
				try {
					GuideAdsActivity activity = this.activity;
					if (AppUtils.isEmptyArray(activity.extraStrings)) {
						return;
					}
					String url = activity.extraStrings[1];
					// A blank link logs nothing and opens nothing.
					if (!AppUtils.isBlank(url)) {
						String itemTitle = activity.extraStrings[2];
						String itemCategory = activity.extraStrings[5];
						AnalyticsLogger.logViewItemDetails(url, itemTitle, itemCategory, activity.getApplicationContext());
						if (url.startsWith("mtrip://poi/")) {
							PoiDialogFragment.postPoiTask(61000, activity, url);
						} else {
							InternalWebViewActivity.launch(url, true, activity);
						}
					}
				} catch (Exception ignore) {
				}
			}
		}
	}
}

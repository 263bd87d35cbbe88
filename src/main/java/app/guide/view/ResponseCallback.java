/*
 * Handles a JSON response for the splash screen activity. The response goes to the update method
 * of the DetailViewModel found through TripHelper. This happens only while the activity is not
 * finishing and only if the response passes AuthUtils.isValidUserSession. Both mode branches do
 * the same thing. shouldInitSession reports the activity's own flag.
 */
package app.guide.view;

import com.velbevik.view.GuideContainerSplashScreenActivity;

import app.auth.AuthUtils;
import app.splash2.JsonCallback;
import app.summary.DetailFragment;
import app.summary.DetailViewModel;
import app.support.TripHelper;

public final class ResponseCallback implements JsonCallback {
	public final int mode;
	public final GuideContainerSplashScreenActivity activity;

	public ResponseCallback(GuideContainerSplashScreenActivity activity, int mode) {
		super();
		this.mode = mode;
		this.activity = activity;
	}

	public void onResponse(final org.json.JSONObject response) {
		switch (mode) {
			case 0: {
				final GuideContainerSplashScreenActivity activity = this.activity;
				// The isFinishing check keeps a late response from updating data for an activity
				// that is going away. An invalid session response is ignored.
				if (!activity.isFinishing() && AuthUtils.isValidUserSession(response)) {
					DetailFragment fragment = TripHelper.getViewModelForActivity(DetailFragment.class, activity);
					((DetailViewModel) fragment.liveData).update(response);
				}
				break;
			}
			default: {
				final GuideContainerSplashScreenActivity activity = this.activity;
				if (!activity.isFinishing() && AuthUtils.isValidUserSession(response)) {
					DetailFragment fragment = TripHelper.getViewModelForActivity(DetailFragment.class, activity);
					((DetailViewModel) fragment.liveData).update(response);
				}
			}
		}
	}

	@Override
	public boolean shouldInitSession() {
		return activity.shouldInitSession;
	}
}

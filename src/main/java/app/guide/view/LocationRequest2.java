/*
 * A permission task that asks the activity to request location. Both modes pass true for
 * alwaysShowRationale and false for forceSettings. They differ only in the request code: 725 for
 * mode 0 and 721 for any other mode. The stored activity is cast back to BaseNotificationActivity
 * before the call.
 */
package app.guide.view;

import com.velbevik.view.BaseNotificationActivity;

import app.util.PermissionTask;

public final class LocationRequest2 extends PermissionTask {
	public final int mode;
	public final BaseNotificationActivity activity;

	public LocationRequest2(BaseNotificationActivity activity, int mode) {
		super();
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void execute() {
		final Object activity = this.activity;
		switch(mode) {
			case 0: {
				final int requestCode = 725;
				boolean alwaysShowRationale = true;
				boolean forceSettings = false;
				final BaseNotificationActivity baseNotificationActivity = (BaseNotificationActivity)activity;
				baseNotificationActivity.requestLocation(requestCode, alwaysShowRationale, forceSettings);
				break;
			}
			default: {
				final int requestCode = 721;
				boolean alwaysShowRationale = true;
				boolean forceSettings = false;
				final BaseNotificationActivity baseNotificationActivity = (BaseNotificationActivity)activity;
				baseNotificationActivity.requestLocation(requestCode, alwaysShowRationale, forceSettings);
				break;
			}
		}
		return;
	}
}

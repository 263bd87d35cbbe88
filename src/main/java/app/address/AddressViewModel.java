/*
 * Address live data that reloads through a background task, plus a helper that joins two address
 * lines.
 */
package app.address;

import android.app.Application;
import android.content.Context;

import browser.BackgroundTask;
import app.task.TaskExecutor;
import app.util3.AppUtils;

import data.live.RefreshableLiveData;

public final class AddressViewModel extends RefreshableLiveData {

    public final Context context;

    public AddressViewModel(Application application) {
        this.context = application;
    }

    /**
     * Puts address2 before address1 with ", " between them when both are non-blank, so ("Main St",
     * "Apt 4") gives "Apt 4, Main St". A blank address1 returns address2 unchanged.
     */
    public static String join(String address1, String address2) {
        if (!AppUtils.isBlank(address1)) {
            String adr2 = address2;
            if (!AppUtils.isBlank(address2)) adr2 = address2 + ", ";
            return adr2 + address1;
        }
        else return address2;
    }

    @Override
    public void refresh() {
        TaskExecutor.runOnImageThread(new BackgroundTask(this, 23));
    }
}

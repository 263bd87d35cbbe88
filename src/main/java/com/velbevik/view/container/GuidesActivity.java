/*
 * Activity for the guide list screen: it supplies the screen name to BaseActivity, leaves the
 * complaint, purchase-state and network-retry hooks empty, and restarts itself after one dialog's
 * negative button.
 */
package com.velbevik.view.container;

import com.velbevik.view.BaseActivity;

public class GuidesActivity extends BaseActivity {

    public static final int defaultValue = 0;


    @Override
    public final String getScreenName() {
        return "Guide list";
    }




    @Override
    public final void complain(String message) {

    }

    @Override
    public final void onNegativeBtnClick(int requestCode, String tag, Object data) {
        super.onNegativeBtnClick(requestCode, tag, data);
        // Only request code 56200 leads to a restart; every other negative click stops after the
        // base handler.
        if (requestCode == 56200) {
            restartActivity();
        }
    }

    @Override
    public final void onPurchaseStateChangedUI(String sku) {

    }

    @Override
    public final void onTryNetworkAgain() {

    }


}

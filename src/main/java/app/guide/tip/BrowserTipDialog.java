/*
 * Dialog fragment that shows the browser tip layout. After the base onCreate it registers itself
 * through TripHelper.registerChildFragmentListener, and it inflates its view without attaching it,
 * so the fragment framework adds it to the container.
 */
package app.guide.tip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

public class BrowserTipDialog extends BaseAlertDialogFragment {
    public BrowserTipDialog() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_browser_tip_dialog, container, false);
    }
}

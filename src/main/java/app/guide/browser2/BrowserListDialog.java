/*
 * A dialog fragment that shows guide_browser_list_dialog. In onCreate it registers itself through
 * TripHelper.registerChildFragmentListener, which runs before onCreateView inflates the layout.
 */
package app.guide.browser2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

public class BrowserListDialog extends BaseAlertDialogFragment {

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TripHelper.registerChildFragmentListener(this);
	}

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.guide_browser_list_dialog, vg, false);
	}
}

/*
 * Hosts trip creation as a dialog fragment that inflates the trip_create_dialog layout, registers
 * for child fragment events when created, and logs a "Create travel" view once its view exists.
 */
package trip.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

public class TripCreateDialog extends BaseAlertDialogFragment
{
	/**
	 * The isCreate flag travels in the arguments bundle under the key "isCreate", and the class
	 * name string serves as the fragment tag, so every dialog shown this way carries the same tag.
	 */
	public static void showCreateDialog(boolean isCreate, FragmentManager fragmentManager)
    {
        TripCreateDialog dialog = new TripCreateDialog();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", isCreate);
        dialog.setArguments(bundle);

        dialog.show(fragmentManager, TripCreateDialog.class.toString());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TripHelper.registerChildFragmentListener(this);
	}
	
	@Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle state)
	{
		AppUtils.setDialogSoftInputMode(this);

        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        View root = layoutInflater.inflate(R.layout.trip_create_dialog, viewGroup, false);
        return root;
    }

	@Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargin();
		AnalyticsLogger2.logActivityView(getContext(), "Create travel");
    }
}

/*
 * Shows the add-accommodation screen as a dialog. showDialog creates the dialog, stores the POI
 * id, day number and period type as arguments under fixed keys, and shows it tagged with the
 * class's toString. onCreate registers a child fragment listener before any view exists.
 * onCreateView sets the soft input mode and inflates a layout whose root must be a
 * FragmentContainerView. onViewCreated logs the screen view for analytics.
 */
package app.view.accommodation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;

import app.support.TripHelper;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

public class AddAccommodationDialog extends app.dialog.BaseAlertDialogFragment {
    public static void showDialog(final int poiId, final int dayNumber, final int period,
                                  FragmentManager fm) {
        final AddAccommodationDialog popup = new AddAccommodationDialog();
        popup.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
        final Bundle b = new Bundle();
        b.putInt("ID_POI_KEY", poiId);
        b.putInt("KEY_DAY_NUMBER", dayNumber);
        b.putInt("KEY_PERIOD_TYPE", period);
        popup.setArguments(b);
        // The fragment tag is the class's toString, so each dialog shown this way uses the same
        // tag.
        popup.show(fm, AddAccommodationDialog.class.toString());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setDialogSoftInputMode(this);

        View rootView = inflater.inflate(R.layout.add_accommodation_dialog, container, false);
        // inflate is called with attachToRoot false, so it returns the layout's own root; a null
        // result raises an explicit NullPointerException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast fails with ClassCastException unless add_accommodation_dialog's root is a
        // FragmentContainerView.
        return (FragmentContainerView) rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsLogger2.logActivityView(getContext(), "Add accommodation");
    }
}

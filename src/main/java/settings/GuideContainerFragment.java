/*
 * Settings dialog fragment: show builds it with a top-toolbar style and empty arguments,
 * onCreateView inflates the layout and builds a binding after checking for required views, and
 * onViewCreated registers a FragmentObserver whose handle onDestroy unregisters. Dialog button and
 * dismiss events are forwarded to the host activity, which must be a BaseActivity for those casts
 * to succeed.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;

import app.dispatch6.DialogItineraryNameBinding;

import app.guide.sync.GuideSyncHelper;


import app.trip.ui.FragmentObserver;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.police.TextViewStyleBase;

public class GuideContainerFragment extends BaseAlertDialogFragment {
    public DialogItineraryNameBinding lifecycleHandle;
    public GuideContainerSettingsActivityBinding binding;

    /** Shows the settings dialog (trip menu action mtrip://settings). */
    public static void show(FragmentManager fm) {
        GuideContainerFragment dialog = new GuideContainerFragment();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        dialog.setArguments(new Bundle());
        dialog.show(fm, GuideContainerFragment.class.toString());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.guide_container_settings_activity, container, false);
        // n always holds the id being checked, so when a lookup fails the NullPointerException
        // names that view; if titleDescriptionTV is missing, for example, the message names
        // titleDescriptionTV.
        int n = R.id.backBtnFragment;
        // backBtnFragment and generalSettingsFragment only have to exist; just the title text view
        // and the top-bar frame go into the binding.
        if (GuideSyncHelper.findViewByIdRecursive(inflate, R.id.backBtnFragment) != null) {
            n = R.id.generalSettingsFragment;
            if (GuideSyncHelper.findViewByIdRecursive(inflate, R.id.generalSettingsFragment) != null) {
                n = R.id.titleDescriptionTV;
                final TextViewStyleBase textViewStyleBase = (TextViewStyleBase)GuideSyncHelper.findViewByIdRecursive(inflate, R.id.titleDescriptionTV);
                if (textViewStyleBase != null) {
                    n = R.id.top_bar_layout;
                    final FrameLayout frameLayout = (FrameLayout)GuideSyncHelper.findViewByIdRecursive(inflate, R.id.top_bar_layout);
                    if (frameLayout != null) {
                        // The inflated root must be a LinearLayout for this cast to succeed.
                        this.binding = new GuideContainerSettingsActivityBinding((LinearLayout)inflate, textViewStyleBase, frameLayout);
                        return (View)inflate;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(n)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onViewCreated and clears both fields.
        DialogItineraryNameBinding.unregister(this.lifecycleHandle);
        this.lifecycleHandle = null;
        this.binding = null;
    }

    @Override
    public final void onDialogDismiss(final int n) {
        ((BaseActivity)this.getActivity()).onDialogDismiss(n);
    }

    @Override
    public final void onNegativeBtnClick(final int n, final String s, final Object o) {
        ((BaseActivity)this.getActivity()).onNegativeBtnClick(n, s, o);
    }

    @Override
    public final void onPositiveBtnClick(final int n, final String s, final Object o) {
        ((BaseActivity)this.getActivity()).onPositiveBtnClick(n, s, o);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This relies on onCreateView having set binding, and the handle returned by register must
        // be kept so that onDestroy can pass it to unregister.
        this.lifecycleHandle = DialogItineraryNameBinding.register(new FragmentObserver(this, 18), this.getActivity());
        BaseInAppActivity.setupTopMarginOnly((FrameLayout)this.binding.contentView);
    }
}

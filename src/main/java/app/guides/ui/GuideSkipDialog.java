/*
 * Shows a skip dialog fragment with the guide_browser_skip_dialog layout, passing a subject id and
 * a point id through its arguments.
 */
package app.guides.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;

import app.support.TripHelper;

public class GuideSkipDialog extends BaseAlertDialogFragment {
    /**
     * The arguments are stored under SUBJECT_ID_1 and ID_M_POI_KEY, so readers must use those
     * keys. The class name serves as the fragment tag.
     */
    public static void showSkipDialog(int targetSubjectId, int mPoiId, FragmentManager manager) {
        GuideSkipDialog dialog = new GuideSkipDialog();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle bundle = new Bundle();
        bundle.putInt("SUBJECT_ID_1", targetSubjectId);
        bundle.putInt("ID_M_POI_KEY", mPoiId);
        dialog.setArguments(bundle);
        dialog.show(manager, GuideSkipDialog.class.getName());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.guide_browser_skip_dialog, container, false);
    }
}

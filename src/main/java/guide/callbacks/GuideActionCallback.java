/*
 * Serves several callback roles for the guide fragment and picks its behaviour from the kind given
 * to the constructor. As a selectable it runs the augmented-reality button action. As a result
 * callback it handles a barcode scan for kind 1, a permission map for kind 2, and any other result
 * by starting augmented reality. As a run status it reports whether the fragment can still be
 * used.
 */
package guide.callbacks;

import android.content.Intent;

import com.globus.avalon.guides.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.velbevik.view.guide.GuideActivityFragment;

import accessibility.AccessibilityActionArgs;
import app.feedback.PoiDialogFragment;
import result.ActivityResultParcel;
import result.Callback2;
import app.state4.RunStatus;
import app.support.TripHelper;
import app.sync.AppUtils;
import app.util.AppHelpers;
import app.widget.Selectable;

import java.util.Map;

public final class GuideActionCallback implements Selectable, Callback2, RunStatus {
    public final int kind;
    public final GuideActivityFragment fragment;

    public GuideActionCallback(int i, GuideActivityFragment guideActivityFragment) {
        this.kind = i;
        this.fragment = guideActivityFragment;
    }

    @Override
    public final boolean isSelected() {
        GuideActivityFragment guideFragment = this.fragment;
        AppUtils.onGuideButtonClick(R.id.augmentedRealityBtn, guideFragment);
        return false;
    }

    @Override
    public final void onResult(Object obj) {
        int i = this.kind;
        GuideActivityFragment fragment = this.fragment;
        switch (i) {
            case 1:
                ActivityResultParcel result = (ActivityResultParcel) obj;
                int result1 = result.resultCode;
                // Only a SUCCESS code reads the barcode; a missing intent or barcode ends without
                // any message.
                if (result1 == CommonStatusCodes.SUCCESS) {
                    Intent data = result.data;
                    if (data != null) {
                        Barcode barcode = (Barcode) data.getParcelableExtra("Barcode");
                        if (barcode != null) {
                            String rawValue = barcode.rawValue;
                            if (rawValue.startsWith("guideapp://")) {
                                PoiDialogFragment.postPoiTask(61000, fragment.getActivity(), rawValue);
                                return;
                            } else {
                                app.dispatch3.AppUtils.openUrlOrPdf(fragment.getActivity(), rawValue);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                // Reached only for a non-SUCCESS code, which is shown as its readable status
                // string.
                AccessibilityActionArgs.showMessage(fragment.getActivity(), 0, CommonStatusCodes.getStatusCodeString(result1));
                return;

            case 2:
                // Augmented reality starts only when every value in the map is true; otherwise the
                // camera settings dialog is shown.
                if (app.util3.AppUtils.allValuesTrue((Map) obj)) {
                    AppUtils.startAugmentedReality(fragment);
                } else {
                    AppHelpers.showCameraSettingsDialog(fragment);
                }
                return;
            default:
                ActivityResultParcel activityResult = (ActivityResultParcel) obj;
                AppUtils.startAugmentedReality(fragment);
                return;
        }
    }

    @Override
    public final boolean isRunning() {
        // Running holds exactly while TripHelper does not report the fragment as unavailable.
        return !TripHelper.isFragmentUnavailable(this.fragment);
    }
}

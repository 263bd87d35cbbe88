/*
 * Shows the front and back images of a trip document. onViewCreated finds the two image views and
 * makes a tap on either open a full-screen WeldaRaDialog for that side. It then queues a
 * BackgroundTask on the disk thread. showFrontOrBack copies blobData, segmentId and segmentType
 * from this fragment's arguments into the dialog's arguments, along with an isFront flag.
 */
package talbevo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import browser.BackgroundTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import fragments.BaseFragment;
import weldara.WeldaRaDialog;

import com.globus.avalon.guides.R;

public class TalbeVoFrontBackFragment extends BaseFragment {

    /**
     * Set in onViewCreated and nulled in onDestroy.
     */
    public ImageView frontImageView, backImageView;

    public TalbeVoFrontBackFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_document_image_front_back_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        frontImageView = null;
        backImageView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frontImageView = view.findViewById(R.id.pictureFrontIV);
        backImageView = view.findViewById(R.id.pictureBackIV);

        // Action 0 makes FrontBackClickListener pass true (front); 1 makes it pass false (back).
        frontImageView.setOnClickListener(new FrontBackClickListener(this, 0));
        backImageView.setOnClickListener(new FrontBackClickListener(this, 1));

        // Queued after both image views are assigned.
        TaskExecutor.runOnDiskThread(new BackgroundTask(this, 28));
    }

    public final void showFrontOrBack(boolean front) {
        Bundle args = getArguments();
        // Arguments are read on each tap, and missing strings become empty strings.
        String blob = TripHelper.getStringOrDefault("blobData", "", args);
        int segmentId = TripHelper.getIntOrDefault(args, "segmentId");
        String segmentType = TripHelper.getStringOrDefault("segmentType", "", args);
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        FragmentManager childFragmentManager = getChildFragmentManager();
        WeldaRaDialog fullScreenDialog = new WeldaRaDialog();
        fullScreenDialog.setStyle(1, R.style.m_theme_top_white_bottom_white);
        Bundle args2 = new Bundle();
        args2.putString("blobData", blob);
        args2.putBoolean("isFront", front);
        args2.putInt("segmentId", segmentId);
        args2.putString("segmentType", segmentType);
        fullScreenDialog.setArguments(args2);
        // The class name string serves as the fragment tag.
        fullScreenDialog.show(childFragmentManager, fullScreenDialog.getClass().toString());
    }
}

/*
 * Base for progress dialogs that share one layout: after the view exists it finds the title and
 * progress bar, clears the optional speed label and gives the cancel button a
 * MultiActionClickListener. Subclasses enqueue their own work and feed its WorkInfo to
 * progressObserver, and implement onCancelClicked. View references are released in onDestroy.
 */
package app.guide.sync2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.BaseAlertDialogFragment;
import app.login2.MultiActionClickListener;
import app.sync.AppUtils;
import app.ui.ChangeObserver;
import app.work.ResultObserver;

import com.globus.avalon.guides.R;

public abstract class ProgressDialogBase extends BaseAlertDialogFragment {

    public ProgressBar progressBar;
    public TextView titleView;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mtrip_progress_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After onDestroy these are null, so code reaching them late must check first.
        progressBar = null;
        titleView = null;
    }

    @Override
    public void onPositiveBtnClick(final int code,
                                   final String positiveBtn,
                                   final Object object) {
        // Same code and cancel call as GuideUpdateSyncFragment, but observed with a ResultObserver
        // built with this dialog.
        if (code == 57900) {
            AppUtils.cancelAllGuideSyncTasks(false, getViewLifecycleOwner(), new ResultObserver(this, 24), getContext());
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.primaryTitleTV);
        final TextView speedTV = view.findViewById(R.id.speedTV);
        // The speed label is optional in this layout, so it is cleared only when present.
        if (speedTV != null) {
            speedTV.setText("");
        }
        progressBar = view.findViewById(R.id.main_bar);
        // The bar spans 0 to 100 and starts at 2, showing a small fill before any progress
        // arrives.
        progressBar.setMax(100);
        progressBar.setProgress(2);
        view.findViewById(R.id.cancelBtn).setOnClickListener(new MultiActionClickListener(this, 5));
    }

    /**
     * Created with the dialog rather than in onViewCreated, so it exists before subclasses attach
     * it to work LiveData there.
     */
    public final ChangeObserver progressObserver = new ChangeObserver(this, 12);

    public abstract void onCancelClicked();
}

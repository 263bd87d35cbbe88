/*
 * Reacts to an S3 transfer for one of two callers, fixed by the constructor used. Kind 0 serves an
 * ExpenseListDialog that sends a report, and kind 1 serves an activity that uploads a log file. On
 * error, both show the generic error text and add the exception's message when an exception is
 * given. On COMPLETED, kind 0 queues a JobTask on the I/O thread with the report details. Kind 1
 * shows the uploaded file name and removes the waiting dialog. Progress callbacks do nothing.
 */
package expense.list;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import accessibility.AccessibilityActionArgs;
import app.jobs.JobTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.waiting.ui.WaitingDialog;

public final class UploadListener
	implements TransferListener{
	public final int kind;
	/**
	 * Holds a ReportDetails for kind 0 or a log file name for kind 1. The callbacks cast it back
	 * according to kind.
	 */
	public final Object target;
	/**
	 * Holds the ExpenseListDialog for kind 0 or the FragmentActivity for kind 1, cast back the
	 * same way as target.
	 */
	public final Object context;

	public UploadListener(ExpenseListDialog owner, ReportDetails details){
		this.kind = 0;
		this.context = owner;
		this.target = details;
	}

	public UploadListener(FragmentActivity context, String logFileName){
		this.kind = 1;
		this.target = logFileName;
		this.context = context;
	}

	private final void updateProgress(int id, long current, long total){
	}

	private final void resetProgress(int id, long current, long total){
	}

	@Override
	public final void onError(int id, Exception ex){
		switch(this.kind){
			case 0: {
				ExpenseListDialog fragment = (ExpenseListDialog)this.context;
				// The fragment may be gone when the callback arrives, and then nothing is shown.
				// Otherwise the send button's loading state is cleared first.
				if(!TripHelper.isFragmentUnavailable(fragment)){
					((WaitingButton)fragment.binding.waitingSendBtn).hideLoading();
					// Without an exception, a snackbar with the generic message appears. With one,
					// its message is added below the generic text and handed to d_2.i0.
					if(ex == null){
						AccessibilityActionArgs.showSnackbarMessage(
							(CoordinatorLayout)fragment.binding.feedbackMessageCL,
							R.string.An_error_has_occured__please_try_later);
					} else{
						com.bumptech.glide.d_2.i0(fragment.getString(R.string.An_error_has_occured__please_try_later)
												  + "\n\n" + ex.getMessage(),
												  fragment.getActivity());
					}
				}
				break;
			}
			default: {
				FragmentActivity activity = (FragmentActivity)this.context;
				// Nothing is shown while the activity is finishing. Otherwise i0 gets the message
				// text, or h0 gets only the string resource when there is no exception.
				if(!activity.isFinishing()){
					if(ex != null){
						com.bumptech.glide.d_2.i0(activity.getString(R.string.An_error_has_occured__please_try_later)
												  + "\n\n" + ex.getMessage(),
												  activity);
					} else{
						com.bumptech.glide.d_2.h0(R.string.An_error_has_occured__please_try_later,
												  activity);
					}
				}
				break;
			}
		}
	}

	@Override
	public final void onProgressChanged(int id, long current, long total){
	}

	@Override
	public final void onStateChanged(int id, TransferState newState){
		switch(this.kind){
			case 0: {
				// All other states are ignored, so the job starts only once the upload has
				// completed.
				if(newState == TransferState.COMPLETED){
					ExpenseListDialog fragment = (ExpenseListDialog)this.context;
					ReportDetails reportDetails = (ReportDetails)this.target;
					TaskExecutor.runOnIoThread(new JobTask(fragment, reportDetails, false, 10));
				}
				break;
			}
			default: {
				FragmentActivity activity = (FragmentActivity)this.context;
				// On completion, the file name is shown so the user can report it, and any
				// existing waiting dialog is then removed.
				if(newState == TransferState.COMPLETED){
					com.bumptech.glide.d_2.i0(" Please send a screenshot of this view: "
											  + "\n" + "FileName: "
											  + (String)this.target,
											  activity);
					WaitingDialog.removeExistingDialog(activity);
				}
				break;
			}
		}
	}
}

/*
 * Observes two kinds of LiveData for an ExpenseListDialog, chosen by mode. Mode 0 receives
 * WorkInfo updates for background work and drives the sort reload, an error snackbar and the
 * swipe-refresh spinner. Any other mode receives an ItemHolder of loaded items, stops the spinner
 * and submits the items to the list adapter's differ, then queues a disk-thread task. Both paths
 * first check that the fragment is still available, because updates can arrive after it has gone
 * away.
 */
package expense.list;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevik.workers.BaseWorker;

import java.util.ArrayList;

import browser.BackgroundTask;
import app.dispatch2.ActionRunnable;
import app.expense.ExpenseListAdapter;
import app.dispatch3.DispatchRunnable;
import com.google.android.material.snackbar.Snackbar;
import app.support.TripHelper;
import app.task.TaskExecutor;
import appviewmodel.ItemHolder;

import app.trip.util.TripUtils;
import androidx.work.WorkInfo;
public final class DownloadObserver
	implements Observer{
	public final int mode;
	public final ExpenseListDialog owner;

	public DownloadObserver(ExpenseListDialog owner, int mode){
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void onChanged(Object obj){
		switch(mode){
			case 0: {
				WorkInfo resultData = (WorkInfo)obj;
				ExpenseListDialog expensesFragment = owner;

				if(!TripHelper.isFragmentUnavailable(expensesFragment) && resultData != null){
					WorkInfo.State workState = resultData.getState();

					// && binds tighter than ||, so ENQUEUED triggers a reload only while the
					// network is unavailable, while SUCCEEDED always does. The reload passes the
					// current sort's text resource, or -1 when no sort order is set.
					if(workState == WorkInfo.State.SUCCEEDED
					   || workState == WorkInfo.State.ENQUEUED
						  && !TripUtils.isNetworkAvailable(expensesFragment.getContext())){
						expensesFragment.sortViewModel.postRefresh(
							expensesFragment.sortOrder == null
							? -1
							: expensesFragment.sortOrder.textResId);
					} else if(BaseWorker.isFinished(resultData)){
						String message = com.bumptech.glide.e_2.r(expensesFragment.getContext());
						CoordinatorLayout root
							= (CoordinatorLayout)expensesFragment.binding.feedbackMessageCL;

						// Snackbar.make throws when it finds no suitable parent view. The
						// exception is swallowed so that the spinner update below still runs.
						try{
							Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
						} catch(Exception ignored){
						}
					}

					SwipeRefreshLayout swipeRefreshLayout
						= (SwipeRefreshLayout)expensesFragment.binding.swipeRefreshLayout;

					boolean isRefreshing = swipeRefreshLayout.isRefreshing();

					// The spinner is switched on only while the work is running and it is not
					// already showing, and off only once the work has finished, so repeated
					// updates do not toggle it.
					if(workState == WorkInfo.State.RUNNING && !isRefreshing){
						swipeRefreshLayout.setRefreshing(true);
					} else if(BaseWorker.isFinished(resultData) && isRefreshing){
						((SwipeRefreshLayout)expensesFragment.binding.swipeRefreshLayout)
							.setRefreshing(false);
					}
				}
				break;
			}
			default: {
				ItemHolder result = (ItemHolder)obj;
				ExpenseListDialog expensesFragment = owner;

				if(!TripHelper.isFragmentUnavailable(expensesFragment) && expensesFragment.binding != null){
					((SwipeRefreshLayout)expensesFragment.binding.swipeRefreshLayout).setRefreshing(false);
					ExpenseListAdapter adapter = expensesFragment.adapter;
					ArrayList items = result.items;
					ActionRunnable onCommitted = new ActionRunnable(expensesFragment, 23);
					// The new items go to the adapter's differ together with a DispatchRunnable
					// that wraps the fragment's ActionRunnable. The disk-thread task is queued
					// right after and does not wait for the diff.
					adapter.differ.submitList(items, new DispatchRunnable(adapter, onCommitted, 13));
					TaskExecutor.runOnDiskThread(new BackgroundTask(expensesFragment, 6));
				}
				break;
			}
		}
	}
}

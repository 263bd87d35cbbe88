/*
 * LiveData observer for the document list in which kind selects what triggers a reload. Kind 1
 * reloads on an EventMessage with code 822, kind 0 on a finished WorkInfo, and any other kind on
 * worker output whose KEY_MODE is 502 or 504. Each reload builds the fragment's current request
 * and submits a DispatchTask with the view model's task on the image thread. Every branch does
 * nothing while the fragment is unavailable.
 */
package app.document;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.task2.ContextTask;
import documentmodel.DocumentRequest;
import app.event.EventMessage;
import app.location4.VoyageSyncHelper;
import app.prefs.DispatchTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import androidx.work.WorkInfo;
import androidx.work.Data;
import com.velbevik.workers.BaseWorker;

public final class DocumentObserver implements Observer
{
   public final int kind;
   public final DocumentListFragment fragment;

   public DocumentObserver(DocumentListFragment fragment, int kind)
   {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public void onChanged(Object obj)
   {
      switch (kind)
      {
         case 1:
         {
            DocumentListFragment fragment = this.fragment;
            EventMessage message = (EventMessage) obj;

            // Null messages are ignored, as are any events that arrive while the fragment is
            // unavailable.
            if (TripHelper.isFragmentUnavailable(fragment) || message == null)
            {
               return;
            }

            if (EventMessage.hasCode(message, 822))
            {
               ((SwipeRefreshLayout) fragment.binding.swipeRefreshLayout).setRefreshing(true);

               DocumentRequest request = fragment.getViewModelInput();

               ContextTask task = (ContextTask) fragment.viewModel.liveData;

               TaskExecutor.runOnImageThread(new DispatchTask(task, request, 13));
            }

            return;
         }

         case 0:
         {
            DocumentListFragment fragment = this.fragment;
            WorkInfo result = (WorkInfo) obj;

            // Nothing reloads until the work counts as finished, so earlier states pass without
            // effect.
            if (!TripHelper.isFragmentUnavailable(fragment) && VoyageSyncHelper.isWorkFinished(result))
            {
               DocumentRequest request = fragment.getViewModelInput();

               ContextTask task = (ContextTask) fragment.viewModel.liveData;

               TaskExecutor.runOnImageThread(new DispatchTask(task, request, 13));
            }

            return;
         }

         default:
         {
            DocumentListFragment fragment = this.fragment;
            WorkInfo result = (WorkInfo) obj;

            if (!TripHelper.isFragmentUnavailable(fragment))
            {
               // A null output is skipped and the list stays as it is.
               Data output = BaseWorker.getWorkOutput(result);
               if (output != null)
               {
                  // A missing KEY_MODE reads as -1, which matches neither 502 nor 504, so no
                  // reload happens. For example, mode 502 triggers a reload and mode 500 does not.
                  int mode = output.getInt("KEY_MODE", -1);

                  int code = VoyageSyncHelper.DEFAULT_MODE;

                  if (mode == 504 || mode == 502)
                  {
                     ((SwipeRefreshLayout) fragment.binding.swipeRefreshLayout).setRefreshing(true);

                     DocumentRequest request = fragment.getViewModelInput();

                     ContextTask task = (ContextTask) fragment.viewModel.liveData;

                     TaskExecutor.runOnImageThread(new DispatchTask(task, request, 13));
                  }
               }
            }
         }
      }
   }
}

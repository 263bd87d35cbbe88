/*
 * Packs many small UI and future-handling tasks into one Runnable. The action code picks a branch,
 * which casts target to the type that branch expects and acts on it. A code with no branch does
 * nothing. A target of the wrong type for its code throws a ClassCastException when the runnable
 * runs.
 */
package app.dispatch2

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

import android.widget.LinearLayout
import app.dialog.AlertDialogFragment
import app.map.journal.JournalMapFragment
import app.map7.BaseMapFragment
import app.map7.MapFragment
import com.globus.avalon.guides.R
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.velbevik.view.component.police.TextViewStyleBase
import com.zentatec.ngx.map.SKCalloutView
import expense.list.ExpenseListDialog
import includes.SimpleViewBinding
import java.util.concurrent.ScheduledFuture
import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.function.Failable
import org.apache.commons.lang3.function.FailableRunnable
import app.support.TripHelper as FragmentChecks

// Runs one of several small tasks on [target], selected by [action].
class ActionRunnable(val target: Any?, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // Hides the journal map's progress indicator.
            4 -> (target as JournalMapFragment).setProgressVisible(false)
            8 -> (target as CarouselLayoutManager).notifyItemSizeChanged()
            11 -> (target as ListenableFuture<*>).cancel(true)
            17 -> {
                val baseMapFragment = target as BaseMapFragment
                if (!FragmentChecks.isFragmentUnavailable(baseMapFragment)) {
                    // The alert is shown only when the check does not report the fragment
                    // unavailable. It uses the fragment's child fragment manager, and its message
                    // has "(404)" appended.
                    AlertDialogFragment.showAlertWithTitle(
                        R.string.zentatec_take_to_munch_time,
                        baseMapFragment.getString(R.string.Whoops__),
                        baseMapFragment.getString(R.string.OK),
                        baseMapFragment.getString(R.string.NO),
                        baseMapFragment.getString(R.string.An_error_has_occured__please_try_later)
                            .toString() + "(404)",
                        null,
                        baseMapFragment.getChildFragmentManager(),
                    )
                }
            }

            // 8 is View.GONE, so this hides the callout view, while branch 19 sets the map's
            // callout to View.VISIBLE (0).
            18 -> (target as SKCalloutView).visibility = 8
            19 -> (target as MapFragment<*>).calloutView.visibility = 0
            22 -> (target as TextInputLayout).requestLayout()
            23 -> {
                val expenseListDialog = target as ExpenseListDialog
                if (!FragmentChecks.isFragmentUnavailable(expenseListDialog)) {
                    // The empty-state layout and the total are shown in opposite cases. With
                    // itemCount 0, the empty content gets 0 (VISIBLE) and the total gets 8 (GONE).
                    // With itemCount 3, the empty content is GONE and the total is VISIBLE.
                    val itemCount = expenseListDialog.adapter.itemCount
                    ((expenseListDialog.binding.expenseEmptyInc as SimpleViewBinding).content as LinearLayout).visibility =
                        if (itemCount > 0) 8 else 0
                    (expenseListDialog.binding.totalAmountTV as TextViewStyleBase).visibility = if (itemCount <= 0) 8 else 0
                }
            }

            // Cancels the scheduled task, interrupting it if it is already running.
            24 -> (target as ScheduledFuture<*>).cancel(true)
            // Completes the future behind the completer with a null result.
            25 -> (target as CallbackToFutureAdapter.Completer<Any?>).set(null)
            // Commons Lang runs the failable runnable so that any checked exception it throws
            // surfaces as an unchecked one. Branch 28 does the same with the newer function
            // package.
            26 -> Functions.run(target as Functions.FailableRunnable<*>)
            28 -> Failable.run(target as FailableRunnable<*>)
        }
    }
}

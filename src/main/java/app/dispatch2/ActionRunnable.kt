package app.dispatch2

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.l1_2
import app.camera.CameraDevice
import app.camera.CameraSession
import app.camera.CameraState
import app.dialog.AlertDialogFragment
import app.dispatch5.MultiRoleHandler
import app.dispatch6.DialogItineraryNameBinding
import app.dispatch6.ListEnvironment
import app.guide.sync.EnvironmentHolder
import app.map.journal.JournalMapFragment
import app.map7.BaseMapFragment
import app.map7.MapFragment
import channel.ChannelState
import com.globus.avalon.guides.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.velbevik.view.component.IconTextView
import com.zentatec.ngx.map.SKCalloutView
import endicon.DropdownHolder
import endicon.ToggleController
import events.DispatcherHolder
import events.Flusher
import events.SessionHolder
import expense.list.ExpenseListDialog
import java.util.concurrent.ScheduledFuture
import jobs.CancelableTask
import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.concurrent.TimedSemaphore
import org.apache.commons.lang3.function.Failable
import org.apache.commons.lang3.function.FailableRunnable
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.w_2
import sheet.ReadBuffer
import android.os.strictmode.Violation
import sync.CountdownState
import tasks.TaskQueue
import app.support.TripHelper as FragmentChecks
import views.ViewContainer

// Runs one of several small tasks on [target], selected by [action].
class ActionRunnable(val target: Any?, val action: Int) : Runnable {
    /**
     * The message is not kept; running with action 12 rethrows the violation.
     */
    constructor(message: String, violation: Violation) : this(violation, 12)

    override fun run() {
        // Each action casts target to its own type; a mismatched pair throws ClassCastException
        // only when run.
        when (action) {
            0 -> (target as BaseStoreFragment).onResult(null)
            1 -> MaterialButton.a(target as MaterialButton)
            2 -> {
                val countdownState = target as CountdownState
                synchronized(countdownState.lock) {
                    // A cancelled countdown is left untouched; otherwise the count drops by one
                    // under the lock.
                    if (!countdownState.cancelled) {
                        countdownState.count -= 1
                        if (countdownState.count <= 0) {
                            // Going below zero records an IllegalStateException as the failure
                            // instead of throwing; reaching exactly zero releases. Re-entering the
                            // same lock is allowed by the JVM.
                            if (countdownState.count < 0) {
                                val illegalStateException = IllegalStateException()
                                synchronized(countdownState.lock) {
                                    countdownState.failure = illegalStateException
                                }
                            } else {
                                countdownState.release()
                            }
                        }
                    }
                }
            }

            3 -> {
                val readBuffer = target as ReadBuffer
                readBuffer.eof = false
                val sideSheetBehavior = readBuffer.source as SideSheetBehavior<*>
                val draggable = sideSheetBehavior.x
                // With no settle helper, or one that has stopped settling, the position is applied
                // only while t is 2; otherwise the settle state is posted again.
                if (draggable == null || !draggable.continueSettling()) {
                    if (sideSheetBehavior.t == 2) {
                        sideSheetBehavior.x(readBuffer.position)
                    }
                } else {
                    readBuffer.postSettleState(readBuffer.position)
                }
            }

            4 -> (target as JournalMapFragment).setProgressVisible(false)
            5 -> {
                val environment = (target as EnvironmentHolder).environment
                environment as ListEnvironment
            }

            6 -> (target as TaskQueue).processNext()
            7 -> {
                // A null target does nothing.
                val cancelableTask = target as CancelableTask?
                cancelableTask?.cancel(null)
            }

            8 -> (target as CarouselLayoutManager).i1()
            9 -> {
                val cameraSession = target as CameraSession
                // A reopen is tried only in these two states; in any other state the task has no
                // effect.
                if (cameraSession.camera.state == CameraState.PENDING_OPEN || cameraSession.camera.state == CameraState.OPENING_WITH_ERROR) {
                    cameraSession.camera.tryOpen(false)
                }
            }

            10 -> {
                val multiRoleHandler = target as MultiRoleHandler
                // The session is updated only if the owner is OPENED when this runs.
                if ((multiRoleHandler.owner as CameraDevice).state == CameraState.OPENED) {
                    (multiRoleHandler.owner as CameraDevice).updateSession()
                }
            }

            11 -> (target as ListenableFuture<*>).cancel(true)
            12 -> throw target as Violation
            13 -> {
                val sessionHolder = target as SessionHolder
                // Release happens only if the channel is neither closed nor cancelled; pending is
                // cleared either way.
                sessionHolder.binding?.let {
                    val channelState = it.first as ChannelState
                    if (!channelState.closed && !channelState.cancelled) {
                        it.release()
                    }
                }
                sessionHolder.pending = null
            }

            14 -> (target as Flusher).flush()
            15 -> {
                val dispatcher = (target as DispatcherHolder).dispatcher
                dispatcher.executor.execute(l1_2(dispatcher, 24))
            }

            16 -> {
                val view = (target as ViewContainer).view
                val parent = view.parent
                // A view without a ViewGroup parent is left as is.
                if (parent is ViewGroup) {
                    parent.removeView(view)
                }
            }

            17 -> {
                val baseMapFragment = target as BaseMapFragment
                // The alert appears only when FragmentChecks reports the fragment available; its
                // message gets a literal "(404)" suffix.
                if (!FragmentChecks.isFragmentUnavailable(baseMapFragment)) {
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

            18 -> (target as SKCalloutView).hide()
            // 0 is View.VISIBLE.
            19 -> (target as MapFragment).calloutView.visibility = 0
            20 -> (target as ToggleController).setChecked(true)
            21 -> {
                val tripExpensesScreen = target as DropdownHolder
                val dropdown = tripExpensesScreen.dropdown
                // The checked state and shown flag both mirror whether the popup is currently
                // showing.
                val hasEnoughItems = dropdown.isPopupShowing
                tripExpensesScreen.setChecked(hasEnoughItems)
                tripExpensesScreen.shown = hasEnoughItems
            }

            22 -> (target as TextInputLayout).requestLayout()
            23 -> {
                val expenseListDialog = target as ExpenseListDialog
                if (!FragmentChecks.isFragmentUnavailable(expenseListDialog)) {
                    // Exactly one of the empty state and the total is shown: an empty adapter
                    // shows the empty state. 8 is View.GONE, 0 View.VISIBLE.
                    val itemCount = expenseListDialog.adapter.itemCount
                    ((expenseListDialog.binding.emptyState as DialogItineraryNameBinding).second as LinearLayout).visibility =
                        if (itemCount > 0) 8 else 0
                    (expenseListDialog.binding.totalView as IconTextView).visibility = if (itemCount <= 0) 8 else 0
                }
            }

            // true lets the task be interrupted if it is already running.
            24 -> (target as ScheduledFuture<*>).cancel(true)
            25 -> (target as CallbackToFutureAdapter.Completer<Any?>).set(null)
            26 -> Functions.run(target as Functions.FailableRunnable<*>)
            27 -> (target as TimedSemaphore).endOfPeriod()
            28 -> Failable.run(target as FailableRunnable<*>)

            else -> {
                // Every action above 28 or below 0 lands here and needs a MapView target.
                val mapView = target as MapView
                mapView.post(w_2(mapView, 0))
            }
        }
    }
}

/*
 * Bundles five zero-argument actions into one function object, with the integer kind chosen at
 * construction picking the branch and deciding how target and argument are cast. Kind 0 returns
 * the preferences file for a PreferencesDelegate, and kind 1 removes a listener from a tracker.
 * Kind 2 hands a task to a work database and then schedules work, kind 3 applies a stored function
 * to a WorkDatabase, and any other kind opens shared preferences named by the argument.
 */
package app.datastore

import android.content.Context
import androidx.work.impl.WorkDatabase
import app.dispatch7.TaskRunnable
import app.util2.SchedulingHelper
import androidx.work.WorkManager
import java.util.UUID
import monitor.TrackedListenerHolder
import monitor.TrackerListener
import org.slf4j.helpers.k_2

class DispatchLambda(val target: Any?, val argument: Any?, val kind: Int) :
    () -> Any? {

    /**
     * This constructor fixes kind at 3, so the function and the database reach the branch that
     * applies one to the other.
     */
    constructor(function: (WorkDatabase) -> Any?, database: WorkDatabase) : this(function, database, 3)

    override fun invoke(): Any? {
        when (kind) {
            // The file name is the delegate's name plus ".preferences_pb", so a delegate named
            // "settings" gives "settings.preferences_pb", which is passed with the context to
            // k_2.d.
            0 -> return k_2.d(target as Context, "${(argument as PreferencesDelegate).name}.preferences_pb")
            1 -> {
                val tracker = (target as TrackedListenerHolder).tracker
                val listener = argument as TrackerListener
                // The remove and the emptiness check run under the tracker's lock, so no other
                // holder of that lock can change the list between them.
                synchronized(tracker.lock) {
                    // Tracking stops once the last listener is gone
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
                return Unit
            }
            2 -> {
                val workManager = target as WorkManager
                val id = argument as UUID
                workManager.workDatabase.p(TaskRunnable(workManager, id, 4))
                // Scheduling runs after the task is handed to the database, using the manager's
                // configuration, database and schedulers.
                SchedulingHelper.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers)
                return Unit
            }
            3 -> {
                val function2 = target as (WorkDatabase) -> Any?
                val receiver = argument as WorkDatabase
                return function2.invoke(receiver)
            }
        }
        // Mode 0 is Context.MODE_PRIVATE.
        return (target as Context).getSharedPreferences(argument as String, 0)
    }
}

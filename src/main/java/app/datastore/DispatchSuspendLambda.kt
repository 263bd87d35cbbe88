/*
 * Holds four small checks and actions selected by kind. Each runs through invoke, which copies the
 * lambda, stores the first argument as receiver and calls invokeSuspend; the continuation argument
 * is never read. Kind 0 reports whether a requested key set names a key absent from a preferences
 * snapshot. Kind 1 adds an observer to a lifecycle registry or cancels the scope's job, kind 2
 * always throws, and other kinds compare StoreState versions.
 */
package app.datastore

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.r_2
import collections.Iterables
import coroutines.CancellableTask
import coroutines.JobKey
import coroutines.TaskScope
import datastore.PreferenceValues
import store.LoadedState
import store.StoreState

class DispatchSuspendLambda(val kind: Int, val input: Any?) :
    Function2<Any?, Any?, Any?> {
    var receiver: Any? = null

    override fun invoke(value: Any?, continuation: Any?): Any? {
        // A fresh instance per call keeps one call's receiver from leaking into another call on
        // the same object.
        val lambda = DispatchSuspendLambda(kind, input)
        lambda.receiver = value
        return lambda.invokeSuspend(Unit)
    }

    fun invokeSuspend(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val snapshot = receiver as PreferenceValues
                // Key names are copied into plain strings because the requested set is checked by
                // string.
                val keyList = ArrayList<String>(Iterables.sizeOrDefault(snapshot.asMap().keys, 10))
                for (item in snapshot.asMap().keys) {
                    keyList.add(item.name)
                }
                val keysToRemove = input as Set<*>?

                // True when at least one requested key is not stored yet
                var result: Boolean
                // Identity with TripStatus.allKeys gives true without looking at the snapshot, and
                // a null or empty set gives false. With stored {a, b}, requesting {a, c} gives
                // true because c is missing, while {a} gives false.
                if (keysToRemove === TripStatus.allKeys) {
                    result = true
                } else if (keysToRemove != null && !keysToRemove.isEmpty()) {
                    result = false
                    for (key in keysToRemove!!) {
                        if (!keyList.contains(key as String)) {
                            result = true
                            break
                        }
                    }
                } else {
                    result = false
                }
                return result
            }
            1 -> {
                val cont = receiver as TaskScope
                val observerWrapper = input as r_2
                val lifecycleOwner = observerWrapper.a
                // At or above INITIALIZED the observer wrapper is added to the registry. Otherwise
                // the job found under JobKey.instance in the scope's context, if there is one, is
                // cancelled.
                if ((lifecycleOwner as LifecycleRegistry).d.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                    lifecycleOwner.a(observerWrapper)
                } else {
                    val task = cont.scopeContext().get(JobKey.instance) as CancellableTask?
                    task?.cancel(null)
                }
                return Unit
            }
            2 -> {
                val cont = receiver as TaskScope
                throw NullPointerException()
            }
            else -> {
                // True only when the receiver is a LoadedState whose version is at most the
                // input's: loaded version 3 against input 5 gives true, against 2 gives false.
                val worker = receiver as StoreState
                var status = false
                if (worker is LoadedState) {
                    if (worker.version <= (input as StoreState).version) {
                        status = true
                    }
                }
                return status
            }
        }
    }
}

/*
 * Provides a saved-state bundle in one of two modes chosen by constructor. The activity mode
 * returns an empty bundle, while the registry mode registers itself and saves a string set of
 * class names.
 */
package app.state2

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.savedstate.SavedStateRegistry
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * Supplies saved state: an empty bundle for an activity, or the names of the classes to restore.
 */
class ActivityStateSaver : SavedStateRegistry.SavedStateProvider {
    val state: Any
    /**
     * 0 means state holds the activity; 1 means state holds the class-name set.
     */
    val kind: Int

    constructor(state: AppCompatActivity) {
        this.kind = 0
        this.state = state
    }

    constructor(registry: SavedStateRegistry) {
        this.kind = 1
        this.state = LinkedHashSet<Any>()
        // Registration under KEY makes the registry call saveState during its own save;
        // registering a second provider with the same key in one registry is rejected by
        // SavedStateRegistry.
        registry.registerSavedStateProvider(KEY, this)
    }

    override fun saveState(): Bundle {
        when (kind) {
            0 -> {
                val outState = Bundle()
                val act = state as AppCompatActivity
                act.delegate
                return outState
            }

            else -> {
                val outState = Bundle()
                // An empty set saves an empty list under the key rather than omitting it.
                val classes = (state as LinkedHashSet<String>).toList()
                // Bundle.putStringArrayList takes an ArrayList, so the list is reused when it
                // already is one and copied otherwise.
                outState.putStringArrayList(
                    "classes_to_restore", if (classes is ArrayList<String>) classes else ArrayList<String>(
                        classes
                    )
                )
                return outState
            }
        }
    }

    companion object {
        const val KEY: kotlin.String = "androidx.savedstate.Restarter"
    }
}

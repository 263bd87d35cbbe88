/*
 * Merges entries from a SharedPreferences view into an existing set of preference values. invoke
 * builds a new instance that carries the view and the current values, then runs invokeSuspend. The
 * entries are filtered by the view's key set, and set values are copied. Names already present are
 * dropped, and each remaining value is given a key matching its runtime type. The merged map is
 * returned in a new MutablePreferenceValues created with flag true.
 */
package app.datastore

import collections.Iterables
import collections.Maps
import collections.Sets
import datastore.MutablePreferenceValues
import datastore.PreferenceKey
import datastore.PreferenceValues
import keys.PreferenceKeys
import sharedprefs.SharedPrefsView

class PreferencesSnapshot(
    val prefs: SharedPrefsView? = null,
    val state: PreferenceValues? = null
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(view: Any?, current: Any?, continuation: Any?): Any? {
        val snapshot = PreferencesSnapshot(view as SharedPrefsView, current as PreferenceValues)
        return snapshot.invokeSuspend()
    }

    fun invokeSuspend(): MutablePreferenceValues {
        // Both fields must be non-null, which holds for instances made by invoke; a
        // default-constructed instance throws here.
        val prefs = this.prefs!!
        val state = this.state!!
        val existingKeys = ArrayList<String>(Iterables.sizeOrDefault(state.asMap().keys, 10))
        for (iter in state.asMap().keys) {
            existingKeys.add(iter.name)
        }

        val allEntries = prefs.prefs.all
        val filtered = LinkedHashMap<String, Any?>()
        for ((key, value) in allEntries) {
            var include = true
            // A null key set on the view lets every entry pass; otherwise only the listed names
            // are kept.
            val filter = prefs.keys
            if (filter != null) {
                include = filter.contains(key)
            }
            if (include) {
                filtered.put(key, value)
            }
        }

        val transformed = LinkedHashMap<Any?, Any?>(Maps.capacityFor(filtered.size))
        for ((key, value) in filtered.entries) {
            var newValue = value
            if (value is Set<*>) {
                // Set values are copied through Sets.toSet so the result does not share the set
                // that getAll returned.
                val setValues = Sets.toSet(value)
                newValue = setValues
            }
            transformed.put(key, newValue)
        }

        val newPreferences = LinkedHashMap<Any?, Any?>()
        for ((key, value) in transformed.entries) {
            val strKey = key as String
            // Existing values win: with state {a=1} and prefs {a=2, b=3}, only b=3 is added.
            if (!existingKeys.contains(strKey)) {
                newPreferences.put(key, value)
            }
        }

        val snapshot = MutablePreferenceValues(state.asMap().toMutableMap(), false)
        for ((key, value) in newPreferences.entries) {
            val keyString = key as String
            // These cases match the value types SharedPreferences stores. A set gets a string-set
            // key, and every other type gets a plain key.
            when (value) {
                is Boolean -> {
                    snapshot.put(PreferenceKey(keyString), value)
                }
                is Float -> {
                    snapshot.put(PreferenceKey(keyString), value)
                }
                is Int -> {
                    snapshot.put(PreferenceKey(keyString), value)
                }
                is Long -> {
                    snapshot.put(PreferenceKey(keyString), value)
                }
                is String -> {
                    snapshot.put(PreferenceKey(keyString), value)
                }
                is Set<*> -> {
                    snapshot.put(PreferenceKeys.stringSetKey(keyString), value)
                }
            }
        }
        // The merged map is copied into a new container created with flag true.
        return MutablePreferenceValues(snapshot.asMap().toMutableMap(), true)
    }
}

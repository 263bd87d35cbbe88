/*
 * Supplies one PreferenceStore per delegate instance, built on the first read through
 * double-checked locking on a volatile field. The build combines file-backed storage, whose file
 * comes from DispatchLambda kind 0 with this delegate's name, with a single migration runner over
 * the migrations produced for the application context. The corruption policy and the coroutine
 * scope are passed in as well.
 */
package app.datastore

import android.content.Context
import coroutines.TaskScope
import corruption.FileCorruptionPolicy
import datastore.FileProducer
import datastore.PreferenceFileSerializer
import datastore.PreferenceStore
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import lists.Lists
import migration.MigrationRunner
import store.DefaultCoordinator
import store.FileBackedStorage
import store.SingleProcessStore

class PreferencesDelegate(
    val name: String,
    val storage: FileCorruptionPolicy,
    val migrationsProvider: (Context) -> List<Any?>,
    val scope: TaskScope
) : ReadOnlyProperty<Context, PreferenceStore> {

    @Volatile
    var store: PreferenceStore? = null
    /**
     * Guards construction only; reads of an already built store skip the lock.
     */
    val lock: Any = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): PreferenceStore {
        return store ?: synchronized(lock) {
            // Re-checked under the lock so that two threads racing past the first null check build
            // only one store.
            if (store == null) {
                // Migrations and file creation receive the application context, not the caller's
                // context.
                val applicationContext = thisRef.applicationContext
                val storage = storage
                val providedMigrations = migrationsProvider(applicationContext)
                val produceFile = DispatchLambda(applicationContext, this, 0)
                val corruptionHandler = FileBackedStorage(
                    PreferenceFileSerializer.instance,
                    DefaultCoordinator.instance,
                    FileProducer(produceFile, 0)
                )
                val migrations = Lists.singleton(MigrationRunner(providedMigrations, null, 6))
                val storeObj = SingleProcessStore(corruptionHandler, migrations, storage, scope)
                val wrapper = PreferenceStore(storeObj)
                // The volatile write publishes the finished store to threads on the lock-free
                // path.
                store = PreferenceStore(wrapper)
            }
            store!!
        }
    }
}

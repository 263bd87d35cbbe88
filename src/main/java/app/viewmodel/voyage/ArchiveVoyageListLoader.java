/*
 * Adds no code; VoyageListLoader's instanceof checks on this type switch it to archive behavior.
 */
package app.viewmodel.voyage;

import android.app.Application;

import androidx.annotation.NonNull;

public final class ArchiveVoyageListLoader extends VoyageListLoader {
    public ArchiveVoyageListLoader(@NonNull Application application) {
        super(application);
    }
}

/*
 * Behaves exactly like GuideRowHolder, forwarding both constructor arguments, and only gives those
 * rows their own concrete type.
 */
package app.guides.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import guide.callbacks.GeofenceDialogHelper;

public final class SimpleGuideRowHolder extends GuideRowHolder
{
    public SimpleGuideRowHolder(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super(itemView, geofenceDialogHelper);
    }
}

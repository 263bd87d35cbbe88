/*
 * Extends the plain row binding. After GuideRowHolder draws the card, icon and title, this class
 * also keeps the row's flags, weight and code in fields. The constructor only forwards its
 * arguments, so the parent installs the click dispatcher only when the helper is non-null.
 */
package app.guides.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import guide.callbacks.GeofenceDialogHelper;
import app.model.GraphNode;

public final class ExtendedGuideRowHolder extends GuideRowHolder
{
    public int rowIndex;

    public int rowType;

    public String rowLabel;

    @Override
    public final void bindRow(@NonNull final GraphNode row)
    {
        super.bindRow(row);
        rowIndex = row.flags;
        rowType = row.weight;
        rowLabel = row.code;
    }

    public ExtendedGuideRowHolder(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super(itemView, geofenceDialogHelper);
    }
}

/*
 * A card row with a glyph in the subjects font, a title and a WaitingButton. The button gets an
 * ActionHandler built from this holder, the context, the helper and code 9; no click listener is
 * set on the row itself. The helper may be null and is passed on unchecked. bindRow styles the
 * card, stores the row's count as rowPosition, and sets the glyph colour and label.
 */
package app.guides.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.guide.ui.ActionHandler;
import guide.callbacks.GeofenceDialogHelper;
import app.model.GraphNode;
import app.util3.FontCache;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

public final class WaitingGuideRowHolder extends GuideCardHolder
{
    public final TextView iconView;

    public final TextView titleView;

    /**
     * The row's count, kept from the latest bind.
     */
    public int rowPosition;

    @Override
    public final void bindRow(@NonNull final GraphNode row)
    {
        super.bindRow(row);
        rowPosition = row.count;
        final String symbol = row.title;
        iconView.setText(symbol);
        iconView.setTextColor(row.kind);

        final String title = row.label;
        titleView.setText(title);
    }

    public WaitingGuideRowHolder(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super(itemView);
        titleView = itemView.findViewById(R.id.guideRowTitleTV);
        iconView = itemView.findViewById(R.id.guideRowIconTV);
        final Context context = itemView.getContext();
        iconView.setTypeface(FontCache.getSubjectsFont(context));
        iconView.setBackgroundColor(Color.TRANSPARENT);

        // The layout must contain viewWaitingButton, since it is used without a null check.
        final WaitingButton waitingAction = itemView.findViewById(R.id.viewWaitingButton);
        waitingAction.setWaitingTask(new ActionHandler(
            this,
            itemView.getContext(),
            geofenceDialogHelper,
            9));
    }
}

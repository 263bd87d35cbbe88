/*
 * Binds a link-style guide row: an icon glyph in the ancillaries font coloured by kind, and a
 * title label. Card styling comes from the base holder first. The row's subtitle and count are
 * stored as itemType and itemPosition. Unlike the chevron and plain row holders, this one attaches
 * its click dispatcher (code 25) even when the helper is null.
 */
package app.guides.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import guide.callbacks.GeofenceDialogHelper;
import priritia.ClickDispatcher;
import app.model.GraphNode;
import app.util3.FontCache;

import com.globus.avalon.guides.R;

public final class GuideLinkHolder extends GuideCardHolder
{
    public final TextView iconView;

    public final TextView titleView;

    public int itemPosition;

    /**
     * The row's subtitle, kept from the latest bind.
     */
    public String itemType;

    @Override
    public final void bindRow(@NonNull final GraphNode row)
    {
        super.bindRow(row);
        itemType = row.subtitle;
        itemPosition = row.count;
        final String symbol = row.title;
        iconView.setText(symbol);
        iconView.setTextColor(row.kind);

        final String label = row.label;
        titleView.setText(label);
    }

    public GuideLinkHolder(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super(itemView);
        titleView = itemView.findViewById(R.id.guideRowTitleTV);
        iconView = itemView.findViewById(R.id.guideRowIconTV);
        final Context context = itemView.getContext();
        iconView.setTypeface(FontCache.getAncillariesFont(context));
        iconView.setBackgroundColor(Color.TRANSPARENT);
        // The click dispatcher is attached unconditionally and receives the possibly null helper.
        itemView.setOnClickListener(new ClickDispatcher(this, geofenceDialogHelper, 25));
    }
}

/*
 * Base holder for plain guide entries. The constructor finds the icon and title views, sets the
 * Mtrip icon font, and attaches a click dispatcher with code 24 only when the helper is non-null.
 * bindRow applies card styling through super, stores the row's count as rowStyle, and shows the
 * glyph coloured by kind next to the label. The class is not final; ExtendedGuideRowHolder and
 * SimpleGuideRowHolder build on it.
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

public class GuideRowHolder extends GuideCardHolder
{
    public final TextView iconView;

    public final TextView titleView;

    public int rowStyle;

    @Override
    public void bindRow(@NonNull final GraphNode row)
    {
        super.bindRow(row);
        rowStyle = row.count;
        final String symbol = row.title;
        iconView.setText(symbol);
        iconView.setTextColor(row.kind);

        final String label = row.label;
        titleView.setText(label);
    }

    public GuideRowHolder(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super(itemView);
        titleView = itemView.findViewById(R.id.guideRowTitleTV);
        iconView = itemView.findViewById(R.id.guideRowIconTV);
        final Context context = itemView.getContext();
        iconView.setTypeface(FontCache.getMtripFont(context));
        // A transparent background lets the card background drawn by the base holder show behind
        // the glyph.
        iconView.setBackgroundColor(Color.TRANSPARENT);
        if (null != geofenceDialogHelper)
        {
            itemView.setOnClickListener(new ClickDispatcher(this, geofenceDialogHelper, 24));
        }
    }
}

/*
 * Binds a guide row made of an icon glyph, a title and a trailing chevron. It builds on the shared
 * card holder, so the card's background and top margin are set before anything else. The
 * constructor finds the views, applies the ancillaries font and reads the layout direction once.
 * It attaches a click dispatcher only when a helper is given. bindRow then copies the row's weight
 * into itemType, and that value decides both the icon's rotation and whether the chevron shows.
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
import app.trip.util.TripUtils;
import app.util3.FontCache;

import com.globus.avalon.guides.R;

public final class ChevronGuideHolder extends GuideCardHolder
{
    public final TextView iconView;

    /**
     * Read once from the context at construction, so a holder keeps the direction it was created
     * with.
     */
    public final boolean isRtl;

    public final TextView titleView;

    public final View chevronView;

    public int itemType;

    @Override
    public final void bindRow(@NonNull final GraphNode row)
    {
        super.bindRow(row);
        // Kept after each bind so the holder still knows the row's weight when it is used later.
        itemType = row.weight;
        final String symbol = row.title;
        iconView.setText(symbol);
        iconView.setTextColor(row.kind);
        // Mirror the icon of type 900007 in right-to-left layouts
        if (900007 == itemType && isRtl)
        {
            iconView.setRotation(180.0F);
        }
        else
        {
            // The rotation must be reset explicitly, because a recycled holder keeps the 180
            // degrees from an earlier mirrored row.
            iconView.setRotation(0.0F);
        }

        final String label = row.label;
        titleView.setText(label);
        // INVISIBLE hides the chevron but keeps its space, so titles stay aligned. For example,
        // weight 900007 hides it and any other weight shows it.
        final int chevronVisibility = 900007 == row.weight ? View.INVISIBLE : View.VISIBLE;
        chevronView.setVisibility(chevronVisibility);
    }

    public ChevronGuideHolder(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super(itemView);
        final Context context = itemView.getContext();
        isRtl = TripUtils.isRtlLayout(context);
        titleView = itemView.findViewById(R.id.guideRowTitleTV);
        iconView = itemView.findViewById(R.id.guideRowIconTV);
        iconView.setTypeface(FontCache.getAncillariesFont(itemView.getContext()));
        iconView.setBackgroundColor(Color.TRANSPARENT);
        chevronView = itemView.findViewById(R.id.chevronTV);
        // With a null helper no listener is set, so the row does not react to taps.
        if (null != geofenceDialogHelper)
        {
            itemView.setOnClickListener(new ClickDispatcher(this, geofenceDialogHelper, 26));
        }
    }
}

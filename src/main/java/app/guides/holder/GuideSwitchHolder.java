/*
 * A card row with a glyph, a label and an on/off switch. bindRow copies row.visible into isActive
 * and sets the switch from it. Tapping the row uses GuideClickListener mode 0, which turns
 * geofencing on and is ignored when the helper is null. Tapping the switch itself goes to a
 * ClickDispatcher with code 27.
 */
package app.guides.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.SwitchButton;

import guide.callbacks.GeofenceDialogHelper;
import priritia.ClickDispatcher;
import app.model.GraphNode;
import app.util3.FontCache;

public final class GuideSwitchHolder extends GuideCardHolder
{
    public final SwitchButton activeSwitch;

    public final TextView subjectButton;

    public final TextView iconView;

    public boolean isActive;

    @Override
    public final void bindRow(@NonNull final GraphNode row)
    {
        super.bindRow(row);
        isActive = row.visible;
        final String symbol = row.title;
        iconView.setText(symbol);
        iconView.setTextColor(row.kind);

        final String label = row.label;
        subjectButton.setText(label);
        // Set on every bind, so a recycled holder shows this row's state and not the previous
        // row's.
        activeSwitch.setChecked(isActive);
    }

    public GuideSwitchHolder(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super(itemView);
        subjectButton = itemView.findViewById(R.id.itemSubjectBtn1);
        iconView = itemView.findViewById(R.id.iconSubject1ITV);
        iconView.setTypeface(FontCache.getAncillariesFont(itemView.getContext()));
        // A tap on the row always asks to turn geofencing on, whatever the switch currently shows.
        itemView.setOnClickListener(new GuideClickListener(geofenceDialogHelper, 0));

        activeSwitch = itemView.findViewById(R.id.activeSB);
        activeSwitch.setOnClickListener(new ClickDispatcher(this, geofenceDialogHelper, 27));
        iconView.setBackgroundColor(Color.TRANSPARENT);
    }
}

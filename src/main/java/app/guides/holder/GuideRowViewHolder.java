/*
 * Card holder for a guide row that shows an icon and a title. The constructor looks up both text
 * views and styles the icon once. bindRow then copies a GraphNode's fields into them each time the
 * row is reused.
 */
package app.guides.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.model.GraphNode;
import app.util3.FontCache;

import priritia.ClickDispatcher;

import com.globus.avalon.guides.R;

import guide.callbacks.GeofenceDialogHelper;

public final class GuideRowViewHolder extends GuideCardHolder {
    /**
     * Set from node.code on every bind.
     */
    public String label;
    public final TextView titleNameText;
    public final TextView iconText;


    public GuideRowViewHolder(View v, @Nullable GeofenceDialogHelper receiver) {
        super(v);
        titleNameText = v.findViewById(R.id.titleNameTV);
        iconText = v.findViewById(R.id.iconTV);

        iconText.setTypeface(FontCache.getAncillariesFont(itemView.getContext()));
        iconText.setBackgroundColor(Color.TRANSPARENT);

        // Without a receiver the row gets no click listener at all.
        if (receiver != null) {
            v.setOnClickListener(new ClickDispatcher(this, receiver, 29));
        }
    }

    @Override
    public final void bindRow(GraphNode node) {
        super.bindRow(node);
        label = node.code;
        String text = node.title;
        iconText.setText(text);
        // node.kind is applied as a text color int, so it must hold a color value.
        iconText.setTextColor(node.kind);
        String containerItem = node.label;
        titleNameText.setText(containerItem);
    }

}

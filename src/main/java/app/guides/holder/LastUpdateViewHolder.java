/*
 * Card holder for a last-update row. It styles an icon view with the ancillaries font and a
 * transparent background once. On each bind it puts a GraphNode's title and color on the icon and
 * its label on the update text, and it forwards clicks to the receiver.
 */
package app.guides.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.model.GraphNode;
import app.util3.FontCache;

import com.globus.avalon.guides.R;

import guide.callbacks.GeofenceDialogHelper;

public final class LastUpdateViewHolder extends GuideCardHolder {

    public final TextView lastUpdateText;
    public final TextView guideIconText;

    public LastUpdateViewHolder(View v, GeofenceDialogHelper receiver) {
        super(v);
        lastUpdateText = v.findViewById(R.id.lastUpdateTV);
        guideIconText = v.findViewById(R.id.guideRowIconTV);
        guideIconText.setBackgroundColor(Color.TRANSPARENT);
        guideIconText.setTypeface(FontCache.getAncillariesFont(v.getContext()));

        // Unlike the guide row, the listener is attached even when receiver is null.
        v.setOnClickListener(new GuideClickListener(receiver,1));
    }

    @Override
    public final void bindRow(GraphNode node) {
        super.bindRow(node);
        String text = node.title;
        guideIconText.setText(text);
        guideIconText.setTextColor(node.kind);
        String containerItem = node.label;
        lastUpdateText.setText(containerItem);
    }
}

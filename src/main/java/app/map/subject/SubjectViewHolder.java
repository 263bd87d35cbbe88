/*
 * Draws one RoomItem into the icon and button text views of an IconButtonViewHolder, choosing
 * colours from the row's flags.
 */
package app.map.subject;

import android.view.View;
import android.widget.TextView;

import app.document.model.RoomItem;
import app.ui.holder.IconButtonViewHolder;

import ui.listadapter.Consumer2;

public final class SubjectViewHolder extends IconButtonViewHolder {
    @Override
    public final void render(RoomItem roomItem) {
        String str = roomItem.roomType;
        TextView textView = this.iconView;
        textView.setText(str);
        String str2 = roomItem.reservationCode;
        TextView textView2 = this.buttonView;
        textView2.setText(str2);
        boolean z = roomItem.selected;
        int i = this.pressedColor;
        // Only a row that is both selected and has hasBenefits set gets its own colour. The int in
        // position goes on the icon text and greyColor on the button text. Every other case uses
        // pressedColor for both. The background is cleared to 0 in both branches.
        if (z) {
            textView.setBackgroundColor(0);
            textView.setTextColor(roomItem.hasBenefits ? roomItem.position : i);
            textView2.setTextColor(roomItem.hasBenefits ? this.greyColor : i);
            return;
        }
        textView.setBackgroundColor(0);
        textView.setTextColor(i);
        textView2.setTextColor(i);
    }

    public SubjectViewHolder(View view, Consumer2 consumer2) {
        super(view, consumer2);
    }
}

/*
 * Binds a RoomItem to a row made of an icon text and a button text. Colours come from three
 * resource colours resolved once in the constructor and from colour values stored on the item.
 * bind stores the item on the holder, and render applies it to both views.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import v1.ColorUtils;
import app.document.model.RoomItem;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

/**
 * View holder showing an icon text and a button text.
 */
public class IconButtonViewHolder extends BaseViewHolder {
    public final TextView iconView;
    public final int greyColor;
    public final TextView buttonView;
    public final int pressedColor;
    public final int mainColor;

    /**
     * Constructs viewholder instance.
     *
     * @param view Item view.
     * @param callback Listener callback.
     */
    public IconButtonViewHolder(View view, Consumer2 callback) {
        super(view, callback);

        iconView = view.findViewById(R.id.iconITV);
        buttonView = view.findViewById(R.id.itemBtn1);

        Context context = view.getContext();

        mainColor = ColorUtils.getColor(context, R.color.buttonMainColor);
        greyColor = ColorUtils.getColor(context, R.color.darkGreyColor);
        pressedColor = ColorUtils.getColor(context, R.color.ultraUltraLightGreyColor_pressed);

    }

    @Override
    public final void bind(DiffItem item) {

        RoomItem roomItem = (RoomItem) item;
        this.item = roomItem;
        render(roomItem);
    }

    /**
     * Renders data to the view.
     * @param item Room item data.
     */
    public void render(RoomItem item) {

        TextView tv = iconView;

        // A cancellable item uses its score field as the background colour. Any other item gets a
        // transparent background.
        int backgroundColor = item.isCancellable ? item.score : Color.TRANSPARENT;

        tv.setBackgroundColor(backgroundColor);
        tv.setText(item.roomType);

        // The icon text colour is chosen in this order: a cancellable item uses its position
        // field, otherwise hasBenefits selects mainColor, and failing that pressedColor is used.
        // For example, isCancellable false with hasBenefits true gives mainColor.
        tv.setTextColor((item.isCancellable ? item.position : item.hasBenefits ? mainColor : pressedColor));
        // The button ignores isCancellable: it uses the dark grey when hasBenefits is set and the
        // pressed grey otherwise.
        buttonView.setTextColor(item.hasBenefits ? greyColor : pressedColor);
        buttonView.setText(item.reservationCode);
    }
}

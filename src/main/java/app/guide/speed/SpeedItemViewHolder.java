/*
 * Shows one SpeedItem as a name label and a seek bar whose changes go to a SeekBarTouchListener
 * built with this holder; bind records the bound item in item before filling the views.
 */
package app.guide.speed;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.itinerary.viewholder.SeekBarTouchListener;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;
import genius.GeniusActivityHolder;

import com.globus.avalon.guides.R;

public final class SpeedItemViewHolder extends BaseViewHolder {

    public final TextView nameView;
    public final SeekBar speedBar;

    public SpeedItemViewHolder(final View view,
                               final GeniusActivityHolder geniusActivityHolder) {
        super(view);
        nameView = view.findViewById(R.id.itemName);
        speedBar = view.findViewById(R.id.itemSB);
        speedBar.setOnSeekBarChangeListener(new SeekBarTouchListener(this, geniusActivityHolder, 1));
    }

    @Override
    public void bind(final DiffItem listItem) {
        final SpeedItem speedItem = (SpeedItem) listItem;
        this.item = speedItem;
        nameView.setText(speedItem.name);
        // The speed is scaled by 24 and truncated toward zero, so a speed of 1.5 gives progress 36
        // and 0.99 gives 23; a null speed fails on unboxing.
        final int currentSpeed = (int) (24.0 * speedItem.speed);
        speedBar.setProgress(currentSpeed);
    }
}

/*
 * Holds the views for several list rows and picks the layout by a view type fixed at construction.
 * The TipItemConsumer constructor builds type 0, a distance filter row with a seek bar; the
 * Consumer2 constructor builds icon-and-title rows. Each constructor looks up its required child
 * views one at a time and wraps them in a ViewBinding, and bindItem later casts that binding and
 * the DiffItem back to the types the constructor chose. The seek bar reports to
 * SeekBarTouchListener with kind 0, and that listener reads the TripTag that bindItem stored in
 * item.
 */
package app.itinerary.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.guide.task.TipItemConsumer;
import app.misc.TextRowBinding;
import app.poi2.MenuItem2;
import app.tags.TripTag;
import app.util3.AppUtils;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.OnClickWhenDisableLinearLayout;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import androidx.viewbinding.ViewBinding;
import a10.MultiDispatchListener;
import v1.ColorUtils;
import ui.guidemap.TipFilterTagDistanceItemBinding;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;
import androidx.viewbinding.ViewBindings;

public final class GeniusViewHolder extends BaseViewHolder {

    /**
     * This is a TipFilterTagDistanceItemBinding for type 0 and a TextRowBinding for other types;
     * bindItem casts it according to viewType.
     */
    public final ViewBinding binding;
    public final int viewType;
    
    public GeniusViewHolder(View itemView, TipItemConsumer consumer) {
        super(itemView, consumer);
        viewType = 0;
        // missingId always holds the id of the view about to be looked up, and each successful
        // lookup advances it. When a lookup returns null, the exception below therefore names the
        // first missing view.
        int missingId = R.id.distanceBtnOnClickWhenDisableLL;
        OnClickWhenDisableLinearLayout layout = (OnClickWhenDisableLinearLayout) ViewBindings.findChildViewById(itemView,
                R.id.distanceBtnOnClickWhenDisableLL);
        if (layout != null) {
            missingId = R.id.distancePoiViewTV;
            TextViewStyleBase distanceView = (TextViewStyleBase) ViewBindings.findChildViewById(itemView, R.id.distancePoiViewTV);
            if (distanceView != null) {
                missingId = R.id.distanceSeekBar;
                SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(itemView, R.id.distanceSeekBar);
                if (seekBar != null) {
                    missingId = R.id.distanceWaitingButton;
                    // The waiting button must be present, but it is not kept in the binding.
                    if ((WaitingButton) ViewBindings.findChildViewById(itemView, R.id.distanceWaitingButton) != null) {
                        missingId = R.id.noGPSTV;
                        TextViewStyleBase noGpsView = (TextViewStyleBase) ViewBindings.findChildViewById(itemView, R.id.noGPSTV);
                        if (noGpsView != null) {
                            binding = new TipFilterTagDistanceItemBinding((BorderItemCardView) itemView, layout, distanceView, seekBar, noGpsView);
                            // The row starts disabled, and bindItem enables it only for a nearby
                            // tag.
                            layout.setEnabled(false);
                            layout.setOnClickWhenEnabledListener(new MultiDispatchListener(consumer, 13));
                            // This gives six steps, 0 to 5, which match the levels bindItem
                            // derives from radiusKm.
                            seekBar.setMax(5);
                            // Kind 0 routes the thumb's release to the distance handler, which
                            // turns the final step back into a radius.
                            seekBar.setOnSeekBarChangeListener(new SeekBarTouchListener(this, consumer, 0));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName supplies the full resource
        // name for the message.
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Type 2 and every other type build the same icon-and-title binding. Only the last
     * TextRowBinding argument differs: 0 for type 2 and 1 otherwise.
     */
    public GeniusViewHolder(int viewType, View itemView, Consumer2 consumer) {
        super(itemView, consumer);
        this.viewType = viewType;

        switch (viewType) {
            case 2: {
                int missingId = R.id.itemIconIV;
                IconTextView iconView = (IconTextView) ViewBindings.findChildViewById(itemView, R.id.itemIconIV);
                if (iconView != null) {
                    missingId = R.id.itemTitleTV;
                    TextViewStyleBase titleView = (TextViewStyleBase) ViewBindings.findChildViewById(itemView, R.id.itemTitleTV);
                    if (titleView != null) {
                        binding = new TextRowBinding((LinearLayout) itemView, iconView, titleView, 0);
                        // The icon gets the main button colour once here; for viewType 1, bindItem
                        // replaces it on each bind.
                        iconView.setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.buttonMainColor));
                        return;
                    }
                }
                String resourceName = itemView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            default: {
                int missingId = R.id.itemIconIV;
                IconTextView iconView = (IconTextView) ViewBindings.findChildViewById(itemView, R.id.itemIconIV);
                if (iconView != null) {
                    missingId = R.id.itemTitleTV;
                    TextViewStyleBase titleView = (TextViewStyleBase) ViewBindings.findChildViewById(itemView, R.id.itemTitleTV);
                    if (titleView != null) {
                        binding = new TextRowBinding((LinearLayout) itemView, iconView, titleView, 1);
                        iconView.setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.buttonMainColor));
                        return;
                    }
                }
                String resourceName = itemView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
    }

    @Override
    public final void bindItem(DiffItem item) {
        switch (viewType) {

            case 0:
                TripTag tag = (TripTag) item;
                this.item = tag;
                TipFilterTagDistanceItemBinding geofence = (TipFilterTagDistanceItemBinding) this.binding;
                ((OnClickWhenDisableLinearLayout) geofence.layout).setEnabled(tag.nearby);
                View noGpsView = (TextViewStyleBase) geofence.noGpsView;
                noGpsView.setVisibility(tag.nearby ? View.GONE : View.VISIBLE);
                ((TextViewStyleBase) geofence.distanceView).setText(AppUtils.toDisplayText(tag.reservationCode));
                ProgressBar seekBar = (SeekBar) geofence.seekBar;
                // Map the stored radius to its seek bar step
                int radius = tag.radiusKm;
                int level;
                // Known radii map to fixed steps: 1 to step 0, 5 to 1, 50 to 3, 150 to 4 and 151
                // to 5. Any other value falls to step 2. For example, radiusKm 50 puts the thumb
                // at step 3.
                if (radius == 151) {
                    level = 5;
                } else if (radius == 1) {
                    level = 0;
                } else if (radius == 5) {
                    level = 1;
                } else if (radius == 50) {
                    level = 3;
                } else if (radius == 150) {
                    level = 4;
                } else {
                    level = 2;
                }
                // Setting progress from code does not call onStopTrackingTouch, so binding a row
                // does not start the radius update in SeekBarTouchListener.
                seekBar.setProgress(level);
                break;

            // This case is written before case 1 but is chosen only for types other than 0 and 1;
            // the break stops it from running into case 1.
            default:
                MenuItem2 vv = (MenuItem2) item;
                this.item = vv;
                TextRowBinding binding = (TextRowBinding) this.binding;
                // The category goes through nonNullOr with an empty fallback and is then trimmed,
                // and the result becomes the icon's text.
                String text = AppUtils.nonNullOr(vv.category, "").trim();
                binding.iconTextView.setText(text);
                // The title is resolved with the item view's context.
                binding.styledText.setText(vv.getTitle(itemView.getContext()));
                break;

            case 1:
                vv = (MenuItem2) item;
                binding = (TextRowBinding) this.binding;
                this.item = vv;
                // A null item is still stored in item, but the views keep whatever the previous
                // bind left.
                if (null != vv) {
                    // Type 1 rows recolour the icon on every bind, replacing the main button
                    // colour set in the constructor.
                    binding.iconTextView.setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.moreTabTextColor));
                    text = AppUtils.nonNullOr(vv.category, "").trim();
                    binding.iconTextView.setText(text);
                    binding.styledText.setText(vv.getTitle(itemView.getContext()));
                }
                break;
        }
    }

}

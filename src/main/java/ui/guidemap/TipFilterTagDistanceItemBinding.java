/*
 * Gives typed access to the views of one distance filter row. inflate builds the row and passes
 * its root to bind, which finds the click-when-disabled layout, distance text, seek bar and no-GPS
 * text by id. If one is missing, bind throws a NullPointerException naming the first missing id.
 * The binding is constructed only when all four are found, with the root cast to
 * BorderItemCardView. The fields are final, so a binding keeps the views found at bind time.
 */
package ui.guidemap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import androidx.viewbinding.ViewBinding;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.OnClickWhenDisableLinearLayout;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

/** View binding of layout tip_filter_tag_distance_item.xml: the distance row of the tip filter (radius seek bar, no-GPS note) */
public final class TipFilterTagDistanceItemBinding implements ViewBinding {
    public final BorderItemCardView root;
    public final OnClickWhenDisableLinearLayout layout;
    public final TextViewStyleBase distanceView;
    public final SeekBar seekBar;
    public final TextViewStyleBase noGpsView;

    public TipFilterTagDistanceItemBinding(BorderItemCardView root, OnClickWhenDisableLinearLayout layout, TextViewStyleBase distanceView, SeekBar seekBar, TextViewStyleBase noGpsView) {
        this.root = root;
        this.layout = layout;
        this.distanceView = distanceView;
        this.seekBar = seekBar;
        this.noGpsView = noGpsView;
    }

    @Override
    public BorderItemCardView getRoot() {
        return root;
    }

    public static TipFilterTagDistanceItemBinding inflate(LayoutInflater inflater) {
        // Detached inflation: the parent is null and nothing is attached, so the caller adds the
        // root itself.
        return inflate(inflater, null, false);
    }

    public static TipFilterTagDistanceItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps inflate returning the row root rather than the parent, which
        // bind needs. The addView below does the attaching and needs a non-null parent.
        View view = inflater.inflate(R.layout.tip_filter_tag_distance_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static TipFilterTagDistanceItemBinding bind(View view) {
        // Lookups run in a fixed order, so when several ids are absent the exception names the
        // first of them, starting with this one.
        OnClickWhenDisableLinearLayout layout = view.findViewById(R.id.distanceBtnOnClickWhenDisableLL);
        if (layout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.distanceBtnOnClickWhenDisableLL));
        }
        TextViewStyleBase distanceView = view.findViewById(R.id.distancePoiViewTV);
        if (distanceView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.distancePoiViewTV));
        }
        SeekBar seekBar = view.findViewById(R.id.distanceSeekBar);
        if (seekBar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.distanceSeekBar));
        }
        TextViewStyleBase noGpsView = view.findViewById(R.id.noGPSTV);
        if (noGpsView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.noGPSTV));
        }
        // Casting the root throws ClassCastException when the layout's top element is not a
        // BorderItemCardView.
        return new TipFilterTagDistanceItemBinding((BorderItemCardView) view, layout, distanceView, seekBar, noGpsView);
    }
}

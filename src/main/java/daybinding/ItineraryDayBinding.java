package daybinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;

import app.misc.SingleLayoutBinding;

/**
 * The header of an itinerary day's accommodation row (itineraryDayAccInc): its content, the
 * delete-visit button (secondaryBinding), the POI category, the POI title and the rate button
 * (actionButton).
 */
public final class ItineraryDayBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final LinearLayout contentLayout;
    public final SingleLayoutBinding secondaryBinding;
    public final TextViewStyleBase categoryView;
    public final Object titleBinding;
    public final TextViewStyleBase actionButton;

    public ItineraryDayBinding(ConstraintLayout root, LinearLayout contentLayout, SingleLayoutBinding secondaryBinding,
                               TextViewStyleBase categoryView, Object titleBinding, TextViewStyleBase actionButton) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.secondaryBinding = secondaryBinding;
        this.categoryView = categoryView;
        this.titleBinding = titleBinding;
        this.actionButton = actionButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

/*
 * Holds the add-to-itinerary dialog's card root, its two text buttons and the period radio group,
 * all set once in the constructor and exposed as final fields.
 */
package app.dispatch6;

import android.view.View;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * View binding of the add-to-itinerary dialog: its card root, the add and cancel buttons and the
 * period choice.
 */
public final class AddToItineraryBinding implements ViewBinding {
    public final BorderItemCardView root;
    public final TextViewStyleBase addToTripBtn;
    public final TextViewStyleBase cancelBtn;
    public final RadioGroup periodRG;

    public AddToItineraryBinding(BorderItemCardView root, TextViewStyleBase addToTripBtn,
                                 TextViewStyleBase cancelBtn, RadioGroup periodRG) {
        this.root = root;
        this.addToTripBtn = addToTripBtn;
        this.cancelBtn = cancelBtn;
        this.periodRG = periodRG;
    }

    /**
     * Returns the card view, which the ViewBinding contract treats as the layout's outermost view.
     */
    @Override
    public View getRoot() {
        return root;
    }
}

/*
 * Holds the views of a row layout made of a ConstraintLayout root and two TextViewStyleBase texts,
 * and returns that root through getRoot. The constructor a caller picks fixes variant: the
 * three-view form sets 1, and the form that also receives an AirLineImageView sets 0. getRoot
 * returns rootLayout whatever the variant is.
 */
package app.misc;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velbevik.view.component.AirLineImageView;
import com.velbevik.view.component.police.TextViewStyleBase;

import androidx.viewbinding.ViewBinding;

public final class AirlineRowBinding implements ViewBinding {
    // Tells which of the layouts sharing this class was bound.
    public final int variant;
    public final ConstraintLayout rootLayout;
    public final TextViewStyleBase firstStyledText;
    public final TextViewStyleBase secondStyledText;

    /**
     * Used for the layout that has only the two texts; sets variant to 1 so code holding the
     * binding can tell which layout it came from.
     */
    public AirlineRowBinding(
            ConstraintLayout rootLayout,
            TextViewStyleBase firstStyledText,
            TextViewStyleBase secondStyledText) {
        variant = 1;
        this.rootLayout = rootLayout;
        this.firstStyledText = firstStyledText;
        this.secondStyledText = secondStyledText;
    }

    /**
     * Used for the layout that also has an AirLineImageView; sets variant to 0.
     */
    public AirlineRowBinding(
            ConstraintLayout rootLayout,
            TextViewStyleBase firstStyledText,
            AirLineImageView airlineImage,
            TextViewStyleBase secondStyledText) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.firstStyledText = firstStyledText;
        this.secondStyledText = secondStyledText;
    }

    @Override
    public final View getRoot() {
        // Both branches return the same view, so the variant never changes which view counts as
        // the root.
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

}

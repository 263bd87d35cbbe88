/*
 * Holds a panel layout made of a ConstraintLayout root, an inner ConstraintLayout and a
 * SwitchButton. The two constructors differ only in argument order, and that order sets variant:
 * panel before switch gives 0, switch before panel gives 1. Callers pass views already found, and
 * getRoot returns rootLayout for either variant.
 */
package app.misc;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velbevik.view.component.SwitchButton;

import androidx.viewbinding.ViewBinding;

public final class SwitchPanelBinding implements ViewBinding {
    // Tells which of the layouts sharing this class was bound.
    public final int variant;
    public final ConstraintLayout panelLayout;
    public final ConstraintLayout rootLayout;
    public final SwitchButton switchButton;

    /**
     * Java picks this overload when the SwitchButton is the last argument, which yields variant 0.
     */
    public SwitchPanelBinding(
            ConstraintLayout rootLayout,
            ConstraintLayout panelLayout,
            SwitchButton switchButton) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.panelLayout = panelLayout;
        this.switchButton = switchButton;
    }

    /**
     * Picked when the SwitchButton is the second argument; sets variant 1.
     */
    public SwitchPanelBinding(
            ConstraintLayout rootLayout,
            SwitchButton switchButton,
            ConstraintLayout panelLayout) {
        variant = 1;
        this.rootLayout = rootLayout;
        this.switchButton = switchButton;
        this.panelLayout = panelLayout;
    }

    @Override
    public final View getRoot() {
        // Both branches return rootLayout, so variant only tells callers which layout supplied the
        // views.
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

}

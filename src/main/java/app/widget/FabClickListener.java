/*
 * Routes taps on a FloatingMenu's views by kind, as wired in FloatingMenu: kind 1 is the overlay,
 * kind 0 each sub item, and any other kind (2) the main fab. It reads and changes the menu's
 * shared state (expanded, subViews, tints, animations) and reports chosen views to the menu's
 * callback. Collapsing lives in FloatingMenu.collapse; expanding is done here.
 */
package app.widget;

import android.view.View;
import android.view.ViewGroup;

import app.eltador.FabActionListener;

public final class FabClickListener implements View.OnClickListener
{
    public final int kind;
    public final FloatingMenu owner;
    
    public FabClickListener(final FloatingMenu owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 1: {
                final FloatingMenu owner = this.owner;
                // Overlay tap: only an open menu is closed, and a tap while closed does nothing.
                if (owner.expanded) {
                    owner.collapse();
                    break;
                }
                break;
            }
            case 0: {
                final FloatingMenu owner = this.owner;
                // The menu collapses first, then the sub item is reported; callback must be set
                // before any sub item is tapped.
                owner.collapse();
                owner.callback.onItemClick(view);
                break;
            }
            default: {
                final FloatingMenu owner = this.owner;
                // With no sub items the fab acts as a plain button. With singleSubAction, its one
                // action is reported as if that sub item were tapped, without opening the menu.
                if (owner.subViews.size() == 0) {
                    owner.callback.onItemClick(view);
                    return;
                }
                if (owner.singleSubAction) {
                    owner.callback.onItemClick((View)owner.subViews.valueAt(0));
                    return;
                }
                if (owner.expanded) {
                    owner.collapse();
                    return;
                }
                owner.fab.setBackgroundTintList(owner.expandedTint);
                if (owner.labelEnabled) {
                    owner.iconText.setText(":");
                    owner.iconText.startAnimation(owner.rotateAntiClockAnim);
                }
                else {
                    owner.iconText.startAnimation(owner.rotateAntiClockAnim);
                }
                owner.overlayView.startAnimation(owner.fadeInAnim);
                // 0 is View.VISIBLE, for the overlay and for each sub item below.
                owner.overlayView.setVisibility(0);
                for (int i = 0; i < owner.subViews.size(); ++i) {
                    final View subView = (View)owner.subViews.valueAt(i);
                    subView.setVisibility(0);
                    subView.startAnimation(owner.openAnim);
                    subView.setClickable(true);
                }
                final ItemClickListener callback = owner.callback;
                if (callback instanceof FabActionListener) {
                    // Elevation drops to 0 while open; collapse restores it to 3dp.
                    final View parent = (ViewGroup)((FabActionListener)callback).fabListener.binding.container;
                    parent.setElevation(0.0F);
                }
                owner.expanded = true;
                break;
            }
        }
    }
}

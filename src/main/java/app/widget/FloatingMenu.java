/*
 * Speed-dial floating action button: a main fab that opens a set of sub item views over a dimming
 * overlay. The constructor loads the animations and tints and wires the overlay and fab to
 * FabClickListener kinds 1 and 2; addSubViews registers hidden items as kind 0. FabClickListener
 * expands the menu and this class collapses it, both working through the shared expanded flag and
 * subViews. After release no other method may be called, since the fields they use are then null.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.eltador.FabActionListener;
import app.util3.AppUtils;
import com.globus.avalon.guides.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import v1.ColorUtils;

public final class FloatingMenu
{
    public ItemClickListener callback;
    public Animation closeAnim;
    public ColorStateList collapsedTint;
    public Animation fadeInAnim;
    public Animation fadeOutAnim;
    public FloatingActionButton fab;
    /**
     * When true, an open menu shows ":" on iconText and collapse restores originalLabel.
     */
    public boolean labelEnabled;
    public ColorStateList expandedTint;
    public boolean expanded;
    public TextView iconText;
    public View mainLayout;
    public View overlayView;
    public CharSequence originalLabel;
    public Animation openAnim;
    /**
     * When true, a fab tap reports the first sub view to callback instead of opening the menu.
     */
    public boolean singleSubAction;
    /**
     * Sub item views keyed by view id. SparseArray.put replaces a view that shares an id, so among
     * views without ids (all View.NO_ID) only the last one is kept.
     */
    public SparseArray subViews;
    public Animation rotateAntiClockAnim;
    public Animation rotateClockAnim;
    
    {
        this.expanded = false;
        this.subViews = new SparseArray();
    }
    
    /**
     * container must hold views with ids mainFABLL, fab and fabIconTV; originalLabel keeps the
     * icon's starting text so collapse can put it back.
     */
    public FloatingMenu(final View overlay, final View container, final Context context) {
        this.openAnim = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        this.closeAnim = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        this.fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        this.fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        this.rotateClockAnim = AnimationUtils.loadAnimation(context, R.anim.fab_rotate_clock);
        this.rotateAntiClockAnim = AnimationUtils.loadAnimation(context, R.anim.fab_rotate_anticlock);
        this.expandedTint = ColorStateList.valueOf(ColorUtils.getColor(context, R.color.lightGreyColor));
        this.collapsedTint = ColorStateList.valueOf(ColorUtils.getColor(context, R.color.buttonMainColor));
        (this.overlayView = overlay).setVisibility(8);
        overlay.setOnClickListener(new FabClickListener(this, 1));
        this.mainLayout = container.findViewById(R.id.mainFABLL);
        final FloatingActionButton fab = (FloatingActionButton)container.findViewById(R.id.fab);
        (this.fab = fab).setOnClickListener(new FabClickListener(this, 2));
        this.iconText = (TextView)container.findViewById(R.id.fabIconTV);
        this.originalLabel = this.iconText.getText();
    }
    
    /**
     * Reverses the expand done in FabClickListener. Sub items keep their visibility here and are
     * only animated out and made unclickable.
     */
    public final void collapse() {
        this.fab.setBackgroundTintList(this.collapsedTint);
        if (this.labelEnabled) {
            this.iconText.setText(this.originalLabel);
        }
        this.iconText.startAnimation(this.rotateClockAnim);
        this.overlayView.setVisibility(8);
        this.overlayView.startAnimation(this.fadeOutAnim);
        for (int i = 0; i < this.subViews.size(); ++i) {
            final View view = (View)this.subViews.valueAt(i);
            view.startAnimation(this.closeAnim);
            view.setClickable(false);
        }
        this.expanded = false;
        final ItemClickListener callback = this.callback;
        if (callback instanceof FabActionListener) {
            final View parent = (ViewGroup)((FabActionListener)callback).fabListener.binding.container;
            parent.setElevation((int)AppUtils.dpToPx(3, parent.getResources().getDisplayMetrics()));
        }
    }
    
    public final void release() {
        this.originalLabel = null;
        this.openAnim = null;
        this.closeAnim = null;
        this.mainLayout = null;
        this.callback = null;
        this.rotateClockAnim = null;
        this.rotateAntiClockAnim = null;
        this.fadeInAnim = null;
        this.fadeOutAnim = null;
        this.iconText = null;
        final SparseArray subViews = this.subViews;
        if (subViews != null) {
            subViews.clear();
            this.subViews = null;
        }
        this.overlayView = null;
        this.fab = null;
        this.expandedTint = null;
        this.collapsedTint = null;
    }
    
    /**
     * Collapses an open menu first so the overlay and expanded reset, then applies visibility to
     * the main layout. Sub items are set GONE in every case; e.g. setMenuVisibility(0) shows the
     * fab with its items still hidden until the next expand.
     */
    public final void setMenuVisibility(final int visibility) {
        if (this.expanded) {
            this.collapse();
        }
        this.mainLayout.setVisibility(visibility);
        for (int i = 0; i < this.subViews.size(); ++i) {
            ((View)this.subViews.valueAt(i)).setVisibility(8);
        }
    }
    
    /**
     * Each view starts GONE and gets a kind 0 listener. Add items before the first fab tap, since
     * a tap with no items reports the fab itself.
     */
    public final void addSubViews(final View... array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final View view = array[i];
            view.setVisibility(8);
            view.setOnClickListener(new FabClickListener(this, 0));
            this.subViews.put(view.getId(), view);
        }
    }
}

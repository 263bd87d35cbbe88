/*
 * Abstract base for a previous/next pager. It binds two navigation views to click listeners that
 * call back into movePrevious and moveNext, which subclasses implement along with the
 * enable/disable and step hooks. bindViews must run before navigating, since it stores the views
 * and reads the active and inactive colors from their context. The public fields currentItem and
 * currentIndex are left for subclasses to maintain.
 */
package app.guide.nav;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import v1.ColorUtils;

import com.globus.avalon.guides.R;

public abstract class GuideNavigator
{
    /**
     * Null when bindViews was given no next view; subclasses receive it as the first argument of
     * setNextEnabled.
     */
    public View nextView;
    public View prevView;
    public final NavClickListener prevClickListener;
    public final NavClickListener nextClickListener;
    public Object currentItem;
    public int currentIndex;
    public int activeColor;
    public int inactiveColor;
    
    /**
     * Non-final, so a subclass can supply its own color; bindViews calls it once and caches the
     * result in inactiveColor.
     */
    public int getInactiveColor(final Context context) {
        return ColorUtils.getColor(context, R.color.lightGreyColor);
    }
    
    public int getActiveColor(final Context context) {
        return ColorUtils.getColor(context, R.color.MainTxtWhiteColor);
    }
    
    /**
     * Direction 0 makes a listener call movePrevious and 1 makes it call moveNext, so the two
     * listeners stay fixed for the navigator's lifetime.
     */
    public GuideNavigator() {
        this.prevClickListener = new NavClickListener(this, 0);
        this.nextClickListener = new NavClickListener(this, 1);
    }
    
    /**
     * Either view may be null, but not both: the context comes from the previous view first, then
     * the next one, and with no context an IllegalArgumentException is thrown before any field
     * changes.
     */
    public final void bindViews(final View aPrevView, final View aNextView) {
        Context context;
        if (aPrevView != null) {
            context = aPrevView.getContext();
        }
        else if (aNextView != null) {
            context = aNextView.getContext();
        }
        else {
            context = null;
        }
        if (context == null) {
            throw new IllegalArgumentException();
        }
        this.activeColor = this.getActiveColor(context);
        this.inactiveColor = this.getInactiveColor(context);
        this.nextView = aNextView;
        this.prevView = aPrevView;
        // The listener goes on every direct child too, so taps on inner views still navigate.
        if (aNextView != null) {
            if (aNextView instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup)aNextView;
                // Only direct children get the listener; a view nested deeper inside a child keeps
                // its own click handling.
                for (int childCount = viewGroup.getChildCount(), i = 0; i < childCount; ++i) {
                    viewGroup.getChildAt(i).setOnClickListener(this.nextClickListener);
                }
            }
            aNextView.setOnClickListener(this.nextClickListener);
        }
        if (aPrevView != null) {
            if (aPrevView instanceof ViewGroup) {
                final ViewGroup viewGroup2 = (ViewGroup)aPrevView;
                for (int childCount2 = viewGroup2.getChildCount(), j = 0; j < childCount2; ++j) {
                    viewGroup2.getChildAt(j).setOnClickListener(this.prevClickListener);
                }
            }
            aPrevView.setOnClickListener(this.prevClickListener);
        }
    }
    
    public abstract void setNextEnabled(final View p0, final boolean p1);
    
    public abstract void setPrevEnabled(final View p0, final boolean p1);
    
    public abstract void moveNext();
    
    public abstract void onStepForward();
    
    public abstract void onStepBackward();
    
    public abstract void movePrevious();
}

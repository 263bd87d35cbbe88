/*
 * Holds a picture row built from a VisitAccommodationBinding. The constructor hides the row and
 * its footer and creates an ImageViewController sized from two dimension resources that reports to
 * a MultiHandler. It then attaches ItineraryClickListener kinds 0, 1 and 2 to the whole row, the
 * hidden header action button and the header's secondary layout. Those listeners read expanded and
 * the inherited visit fields at click time, so binding code must keep them current. toString
 * returns the header title text.
 */
package app.tasks2;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import daybinding.ItineraryDayBinding;
import app.dispatch2.MultiTypeHandler;
import app.dispatch5.MultiRoleHandler;
import app.dispatch6.DialogItineraryNameBinding;
import app.database.MultiHandler;
import app.image.ImageViewController;
import app.misc.SingleLayoutBinding;
import app.util3.AppSettings;
import app.util3.AppUtils;
import ui.guidemap.VisitAccommodationBinding;
import v1.ColorUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.PositionImageView;
import com.velbevik.view.component.police.TextViewStyleBase;

import me.grantland.widget.AutofitTextViewStyleBase;

public final class PictureViewHolder extends BaseItemViewHolder {

    public final VisitAccommodationBinding headerBinding;
    public final int backgroundColor;
    public final ImageViewController photoLoader;
    /**
     * ItineraryClickListener kind 0 reads this: while it is true, a marked row is saved as
     * unmarked.
     */
    public boolean expanded = false;
    /** Set once the photo load has ended, with or without a picture. */
    public boolean loadDone = false;

    public PictureViewHolder(VisitAccommodationBinding geofenceSettingsBinding, MultiTypeHandler multiTypeHandler) {
        super((FrameLayout) geofenceSettingsBinding.root);
        this.headerBinding = geofenceSettingsBinding;
        // 8 is View.GONE, so the row stays hidden until binding code changes its visibility.
        this.itemView.setVisibility(8);
        ((LinearLayout) ((MultiRoleHandler) this.headerBinding.footer).target).setVisibility(8);
        Context context = this.itemView.getContext();
        this.photoLoader = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, context),
                AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, context),
                (PositionImageView) this.itemView.findViewById(R.id.photoIV));
        this.photoLoader.setImageCallBack(new MultiHandler(this, 9));
        this.itemView.setOnClickListener(new ItineraryClickListener(this, multiTypeHandler, 0));
        TextViewStyleBase textViewStyleBase = (TextViewStyleBase) ((ItineraryDayBinding) this.headerBinding.header).actionButton;
        textViewStyleBase.setVisibility(8);
        textViewStyleBase.setOnClickListener(new ItineraryClickListener(this, multiTypeHandler, 1));
        ((SingleLayoutBinding) ((ItineraryDayBinding) this.headerBinding.header).secondaryBinding).rootLayout.setOnClickListener(new ItineraryClickListener(this, multiTypeHandler, 2));
        // Resolved once from the pressed light-grey colour resource and kept for binding.
        this.backgroundColor = ColorUtils.getColor(context, R.color.lightGreyColor_pressed);
        AppSettings.getInstance(context);
    }

    @Override
    public final String toString() {
        // Returns the title shown in the header rather than the field summary of
        // BaseItemViewHolder.
        return ((AutofitTextViewStyleBase) ((DialogItineraryNameBinding) ((ItineraryDayBinding) this.headerBinding.header).titleBinding).content).getText().toString();
    }
}

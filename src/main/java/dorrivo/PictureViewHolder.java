/*
 * RecyclerView holder for one picture item: it wraps an ImageTitleBinding, drives the bound image
 * through an ImageViewController sized from two float dimension resources, and sends both image
 * callbacks and item clicks back to itself with the value 5.
 */
package dorrivo;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.guide.poi.BaseFragmentRef;

import app.util3.AppUtils;

import tourbinding.ImageTitleBinding;

import app.poi2.PointOfInterest2;

import app.image.ImageViewController;

import app.guides2.TypedHolder;

import priritia.ClickDispatcher;

public final class PictureViewHolder extends RecyclerView.ViewHolder
{
    public final ImageTitleBinding binding;
    /**
     * The constructor leaves loaded, picture and index at false, null and 0; nothing here assigns
     * them.
     */
    public boolean loaded;
    public PointOfInterest2 picture;
    public final ImageViewController pictureController;
    public int index;

    public PictureViewHolder(final BaseFragmentRef baseFragmentRef, final ImageTitleBinding albumHelperRef)
    {
        // The binding root must be a ConstraintLayout, or this cast throws ClassCastException.
        super((ConstraintLayout)albumHelperRef.root);
        this.binding = albumHelperRef;
        this.pictureController = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, this.itemView.getContext()), AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, this.itemView.getContext()), (ImageViewWithCallBack)albumHelperRef.contentView);
        this.pictureController.setImageCallBack(new TypedHolder(this, 5));
        this.itemView.setOnClickListener(new ClickDispatcher(this, baseFragmentRef, 5));
    }
}

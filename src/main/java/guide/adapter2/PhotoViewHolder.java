/*
 * Holds one photo row. Its ImageViewController uses a width ratio of 1.0 and a height ratio taken
 * from a dimension resource. A click anywhere on the row goes through ClickDispatcher to the
 * PoiDetailListener.
 */
package guide.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.actions.ClickDispatcher;
import util.AppUtils;
import app.image.ImageViewController;
import app.guide.poi.PoiDetailListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final ImageViewController photoHolder;
    public int selectedPosition;
    public int lastPosition;

    public PhotoViewHolder(View view, PoiDetailListener listener) {
        super(view);
        final float imageRatio = 1.0f;
        // appBrowserPicturePercentHeight is resolved in the view's context, so it follows whatever
        // resource configuration applies.
        final float aspectRatio = AppUtils.getFloatResource(
                R.dimen.appBrowserPicturePercentHeight,
                view.getContext());
        final ImageViewWithCallBack imageView = view.findViewById(R.id.photoIV);
        photoHolder = new ImageViewController(imageRatio, aspectRatio, imageView);
        view.setOnClickListener(new ClickDispatcher(this,
                listener, 17));
    }
}

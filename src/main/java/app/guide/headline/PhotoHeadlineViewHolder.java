/*
 * Holds the headline, description and photo views for one list row. The photo is wrapped in an
 * ImageViewController built from a fixed factor of 1.0 and a height value read from a dimension
 * resource. The photo starts hidden. A MultiTypeHandler tied to this holder is set as its image
 * callback, so image events come back to this row.
 */
package app.guide.headline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch2.MultiTypeHandler;
import app.image.ImageViewController;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class PhotoHeadlineViewHolder extends RecyclerView.ViewHolder {

    public final ImageViewController photoView;
    public final TextView headlineView;
    public final TextView descriptionView;

    public PhotoHeadlineViewHolder(View view) {
        super(view);

        headlineView = view.findViewById(R.id.headlineTV);
        descriptionView = view.findViewById(R.id.descriptionTV);
        ImageViewWithCallBack imageView = view.findViewById(R.id.photoIV);
        float h = AppUtils.getFloatResource(R.dimen.appLargePicturePercentHeight, view.getContext());
        photoView = new ImageViewController(1.0f, h, (ImageViewWithCallBack) imageView);
        photoView.setVisibility(View.GONE);

        MultiTypeHandler callback = new MultiTypeHandler(this, 14);
        photoView.setImageCallBack(callback);
    }
}

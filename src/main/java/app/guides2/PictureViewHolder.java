/*
 * Holds the views of one picture item in a RecyclerView list and wires them up once, when the
 * holder is built. The constructor finds the photo and title views, wraps the photo in an
 * ImageViewController, registers this holder as the controller's image callback and routes clicks
 * on the whole item to the given listener. The public fields keep their defaults here.
 */
package app.guides2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.PositionImageView;

import priritia.ClickDispatcher;
import app.guide.poi.PoiDetailListener;

import app.image.ImageViewController;
import app.util3.AppUtils;
import app.util3.FontCache;

public final class PictureViewHolder extends RecyclerView.ViewHolder {

    public boolean loaded;
    public int photoHeight;
    public int photoWidth;
    public int photoIndex;
    public final ImageViewController pictureLoader;
    public final TextView titleView;

    public PictureViewHolder(View root, PoiDetailListener listener) {
        super(root);
        PositionImageView photoView;

        // The same dimension resource is read for both of the first two arguments, and the photo
        // view is cast inline so that the same reference gets the font below.
        pictureLoader = new ImageViewController(AppUtils.getFloatResource(R.dimen.pictureMicroBrowserPercentHeight, root.getContext()),
                AppUtils.getFloatResource(R.dimen.pictureMicroBrowserPercentHeight, root.getContext()), photoView = (PositionImageView) root.findViewById(R.id.photoIV));
        pictureLoader.setImageCallBack(new TypedHolder(this, 0));
        photoView.setTypeface(FontCache.getSubjectsFont(root.getContext().getApplicationContext()));
        titleView = (TextView) root.findViewById(R.id.titlePoiTv);
        root.setOnClickListener(new ClickDispatcher(this, listener, 2));
    }
}

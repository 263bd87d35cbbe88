/*
 * Row holder for places with a picture. It binds the shared row fields through RowHolder, then
 * loads the picture into the row's photo view, which is sized from percentage dimensions in
 * resources and tagged with the fragment's subject symbol. BrowserAdapter creates it for view type
 * 1010.
 */
package app.guides.browser;

import android.database.Cursor;
import android.view.View;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.PositionImageView;

import app.image.ImageViewController;
import app.parcel.ImageCallback;
import app.util3.AppUtils;
import app.widget.ImageLoader;

public final class PictureRowHolder extends RowHolder {

    public final BrowserAdapter owner;

    public final ImageViewController pictureLoader;

    public PictureRowHolder(BrowserAdapter ownerAdapter, View itemView) {
        super(ownerAdapter, itemView);
        owner = ownerAdapter;
        pictureLoader = new ImageViewController(
                AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, itemView.getContext()),
                AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, itemView.getContext()),
                itemView.findViewById(R.id.photoIV)
        );
        pictureLoader.setImageCallBack(new ImageCallback(this, 29));
    }

    @Override
    public final void bind(Cursor data) {
        super.bind(data);
        selected = false;
        ((PositionImageView) pictureLoader.imageView).symbol = owner.fragment.subjectSymbol;
        pictureLoader.setVisibility(View.VISIBLE);
        // The picture is requested through ImageLoader with a placeholder, and no extra callback
        // is passed here.
        ImageLoader.loadImageWithPlaceholder(
                g_2.L("ZA_ZPICTURE", data),
                g_2.H("ZA_ZPICTURE_IDMTRIP", data),
                null,
                pictureLoader.imageView);
    }
}

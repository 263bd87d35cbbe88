/*
 * Fragment showing a single image. onCreate reads the picture name, URL and logo flag from the
 * arguments, and onCreateView picks the logo or regular layout by that flag. onViewCreated then
 * caps the image size and starts loading the image with the guide's graphics directory.
 */
package fragments;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.util3.AppUtils;
import app.widget.ImageLoader;
import app.image.ImageViewController;
import app.support.GuidePaths;

public class PictureFragment extends BaseFragment {
    public boolean isLogo;

    public String pictureName;
    public String pictureUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, null strings and isLogo false, which
        // selects the regular layout.
        BaseBundle extra = getArguments();
        if (extra != null) {
            pictureName = extra.getString("picture_name");
            pictureUrl = extra.getString("url");
            isLogo = extra.getBoolean("isLogo");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int resource = R.layout.image_fragment;
        if (isLogo) {
            resource = R.layout.image_logo_fragment;
        }

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(resource, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        pictureName = null;
        pictureUrl = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = view.getContext();
        // The height limit comes from a float resource and the width factor is fixed at 1.0; both
        // go to ImageViewController.applyMaxSize.
        float height = AppUtils.getFloatResource(R.dimen.picturePercentSliderHeight_travel_only, context);
        // Both layouts are expected to contain this id, since either one may have been inflated.
        ImageViewWithCallBack image = view.findViewById(R.id.picture_if);

        ImageViewController.applyMaxSize(1.0f, height, image);
        ImageLoader.loadImageAt(pictureName, pictureUrl, GuidePaths.getInstance(getContext()).getGraphicsDir(), image);
    }
}

/*
 * Displays an image trip document. On attach it parses a DocumentItem from the arguments and
 * resolves a background color. On view creation it sets up the zoomable image view with its
 * callback handler and wires the open-link and re-download buttons. It then either stops when
 * there is no image file name or shows the loading view and starts a cache-or-network load into
 * the image view.
 */
package talbevo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.document.model.DocumentItem;
import app.dispatch5.MultiRoleHandler;
import app.dispatch4.MultiTypeHandler;
import app.guides2.TypedHolder;
import app.image.ImageViewController;
import app.widget.ImageLoadCallback;
import app.widget.ImageLoader;
import app.util3.AppUtils;
import fragments.BaseFragment;
import v1.ColorUtils;

import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.PinchImageView;
import com.velbevik.view.component.police.WaitingButton;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class TalbeVoImageFragment extends BaseFragment {
    public DocumentItem documentArgs;
    public PinchImageView imageView;
    public View errorView;
    public int backgroundColor;
    public View loadingView;

    public TalbeVoImageFragment() {

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Parsed in onAttach so onViewCreated can read the file name, url and path.
        documentArgs = DocumentItem.fromBundle(getArguments());
        backgroundColor = ColorUtils.getColor(getContext(), R.color.cell_background_color);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_document_image_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        imageView = null;
        documentArgs = null;
        errorView = null;
        loadingView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.loadingViewProgress);
        errorView = view.findViewById(R.id.errorRenderingCL);
        imageView = view.findViewById(R.id.picturePIV);
        ImageViewController.applyMaxSize(1f, 1f, imageView);
        // The handler is installed before any load starts, so it is in place when results arrive.
        imageView.setImageCallBack(new MultiRoleHandler(this, 20));
        // With FIT_IF_BIGGER, the view scales an image down to fit only when it is larger than the
        // view.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);

        ((WaitingButton) view.findViewById(R.id.waitingOpenLinkBtn)).setWaitingTask(new TypedHolder(this, 21));
        ((WaitingButton) view.findViewById(R.id.waitingReDownload)).setWaitingTask(new MultiTypeHandler(this, 18));

        // With no file name, the error view is hidden, any pending load is cancelled, and nothing
        // is loaded; the loading view's visibility is left untouched.
        if (AppUtils.isBlank(documentArgs.imageFileName)) {
            errorView.setVisibility(View.GONE);
            // The callback field may be null, hence the check before cancelling.
            ImageLoadCallback imageCallBack = imageView.imageCallBack;
            if (imageCallBack!=null) {
                imageCallBack.cancelLoad();
            }
            return;
        }
        // The loading view is shown before the load starts.
        loadingView.setVisibility(View.VISIBLE);
        // The load runs at IMMEDIATE priority and targets the image view, whose callback handler
        // was set above.
        ImageLoader.loadFromCacheOrNetwork(documentArgs.imageFileName, documentArgs.url, documentArgs.path, Priority.IMMEDIATE, imageView);
    }
}

package callback;

import android.view.View;

import org.json.JSONObject;

import com.velbevik.view.component.ImageViewWithCallBack;
import app.support.TripHelper;
import app.trip2.BaseTransportFragment;
import app.widget.ImageLoadCallback;

/**
 * The company logo of a transport screen: shown while it loads; when there is none (the load is
 * cancelled or fails) the logo goes away and the company name is shown instead.
 */
public final class TransportTaskCallback implements ImageLoadCallback {
    public final BaseTransportFragment fragment;
    public final ImageViewWithCallBack logoView;
    public final JSONObject transport;
    public final View parent;

    public TransportTaskCallback(BaseTransportFragment fragment, ImageViewWithCallBack logoView, JSONObject transport, View parent) {
        this.fragment = fragment;
        this.logoView = logoView;
        this.transport = transport;
        this.parent = parent;
    }

    @Override
    public void onLoadStart() {
        logoView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean cancelLoad() {
        logoView.setVisibility(View.GONE);
        if (!TripHelper.isFragmentUnavailable(fragment)) {
            BaseTransportFragment.bindCompany(parent, transport);
        }
        return false;
    }
}

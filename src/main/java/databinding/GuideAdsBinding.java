package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.ButtonBaseStyle;

/** Views of dialog_share_trip_link_activity: the share-by-mail button and the visit-page button. */
public final class GuideAdsBinding implements ViewBinding {
    public final LinearLayout root;
    public final ButtonBaseStyle shareByMailButton;
    /** The visit-page button, shown once a share link exists. */
    public final ButtonBaseStyle shareButton;
    public final int kind;

    public GuideAdsBinding(LinearLayout root, ButtonBaseStyle shareByMailButton, ButtonBaseStyle shareButton, int kind) {
        this.root = root;
        this.shareByMailButton = shareByMailButton;
        this.shareButton = shareButton;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

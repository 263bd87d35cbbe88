package topbar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * The itinerary screen's top bar (top_bar_layout): the in-app banner, the journal, map and online
 * buttons and the other-guide label. {@link #layout} is the bar itself, the same view as the root.
 */
public final class TopBarBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout bannerInAppLayout;
    public final IconTextView journalIcon;
    public final IconTextView mapIcon;
    public final IconTextView onlineButton;
    public final TextViewStyleBase otherGuide;
    public final LinearLayout layout;

    public TopBarBinding(LinearLayout root, LinearLayout bannerInAppLayout, IconTextView journalIcon, IconTextView mapIcon,
                         IconTextView onlineButton, TextViewStyleBase otherGuide, LinearLayout layout) {
        this.root = root;
        this.bannerInAppLayout = bannerInAppLayout;
        this.journalIcon = journalIcon;
        this.mapIcon = mapIcon;
        this.onlineButton = onlineButton;
        this.otherGuide = otherGuide;
        this.layout = layout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

package settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * Views of guide_container_settings_activity that GuideContainerFragment looks up: the root, the
 * title and the top bar (contentView), whose top margin follows the system bar.
 */
public final class GuideContainerSettingsActivityBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextViewStyleBase titleDescriptionTV;
    public final FrameLayout contentView;

    public GuideContainerSettingsActivityBinding(LinearLayout rootView, TextViewStyleBase titleDescriptionTV, FrameLayout contentView) {
        this.rootView = rootView;
        this.titleDescriptionTV = titleDescriptionTV;
        this.contentView = contentView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

package layouts;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.IconTextView;

/**
 * Binding of the trip screen's top bar (top_bar_layout); only the settings button is kept.
 */
public final class TopBarBinding implements ViewBinding {
    public FrameLayout root;
    public IconTextView settingButton;

    @Override
    public View getRoot() {
        return root;
    }
}

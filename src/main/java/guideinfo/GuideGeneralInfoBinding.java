/*
 * Holds the general info panel's views for typed access. The constructor only stores them, and
 * getRoot hands the LinearLayout root to ViewBinding callers.
 */
package guideinfo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;

import toolbar.BackBarBinding;

/** View binding of the guide's general info panel: the back bar, the title and the top bar. */
public final class GuideGeneralInfoBinding implements ViewBinding {
    public final LinearLayout root;
    public final BackBarBinding back;
    public final TextViewStyleBase titleDescription;
    public final FrameLayout topBarLayout;

    /**
     * Stores the arguments as given, with no null checks, so callers must pass every view.
     */
    public GuideGeneralInfoBinding(LinearLayout root, BackBarBinding back, TextViewStyleBase titleDescription,
                                   FrameLayout topBarLayout) {
        this.root = root;
        this.back = back;
        this.titleDescription = titleDescription;
        this.topBarLayout = topBarLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

/*
 * Holds the inflated views of the guide panel list layout as one ViewBinding: the root, the top
 * and bottom bars, the logged-in text with its logout button and waiting button, the content area,
 * the footer text and the list view. The constructor only stores the views it is handed, and
 * getRoot returns the root.
 */
package app.ui.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import app.dispatch6.MultiRoleAdapter;

/** View binding of layout guide_container_panel_list_fragment: the panel list with its bars. */
public final class GuidePanelListBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout bottomBar;
    public final TextViewStyleBase loggedAsTv;
    public final TextViewStyleBase logoutBtn;
    public final WaitingButton logoutWaiting;
    public final LinearLayout contentRoot;
    public final TextViewStyleBase poweredByMtrip;
    public final MultiRoleAdapter recyclerLayout;
    public final FrameLayout topBar;

    /**
     * Nothing is checked here, so the caller must pass views already found in the inflated layout,
     * in this parameter order.
     */
    public GuidePanelListBinding(LinearLayout root, LinearLayout bottomBar, TextViewStyleBase loggedAsTv,
            TextViewStyleBase logoutBtn, WaitingButton logoutWaiting, LinearLayout contentRoot,
            TextViewStyleBase poweredByMtrip, MultiRoleAdapter recyclerLayout, FrameLayout topBar) {
        this.root = root;
        this.bottomBar = bottomBar;
        this.loggedAsTv = loggedAsTv;
        this.logoutBtn = logoutBtn;
        this.logoutWaiting = logoutWaiting;
        this.contentRoot = contentRoot;
        this.poweredByMtrip = poweredByMtrip;
        this.recyclerLayout = recyclerLayout;
        this.topBar = topBar;
    }

    @Override
    public View getRoot() {
        // Returns the outer LinearLayout, the view a host attaches to its hierarchy.
        return root;
    }
}

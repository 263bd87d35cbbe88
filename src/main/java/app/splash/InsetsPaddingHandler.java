/*
 * Applies window insets to one view, with kind choosing which view (or child) is changed and on
 * which edge. Each onSelected call sets padding or margin from the given insets rather than adding
 * to what an earlier call left, so repeated inset dispatches do not pile up. Kinds 3, 4 and 5 pad
 * the view's top, and kind 0 raises the progress bar's bottom margin. Any kind outside 0 to 6 pads
 * the view's bottom, as kind 6 does.
 */
package app.splash;

import android.view.View;
import android.widget.FrameLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;

import app.guide.view.ItemCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingHandler implements ItemCallback {
    public final int kind;
    public final View view;
    /**
     * This is the progress bar's bottom margin as the layout first set it. It is read once so that
     * later calls add the inset to the layout value, not to a margin an earlier inset already
     * raised.
     */
    private Integer baseBottomMargin;

    public InsetsPaddingHandler(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // app.guide.view.ItemCallback
    public final void onSelected(WindowInsetsCompat sessionStore, Insets insetsSnapshot) {
        switch (this.kind) {
            case 0:
                View view = this.view;
                // The cast holds only while the progress bar's parent is a FrameLayout. The inset
                // is added to the bottom margin set by the layout; start, top and end margins are left as
                // they are.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.waitingProgressBar).getLayoutParams();
                // Example: a layout margin of 16 and a bottom inset of 48 give 64 on every call,
                // instead of 64 and then 112.
                if (this.baseBottomMargin == null) {
                    this.baseBottomMargin = layoutParams.bottomMargin;
                }
                layoutParams.setMargins(layoutParams.getMarginStart(), layoutParams.topMargin, layoutParams.getMarginEnd(), this.baseBottomMargin + insetsSnapshot.bottom);
                return;
            case 1:
                // Kind 1 pads two children: the top bar by the top inset and the delete flight
                // button by the bottom inset. All their other padding edges are reset to 0.
                this.view.findViewById(R.id.top_bar_layout).setPadding(0, insetsSnapshot.top, 0, 0);
                View rootView = this.view;
                int bottomInset = insetsSnapshot.bottom;
                rootView.findViewById(R.id.waiting_delete_flight_btn).setPadding(0, 0, 0, bottomInset);
                return;
            case 2:
                View fabRoot = this.view;
                fabRoot.findViewById(R.id.mainFABLL).setPadding(0, 0, 0, insetsSnapshot.bottom);
                return;
            case 3:
                View statusBarView = this.view;
                int noneValue = BaseInAppActivity.NONE_VALUE;
                statusBarView.setPadding(0, insetsSnapshot.top, 0, 0);
                return;
            case 4:
                View headerView = this.view;
                int ignoredNoneValue = BaseInAppActivity.NONE_VALUE;
                headerView.setPadding(0, insetsSnapshot.top, 0, 0);
                return;
            case 5:
                this.view.setPadding(0, insetsSnapshot.top, 0, 0);
                return;
            default:
                this.view.setPadding(0, 0, 0, insetsSnapshot.bottom);
                return;
        }
    }
}

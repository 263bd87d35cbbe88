/*
 * Supplies RecyclerView item offsets, with kind choosing the layout. Kind 0 adds right spacing to
 * every item but the last, and kind 1 spaces items vertically. Kinds 2 and 3 add right spacing to
 * every item. Any other kind pads both sides by spacing plus the root window's left and right
 * insets.
 */
package itinerary2;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;


public final class ItineraryItemDecoration extends RecyclerView.ItemDecoration {
    public final int kind;
    public final int spacing;

    public ItineraryItemDecoration(int spacing, int kind) {
        super();
        this.kind = kind;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int kind = this.kind;
        int spacing = this.spacing;
        int right = 0;
        switch (kind) {
            case 0:
                int position = recyclerView.getChildAdapterPosition(view);
                // A view with no adapter position (-1) keeps whatever rect already held.
                if (position != -1) {
                    int lastIndex = state.getItemCount() - 1;
                    rect.top = 0;
                    rect.bottom = 0;
                    rect.left = 0;
                    // With 5 items, positions 0 to 3 get right = spacing and position 4 gets 0. An
                    // item count of 0 makes lastIndex -1, so any item gets spacing.
                    if (lastIndex < 0 || position != lastIndex) {
                        rect.right = spacing;
                        return;
                    } else {
                        rect.right = 0;
                        return;
                    }
                }
                return;
            case 1:
                int itemPosition = recyclerView.getChildAdapterPosition(view);
                if (itemPosition != -1) {
                    // Only position 0 gets top spacing, and rect.top is left as it was for the
                    // others. Every item but the last gets bottom spacing.
                    if (itemPosition == 0) {
                        rect.top = spacing;
                    }
                    if (itemPosition == state.getItemCount() - 1) {
                        rect.bottom = 0;
                    } else {
                        rect.bottom = spacing;
                    }
                    rect.right = 0;
                    rect.left = 0;
                    return;
                }
                return;
            case 2:
                rect.bottom = 0;
                rect.top = 0;
                rect.right = spacing;
                rect.left = 0;
                return;
            case 3:
                rect.bottom = 0;
                rect.top = 0;
                rect.right = spacing;
                rect.left = 0;
                return;
            default:
                // Without root insets both inset terms are 0, so each side is just spacing.
                WindowInsetsCompat root = ViewCompat.getRootWindowInsets(recyclerView);
                int left = root != null ? root.getInsets(647).left : 0;
                if (root != null) {
                    right = root.getInsets(647).right;
                }
                rect.left = left + spacing;
                rect.right = spacing + right;
                return;
        }
    }
}

package androidx.recyclerview.widget;

import android.view.View;

import androidx.annotation.NonNull;

import app.chat.ChatFragment;
import app.connectivity.ThreadFragment;
import app.guides.browser.BaseBrowserFragment;
import app.misc.ConversationListBinding;
import app.poi5.PoiListFragment;

/**
 * The app's scroll listener for its lists (the app's own class under this lost name). Kinds 1
 * (thread) and 3 (chat) show the jump-to-bottom button while newer messages lie below the visible
 * ones. Kinds 2 (guide browser) and 4 (airport list) pause the compass updates of their rows while
 * the list moves.
 */
public final class ListScrollListener extends RecyclerView.OnScrollListener {
    public final Object owner;
    public final int kind;

    public ListScrollListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        boolean moving = newState != RecyclerView.SCROLL_STATE_IDLE;
        if (kind == 2) {
            ((BaseBrowserFragment) owner).dataChanging = moving;
        } else if (kind == 4) {
            ((PoiListFragment) owner).isBusy = moving;
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        ConversationListBinding binding;
        if (kind == 1) {
            binding = ((ThreadFragment) owner).binding;
        } else if (kind == 3) {
            binding = ((ChatFragment) owner).binding;
        } else {
            return;
        }
        if (binding != null) {
            binding.goToBottomParentLayout.setVisibility(recyclerView.canScrollVertically(1) ? View.VISIBLE : View.GONE);
        }
    }
}

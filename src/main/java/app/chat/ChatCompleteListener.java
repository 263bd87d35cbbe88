/*
 * Serves several ChatFragment callbacks in one class, and the kind code picks its role. Kind 0
 * scrolls the list to its last item when a task completes, and kind 1 is the window-insets handler
 * that ChatFragment.onViewCreated installs. Kind 2 follows up a sent message's Firestore write,
 * kind 3 handles the album result and kind 4 handles the Uri from the document launcher. For the
 * trip's wall thread, where travelId equals threadId, the completion path chains into
 * ReadStatusListener. Image results go to a GuideTask on the disk thread.
 */
package app.chat;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.data.ChatThread;
import app.guide.task.GuideTask;
import app.guide.view.ItemCallback;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import androidx.core.graphics.Insets;

import org.apache.commons.lang3.function.NoOpListener;

import result.ActivityResultParcel;
import result.Callback2;

import androidx.core.view.WindowInsetsCompat;

public final class ChatCompleteListener implements OnCompleteListener, ItemCallback, Callback2 {

    public final int kind;
    public final ChatFragment fragment;

    @Override
    public final void onComplete(final Task result) {
        final ChatFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    ((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).setSelection(fragment.adapter.getItemCount() - 1);
                }
                return;
            default:
        // Every kind except 0 reaches this branch, and it acts only if the fragment is still
        // available and the write succeeded. The new message document's id is then recorded as the
        // thread's last created message.
        if (!TripHelper.isFragmentUnavailable(fragment) && result.isSuccessful()) {
        final String itemId = ((DocumentReference) result.getResult()).getId();
        final boolean isSameTravel = fragment.travelId.equalsIgnoreCase(fragment.threadId);
        final int userId = fragment.userId;
        final String threadId = fragment.threadId;
        // The wall thread is matched ignoring case, so travelId "T1" matches threadId "t1". For it
        // the last-read record is updated first, and ReadStatusListener updates the read status
        // only after that succeeds. Other threads get a single update.
        if (isSameTravel) {
            Task task = ChatThread.updateWallLastReadCreatedMessage(itemId, userId, threadId);
            task.addOnFailureListener(new NoOpListener(27));
            task.addOnSuccessListener(new ReadStatusListener(userId, threadId, itemId, isSameTravel));
        } else
        {
            ChatThread.updateLastCreatedMessage(itemId, userId, threadId).addOnFailureListener(new NoOpListener(27));
         }}
        }
    }

    @Override
    public final void onSelected(final WindowInsetsCompat store, final Insets insets) {
        int resultCode;
        final ChatFragment fragment = this.fragment;
        // Lays the chat out around the system bars and the keyboard: the top bar is padded by the
        // top inset, the list margins follow the side insets, and the bottom is handled below.
        final View topBarLayout = ((LinearLayout) fragment.binding.topBarLayout);
        final int topBarTopPadding = insets.top;
        final ConstraintLayout rootLayout = fragment.binding.rootLayout;
        final androidx.constraintlayout.widget.ConstraintSet constraints = new androidx.constraintlayout.widget.ConstraintSet();
        topBarLayout.setPadding(0, topBarTopPadding, 0, 0);
        constraints.clone(rootLayout);
        // Anchors 6 and 7 are ConstraintSet START and END, and 4 below is BOTTOM. The set is
        // cloned from the current layout, so applying it changes only these margins.
        constraints.setMargin(((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId(), 6, insets.left);
        constraints.setMargin(((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId(), 7, insets.right);
        final WindowInsetsCompat compat = store;
        // Type 8 is the IME, so this is true while the keyboard is shown.
        final boolean isKeyboardShowing = compat.isVisible(8);
        if (isKeyboardShowing) {
            resultCode = compat.getInsets(8).bottom;
            // In edit mode setEditMode hides the send layout, so the list keeps clear of the
            // keyboard and the bar itself: a keyboard of 800 and a bar of 48 give a margin of 848.
            // Outside edit mode the margin is 0, and the send layout's padding set further down
            // takes the inset.
            final int bottomMargin = fragment.isEditing ? resultCode + insets.bottom : 0;
            constraints.setMargin(((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId(), 4, bottomMargin);
         } else {
            final int bottomMargin = fragment.isEditing ? insets.bottom : 0;
            constraints.setMargin(((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId(), 4, bottomMargin);
        }
        constraints.applyTo(rootLayout);
        final int bottomButtonBarPadding = fragment.isEditing ? insets.bottom : 0;
        ((FrameLayout) fragment.binding.goToBottomParentLayout).setPadding(0, 0, 0, bottomButtonBarPadding);
        final int waitingLayoutBottomPadding = fragment.isEditing ? insets.bottom : 0;
        fragment.binding.waitingLayout.setPadding(0, 0, 0, waitingLayoutBottomPadding);
        // The send layout is padded by the keyboard height while the keyboard is shown, and by the
        // bottom system inset otherwise.
        if (isKeyboardShowing) {
            resultCode = compat.getInsets(8).bottom;
            final int newBottomPadding = resultCode;
            ((LinearLayout) fragment.binding.sendLayout).setPadding(0, 0, 0, newBottomPadding);
            } else {
             final int newBottomPadding = insets.bottom;
            ((LinearLayout) fragment.binding.sendLayout).setPadding(0, 0, 0, newBottomPadding);
        }
    }

    @Override
    public void onResult(final Object object)
    {
       final Uri uri;
       final ChatFragment fragment = this.fragment;
       switch (kind) {case 3:
             final ActivityResultParcel resultParcel = (ActivityResultParcel) object;
                // Kind 3 is the album result. -1 is Activity.RESULT_OK, and the image is then
                // taken from the Uri that AppUtils gives for this context. Other result codes do
                // nothing.
                if (resultParcel.resultCode == -1) {
                uri = AppUtils.getImageUri(fragment.getContext());
                TaskExecutor.runOnDiskThread(new GuideTask(fragment, uri, 22));
                }
                return;
             default:
                // Any other kind, here 4 from the document launcher, receives the picked Uri
                // directly and processes it with the same GuideTask.
                final Uri uri2 = (Uri) object;
                TaskExecutor.runOnDiskThread(new GuideTask(fragment, uri2, 22));
                }
    }

    public ChatCompleteListener(ChatFragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }
}

/*
 * Routes three kinds of callback from the thread screen back into a ThreadFragment, chosen by the
 * action code given at construction. ThreadFragment creates action 1 for AlbumHelper results,
 * action 2 for the document launcher and action 3 for window insets. ThreadClickListener creates
 * action 0 as the completion listener of a sent message. Picture results from actions 1 and 2
 * become a GuideTask run on the disk thread, while insets resize the list and bottom bars
 * according to fragment.editing.
 */
package app.connectivity;

import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import app.chat.data.AgentChatThread;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import androidx.core.graphics.Insets;

import app.guide.view.ItemCallback;

import app.guide.task.GuideTask;

import androidx.core.view.WindowInsetsCompat;

import result.ActivityResultParcel;
import result.Callback2;

import app.support.TripHelper;

import org.apache.commons.lang3.function.NoOpListener;

import app.task.TaskExecutor;

import util.AppUtils;

/**
 * Callbacks of the thread screen (picture results, window insets, Firestore task completion), selected by the action code.
 */
public final class ThreadCallbacks implements OnCompleteListener, Callback2, ItemCallback {

    /**
     * Chooses the branch in onResult and onComplete; onSelected runs the same way whatever the
     * value.
     */
    public final int action;
    public final ThreadFragment fragment;

    public ThreadCallbacks(ThreadFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object any) {
        switch (action) {
            case 1:
                // -1 is Activity.RESULT_OK, so a cancelled pick does nothing. The image uri comes
                // from AppUtils.getImageUri, not from the result parcel.
                if (((ActivityResultParcel) any).resultCode == -1) {
                    Fragment fragment = this.fragment;
                    Uri uri = AppUtils.getImageUri(fragment.getContext());
                    TaskExecutor.runOnDiskThread(new GuideTask(fragment, uri, 6));
                }
                return;
            default:
                // Any action other than 1, which means action 2 here, treats the result itself as
                // the picked Uri.
                ThreadFragment fragment = this.fragment;
                Uri uri = (Uri) any;
                TaskExecutor.runOnDiskThread(new GuideTask(fragment, uri, 6));
        }
    }

    @Override
    public final void onSelected(final WindowInsetsCompat types, final Insets insets) {
        ThreadFragment fragment = this.fragment;
        ((LinearLayout) fragment.binding.topBarLayout).setPadding(0, insets.top, 0, 0);
        ConstraintLayout root_layout = fragment.binding.rootLayout;
        final ConstraintSet set = new ConstraintSet();
        set.clone(root_layout);
        set.setMargin(((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId(), 6, insets.left);
        set.setMargin(((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId(), 7, insets.right);
        WindowInsetsCompat insets_state = types;
        // Type 8 is the IME inset type. With the keyboard up and editing on, the list's bottom
        // margin is keyboard height plus the bottom inset, for example 800 + 48 = 848. When
        // editing is off the margin is 0, and the send layout is padded by the keyboard height
        // alone.
        if (insets_state.isVisible(8)) {
            int i = insets_state.getInsets(8).bottom;
            boolean editingBottom = fragment.editing;
            set.setMargin((((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId()), 4, editingBottom ? i + insets.bottom : 0);
            set.applyTo(root_layout);
            // In every path the go-to-bottom and waiting layouts are padded by insets.bottom only
            // while editing, and get 0 otherwise.
            boolean editing = fragment.editing;
            ((FrameLayout) fragment.binding.goToBottomParentLayout).setPadding(0, 0, 0, editing ? insets.bottom : 0);
            fragment.binding.waitingLayout.setPadding(0, 0, 0, fragment.editing ? insets.bottom : 0);
            int insets_y = insets_state.getInsets(8).bottom;
            ((LinearLayout) fragment.binding.sendLayout).setPadding(0, 0, 0, insets_y);
        } else {
            // Without the keyboard the list's bottom margin is insets.bottom while editing and 0
            // otherwise, and the send layout is padded by insets.bottom in both cases.
            boolean editingBottom = fragment.editing;
            int insets_y = insets.bottom;
            if (!editingBottom) {
                int i = 0;
                set.setMargin(((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId(), 4, i);
                set.applyTo(root_layout);
                boolean editing = fragment.editing;
                ((FrameLayout) fragment.binding.goToBottomParentLayout).setPadding(0, 0, 0, editing ? insets.bottom : 0);
                fragment.binding.waitingLayout.setPadding(0, 0, 0, fragment.editing ? insets.bottom : 0);
                ((LinearLayout) fragment.binding.sendLayout).setPadding(0, 0, 0, insets.bottom);
                return;
            }
            set.setMargin(((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).getId(), 4, insets_y);
            set.applyTo(root_layout);
            boolean editing = fragment.editing;
            ((FrameLayout) fragment.binding.goToBottomParentLayout).setPadding(0, 0, 0, editing ? insets.bottom : 0);
            fragment.binding.waitingLayout.setPadding(0, 0, 0, fragment.editing ? insets.bottom : 0);
            ((LinearLayout) fragment.binding.sendLayout).setPadding(0, 0, 0, insets.bottom);
        }
    }

    @Override
    public final void onComplete(final Task task) {
        switch (action) {
            case 0: {
                ThreadFragment fragment = this.fragment;
                fragment.getClass();
                // Only a successful add with the fragment still usable updates the thread. The new
                // message document's id is recorded as the thread's last created message, together
                // with the user id and the thread key.
                if (task.isSuccessful() && !TripHelper.isFragmentUnavailable(fragment)) {
                    String documentId = ((DocumentReference) task.getResult()).getId();
                    int userId = fragment.currentUserId;
                    String groupKey = fragment.threadId;
                    AgentChatThread.updateLastCreatedMessage(documentId, userId, groupKey).addOnSuccessListener(new NoOpListener(17));
                }
                return;
            }
            default: {
                ThreadFragment fragment = this.fragment;
                fragment.getClass();
                // Any other action selects the last adapter position, item count minus one, for
                // example 19 for 20 messages.
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    ((StickyListHeadersRecyclerGridView) fragment.binding.recyclerList).setSelection(fragment.adapter.getItemCount() - 1);
                }
                return;
            }
        }
    }
}

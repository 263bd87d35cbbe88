/*
 * Dispatches clicks on the thread screen's controls back to a ThreadFragment, using the action
 * code that ThreadFragment passes when wiring its views: 0 header button, 1 edit toggle, 2
 * go-to-bottom, 3 send, 4 add picture. Sending builds a ChatMessage from the input text, adds it
 * to the thread's Firestore messages collection and hands completion to ThreadCallbacks action 0.
 */
package app.connectivity;

import android.view.View;
import android.widget.FrameLayout;

import app.map.util.CameraHelper;

import app.chat.data.ChatMessage;

import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.BaseEditText;

import app.misc.ConversationListBinding;

import org.apache.commons.lang3.function.NoOpListener;

import app.support.TripHelper;

/**
 * Handles the clicks of the thread screen controls, selected by the action code.
 */
public final class ThreadClickListener implements View.OnClickListener {

    public final int action;
    public final ThreadFragment fragment;

    public ThreadClickListener(ThreadFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // Uses the same back callback the dialog registers, so this button behaves like the
            // system back press.
            case 0 -> fragment.backCallback.handleOnBackPressed();
            case 1 -> {
                ThreadFragment fragment = this.fragment;
                // Flips the current mode; setEditing updates the buttons, the send bar and the
                // message list together.
                fragment.setEditing(!fragment.editing);
            }
            case 2 -> {
                ThreadFragment fragment = this.fragment;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    ConversationListBinding binding = fragment.binding;
                    // Skips the click when the binding or list adapter is gone. After scrolling,
                    // the go-to-bottom button is hidden (GONE).
                    if (binding != null && ((StickyListHeadersRecyclerGridView) binding.recyclerList).getAdapter() != null) {
                        int size = ((StickyListHeadersRecyclerGridView) binding.recyclerList).getAdapter().getItemCount() - 1;
                        ((StickyListHeadersRecyclerGridView) binding.recyclerList).scrollToPosition(size);
                        ((FrameLayout) binding.goToBottomParentLayout).setVisibility(8);
                    }
                }
            }
            case 3 -> {
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                ThreadFragment fragment3 = this.fragment;
                ChatMessage chatMessage = fragment3.buildMessage();
                chatMessage.text = ((BaseEditText) fragment3.binding.messageInput).getText().toString();
                // buildMessage leaves text and type unset, so they are filled in here before the
                // add.
                chatMessage.type = 0;
                // Same collection path that onViewCreated queries for this thread, so the new
                // message reaches the list through the live query.
                String threadPath = "apps/avalon_guides/account_threads/" + fragment3.threadId + "/messages";
                firestore.collection(threadPath).add(chatMessage).addOnFailureListener(new NoOpListener(27)).addOnCompleteListener(
                        new ThreadCallbacks(fragment3, 0));
                ((BaseEditText) fragment3.binding.messageInput).setText("");
            }
            // Any other action, 4 included, opens the image picker through the fragment's
            // pickerDialog launcher.
            default -> {
                ThreadFragment fragment = this.fragment;
                CameraHelper.launchImagePicker(fragment.pickerDialog, fragment);
            }
        }
    }
}

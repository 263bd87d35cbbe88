/*
 * Handles the chat screen's clicks and picks the work from the action code that
 * ChatFragment.onViewCreated passes in. Action 0 on the header's secondary button runs the
 * back-press callback, and action 1 on editButton toggles edit mode. Action 2 on the go-to-bottom
 * layout scrolls to the last message, and action 3 on sendButton posts the typed text to
 * Firestore. Action 4 on addButton, or any other code, opens the image picker. Each instance reads
 * and changes the public state of the fragment it was given.
 */
package app.chat;

import android.view.View;
import android.widget.FrameLayout;

import app.map.util.CameraHelper;
import app.misc.ConversationListBinding;
import app.support.TripHelper;
import app.chat.data.ChatMessage;

import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.BaseEditText;

import org.apache.commons.lang3.function.NoOpListener;

public final class ChatClickListener implements View.OnClickListener {

    public final int action;
    public final ChatFragment fragment;

    public ChatClickListener(ChatFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view)
    {
        final ChatFragment fragment = this.fragment;
        switch (action)
        {
            case 0:
            {
                fragment.backPressCallback.handleOnBackPressed();
                break;
            }

            case 1:
            {
                // This toggles edit mode. ChatFragment attaches action 1 to editButton.
                fragment.setEditMode(!fragment.isEditing);
                break;
            }

            case 2:
            {
                // This does nothing when TripHelper reports the fragment unavailable. With 12
                // adapter items the list scrolls to position 11, and then the go-to-bottom layout
                // is hidden (8 is View.GONE).
                if (!TripHelper.isFragmentUnavailable(fragment))
                {
                    final ConversationListBinding binding = fragment.binding;
                    if (binding != null && ((StickyListHeadersRecyclerGridView) binding.recyclerList).getAdapter() != null)
                    {
                        final int itemCount = ((StickyListHeadersRecyclerGridView) binding.recyclerList).getAdapter().getItemCount() - 1;
                        ((StickyListHeadersRecyclerGridView) binding.recyclerList).scrollToPosition(itemCount);
                        ((FrameLayout) binding.goToBottomParentLayout).setVisibility(8);
                    }
                }
                break;
            }

            case 3:
            {

                final FirebaseFirestore instance = FirebaseFirestore.getInstance();
                final ChatMessage message = fragment.createMessage();
                message.text = ((BaseEditText) fragment.binding.messageInput).getText().toString();
                message.type = 0;
                // The message is added to the thread's messages subcollection, and when the write
                // completes ChatCompleteListener kind 2 updates the thread's last-message records.
                // The input is cleared as soon as the write is issued, without waiting for it to
                // finish.
                instance.collection("apps/avalon_guides/threads/" + fragment.threadId + "/messages").add(message).addOnFailureListener(new NoOpListener(27)).addOnCompleteListener(new ChatCompleteListener(fragment, 2));
                ((BaseEditText) fragment.binding.messageInput).setText("");
                break;
            }

            default:

                // Codes other than 0 to 3 land here, in practice 4 from addButton, and they launch
                // the image picker with the fragment's photo launcher.
                CameraHelper.launchImagePicker(fragment.photoLauncher, fragment);
                break;
            }
        }
    }

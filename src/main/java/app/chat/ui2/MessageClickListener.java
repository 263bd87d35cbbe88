/*
 * Handles taps on a chat bubble or its heart for a BaseChatMessageViewHolder. The bound ChatItem
 * is read from the holder at tap time. The picture path casts owner.owner to the fragment type
 * that matches owner.action, copies that adapter's current list and shows a gallery dialog in the
 * fragment's child fragment manager. The like path sends the item's current liked state to
 * ChatThread.updateLikesCount.
 */
package app.chat.ui2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import java.util.ArrayList;

import app.connectivity.PictureActions;
import app.connectivity.ThreadFragment;
import app.chat.ChatFragment;
import app.chat.data.ChatThread;
import app.gallery.GalleryActivity;
import app.ui.gallery.ImageGalleryHost;



import app.chat4.ChatItem;



import app.util3.AppUtils;

/**
 * A type of 0 opens the picture dialog for the tapped bubble; any other type is a like tap. An
 * owner.action of 0 selects the group chat path, and anything else the trip chat path.
 */
public final class MessageClickListener implements View.OnClickListener {
    /**
     * Fixed for each listener: the holder's constructor builds one with 0 for the bubble and one
     * with 1 for the heart.
     */
    public final int type;
    public final BaseChatMessageViewHolder holder;
    public final PictureActions owner;

    public MessageClickListener(BaseChatMessageViewHolder holder, PictureActions action, int actionType) {
        this.type = actionType;
        this.holder = holder;
        this.owner = action;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                // The item is read at click time, so a recycled holder opens the item it currently
                // shows.
                final ChatItem ci = (ChatItem) holder.item;
                switch (owner.action) {
                    case 0: {
                        // owner.owner must be a ThreadFragment on this path, otherwise the cast
                        // throws ClassCastException.
                        ThreadFragment fragment = (ThreadFragment) owner.owner;
                        int userId = fragment.currentUserId;
                        int groupId = fragment.groupId;
                        String messageKey = ci.key;
                        // The dialog gets a copy of the list, so later diffs applied to the
                        // adapter do not change what it received.
                        ArrayList items = new ArrayList<>(fragment.adapter.differ.getCurrentList());
                        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                        GalleryActivity dialog = new GalleryActivity();
                        dialog.setStyle(0, R.style.m_theme_top_white_bottom_white);
                        Bundle bundle = new Bundle();
                        // The tapped message key travels under c_m_i, next to the whole list under
                        // KY_DATA.
                        bundle.putString("c_m_i", messageKey);
                        bundle.putInt("userId", userId);
                        bundle.putInt("groupId", groupId);
                        bundle.putParcelableArrayList("KY_DATA", items);
                        dialog.setArguments(bundle);
                        // The class name string serves as the fragment tag.
                        dialog.show(childFragmentManager, GalleryActivity.class.toString());
                        break;
                    }
                    default: {
                        ChatFragment fragment = (ChatFragment) owner.owner;
                        // travelId is converted to an int, or to -1 when toIntOrMinusOne cannot
                        // convert it.
                        int travelId = AppUtils.toIntOrMinusOne(fragment.travelId);
                        String messageKey = ci.key;
                        ArrayList items = new ArrayList<>(fragment.adapter.differ.getCurrentList());
                        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                        ImageGalleryHost dialog = new ImageGalleryHost();
                        dialog.setStyle(0, R.style.m_theme_top_white_bottom_white);
                        Bundle bundle = new Bundle();
                        bundle.putString("c_m_i", messageKey);
                        bundle.putInt("travelId", travelId);
                        bundle.putParcelableArrayList("KY_DATA", items);
                        dialog.setArguments(bundle);
                        dialog.show(childFragmentManager, ImageGalleryHost.class.toString());
                        break;
                    }
                }
                break;
            }
            default: {
                final ChatItem ci = (ChatItem) holder.item;
                switch (owner.action) {
                    // A like tap on the group chat path does nothing.
                    case 0:
                        break;
                    default: {
                        // The current liked state is sent, not a toggled one. The thread id and
                        // user id come from the fragment.
                        boolean liked = ci.liked;
                        ChatFragment fragment = (ChatFragment) owner.owner;
                        ChatThread.updateLikesCount(liked, fragment.threadId, ci.key, fragment.userId);
                        break;
                    }
                }
                break;
            }
        }
    }
}

/*
 * Chooses and fills RecyclerView rows for chat items. getItemViewType maps each item to one of
 * eight codes from its header flags, author and content. createViewHolder inflates the layout and
 * holder for that code, and onBindViewHolder recomputes the code from the position to pick the
 * bind call. userId separates own messages from received ones, isWallLayout switches received rows
 * to wall layouts, and languageCode reaches only the picture holders.
 */
package app.chat.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ChatBubbleImageView;

import app.connectivity.PictureActions;

import app.chat.ui2.BaseChatMessageViewHolder;
import app.chat.ui2.ChatItemViewHolder;
import app.chat.ui2.ChatMessageViewHolder;
import app.chat.ui2.MessageViewHolder;
import app.chat.ui2.SyncStatusViewHolder;
import app.chat.ui2.UserMessageViewHolder;
import app.chat.ui2.UserMessageViewHolder2;

import app.guide.subject.SubjectViewHolder;

import app.util3.AppUtils;

import app.chat4.ChatItem;

import ui.listadapter.BaseListAdapter;

import ui.viewholder.BaseViewHolder;

import app.support.TripHelper;

public final class ChatMessageAdapter extends BaseListAdapter {
   /**
    * Only a positive id can match a creator, so zero or less shows every message as received.
    */
   public final int userId;
   public final String languageCode;
   public final boolean isWallLayout;

   public ChatMessageAdapter(int userId, String languageCode, boolean isWallLayout, PictureActions pictureActions) {
      super(pictureActions);
      this.userId = userId;
      this.languageCode = languageCode;
      this.isWallLayout = isWallLayout;
   }

   /**
    * Returns -1 for a null item; the welcome header is checked before the date header, and both
    * before any author check.
    */
   @Override
   public final int getItemViewType(int pos) {
      ChatItem item = (ChatItem)this.getItem(pos);
      if (item == null) {
         return -1;
      } else if (item.isWelcomeHeader) {
         return 10011008;
      } else if (item.isDateHeader) {
         return 10011005;
      } else {
         int userId = this.userId;
         // Messages written by the current user use the sender layouts
         if (userId > 0 && userId == AppUtils.toIntOrMinusOne(item.creatorID)) {
            // Type 1 items take the picture code before any length check.
            if (item.getType() == 1) {
               return 10011004;
            } else if (!item.fullLayout && item.plainText.length() + 3 >= item.getText().length()) {
               return 10011007;
            } else {
               return 10011003;
            }
         } else if (item.getType() == 1) {
            return 10011002;
         } else if (!item.fullLayout && item.plainText.length() + 3 >= item.getText().length()) {
            return 10011006;
         } else {
            return 10011001;
         }
      }
   }

   @Override
   public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object actions) {
      PictureActions pictureActions = (PictureActions)actions;
      if (viewType == 10011008) {
         return new SubjectViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.chat_welcome_header_message_item), 2);
      } else if (viewType == 10011005) {
         return new SubjectViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.chat_header_message_item), 2);
      } else if (viewType == 10011002) {
         return (RecyclerView.ViewHolder)(this.isWallLayout ? new UserMessageViewHolder2(TripHelper.inflateViewInGroup(parent, R.layout.chat_message_item_receiver_wall_picture), pictureActions) : new ChatItemViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.chat_message_item_receiver_picture), pictureActions));
      } else if (viewType != 10011001 && viewType != 10011006) {
         return (RecyclerView.ViewHolder)(viewType == 10011004 ? new SyncStatusViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.chat_message_item_sender_picture), pictureActions) : new MessageViewHolder(TripHelper.inflateViewInGroup(parent, viewType == 10011007 ? R.layout.chat_message_item_sender_small : R.layout.chat_message_item_sender), pictureActions));
      } else {
         // 10011006 selects the small layout in both the wall and the standard receiver set.
         return (RecyclerView.ViewHolder)(this.isWallLayout ? new UserMessageViewHolder(TripHelper.inflateViewInGroup(parent, viewType == 10011006 ? R.layout.chat_message_item_receiver_wall_small : R.layout.chat_message_item_receiver_wall), pictureActions) : new ChatMessageViewHolder(TripHelper.inflateViewInGroup(parent, viewType == 10011006 ? R.layout.chat_message_item_receiver_small : R.layout.chat_message_item_receiver), pictureActions));
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      BaseViewHolder viewHolder = (BaseViewHolder)holder;
      // The code is recomputed from the item now at this position, so it must equal the code the
      // holder was created with or the casts below fail.
      int viewType = this.getItemViewType(position);
      if (viewType != 10011005 && viewType != 10011008) {
         // Picture codes bind through bindContent with the language code; text codes and headers
         // use bind; -1 binds nothing.
         if (viewType != 10011006 && viewType != 10011001 && viewType != 10011007 && viewType != 10011003) {
            String languageCode = this.languageCode;
            if (viewType == 10011004) {
               SyncStatusViewHolder syncHolder = (SyncStatusViewHolder)viewHolder;
               ChatItem item = (ChatItem)this.getItem(position);
               syncHolder.bindContent(item, languageCode);
            } else if (viewType == 10011002) {
               ChatItemViewHolder pictureHolder = (ChatItemViewHolder)viewHolder;
               ChatItem item = (ChatItem)this.getItem(position);
               pictureHolder.bindContent(item, languageCode);
            }
         } else {
            ChatItem item = (ChatItem)this.getItem(position);
            viewHolder.bind(item);
         }
      } else {
         ChatItem item = (ChatItem)this.getItem(position);
         viewHolder.bind(item);
      }
   }

   @Override
   public final void onViewRecycled(RecyclerView.ViewHolder holder) {
      BaseViewHolder viewHolder = (BaseViewHolder)holder;
      super.onViewRecycled(viewHolder);
      // For message holders whose item's picture is not loaded, the bubble image view is laid out
      // to zero bounds before the holder is reused.
      if (viewHolder instanceof BaseChatMessageViewHolder) {
         BaseChatMessageViewHolder messageHolder = (BaseChatMessageViewHolder)viewHolder;
         if (!((ChatItem)messageHolder.item).pictureLoaded) {
            ((ChatBubbleImageView)messageHolder.imageHolder.view).layout(0, 0, 0, 0);
         }
      }
   }
}

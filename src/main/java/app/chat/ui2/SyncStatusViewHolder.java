package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import app.chat4.ChatItem;
import app.connectivity.PictureActions;

import v1.ColorUtils;

/**
 * A {@link BaseChatMessageViewHolder} with an icon that shows the sync status
 *
 * @see UserMessageViewHolder2
 * @see ChatItem
 */
public final class SyncStatusViewHolder extends BaseChatMessageViewHolder {

    public final int syncColor;
    public final int idleColor;
    public final TextView syncIconView;
    @Nullable
    public final WaitingButton syncDeleteButton;

    /**
     * Creates a new ViewHolder
     *
     * @param view The view of this holder
     */
    public SyncStatusViewHolder(@NonNull View view, PictureActions callback) {
        super(view, callback);
        syncIconView = view.findViewById(R.id.iconSyncTV);
        // The layout must contain deleteWaitingBtn, because setWaitingTask is called on it without
        // a null check.
        syncDeleteButton = view.findViewById(R.id.deleteWaitingBtn);
        syncDeleteButton.setWaitingTask(new PictureDeleteTask(this, callback));
        syncColor = ColorUtils.getColor(view.getContext(), R.color.mainColor);
        idleColor = ColorUtils.getColor(view.getContext(), R.color.ultraLightGreyColor);
    }

    @Override
    public final void bindContent(@NonNull ChatItem item, @NonNull String imagePath) {
        super.bindContent(item, imagePath);
        // The sync icon and the delete button never show together. The icon needs an own message outside edit mode,
        // the button an own message in edit mode, and neither shows for other people's messages.
        if (item.isMine && !item.initialLoad) {
            syncIconView.setVisibility(View.VISIBLE);
            // Only uploaded == 1 uses syncColor; every other value uses idleColor.
            syncIconView.setTextColor(item.uploaded == 1 ? syncColor : idleColor);
        } else {
            syncIconView.setVisibility(View.GONE);
        }
        if (syncDeleteButton != null) {
            syncDeleteButton.setVisibility((item.isMine && item.initialLoad) ? View.VISIBLE : View.GONE);
        }
    }

}

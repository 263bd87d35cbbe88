/*
 * Base for the journal entry cards. bind copies the entry's ids and flags into fields that click
 * listeners and subclasses read, sets the edit-mode background, shows the creator row and one of
 * two sync icons, and sets the date. Subclasses call canBeShared after super.bind, because it
 * depends on the fields bind sets and on the value read from UserSessionManager at construction.
 */
package app.journal.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util3.AppUtils;
import app.util3.UserSessionManager;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

import journal2.JournalEntry;


public abstract class JournalViewHolder extends RecyclerView.ViewHolder {
    public String localId;

    public final View parentCard;
    public final TextView creatorNameText;
    public final TextView iconCreatorText;
    public final TextView iconSyncText;
    public final TextView iconSyncNotSharedText;
    public final TextView dateText;
    public final View userCreatorLayout;

    public final int lightGreyColor;
    public final int mainColor;
    public final int accentColor;

    public int creatorId;
    public int viewType;
    public int shareId;

    public boolean isShared;

    /**
     * Returns true when the entry is not shared or has no share id above 0; otherwise it returns
     * true only when accentColor is positive and equals creatorId. For example, isShared true,
     * shareId 5 and creatorId 7 give true with accentColor 7 and false with accentColor 0.
     */
    public final boolean canBeShared() {
        if (!isShared || shareId < 1) {
            return true;
        }

        return accentColor > 0 && creatorId == accentColor;
    }

    public void bind(JournalEntry item) {
        int poiPk = item.poiPk;
        String time = item.formattedTime;
        // viewType takes the entry's poiPk and isShared takes its isLocal flag. The click
        // listeners pass viewType on to the note edit dialog.
        this.viewType = poiPk;
        this.localId = item.idLocal;
        this.creatorId = item.creatorId;
        this.isShared = item.isLocal;
        this.shareId = item.idShare;

        // The card gets the edit-mode background only for checked entries that canBeShared
        // rejects.
        boolean isSelected = item.isChecked && !canBeShared();
        app.dispatch3.AppUtils.setEditModeBackground(parentCard, isSelected);

        // Creator and sync views are updated only when all three creator views exist in this
        // layout, and iconSyncNotSharedText is checked for null separately.
        if (iconCreatorText != null && creatorNameText != null && userCreatorLayout != null) {
            if (!AppUtils.isBlank(item.creatorName) && isShared) {
                userCreatorLayout.setVisibility(View.VISIBLE);
                iconCreatorText.setVisibility(View.VISIBLE);
                creatorNameText.setVisibility(View.VISIBLE);
                creatorNameText.setText(item.creatorName);
            } else {
                userCreatorLayout.setVisibility(View.GONE);
                iconCreatorText.setVisibility(View.GONE);
                creatorNameText.setVisibility(View.GONE);
            }

            if (isShared) {
                if (iconSyncNotSharedText != null) {
                    iconSyncNotSharedText.setVisibility(View.GONE);
                }

                if (item.isChecked || !canBeShared()) {
                    iconSyncText.setVisibility(View.GONE);
                } else {
                    // The main color is used only when the entry has a positive share id and is
                    // synced; otherwise the light grey is used.
                    int color = (item.idShare > 0 && item.isSynced) ? mainColor : lightGreyColor;
                    iconSyncText.setTextColor(color);
                    iconSyncText.setVisibility(View.VISIBLE);
                }
            } else {
                iconSyncText.setVisibility(View.GONE);

                if (iconSyncNotSharedText != null) {
                    if (item.isChecked || !canBeShared()) {
                        iconSyncNotSharedText.setVisibility(View.GONE);
                    } else {
                        int color = (item.idShare > 0 && item.isSynced) ? mainColor : lightGreyColor;
                        iconSyncNotSharedText.setTextColor(color);
                        iconSyncNotSharedText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // A blank time makes the date INVISIBLE rather than GONE, so its space in the layout is
        // kept.
        if (AppUtils.isBlank(time)) {
            dateText.setVisibility(View.INVISIBLE);
        } else {
            dateText.setText(time);
            dateText.setVisibility(View.VISIBLE);
        }
    }

    public JournalViewHolder(View itemView) {
        super(itemView);

        parentCard = itemView.findViewById(R.id.journalParentCV);

        accentColor = UserSessionManager.getShareId(itemView.getContext());
        creatorNameText = itemView.findViewById(R.id.creatorNameTV);
        iconCreatorText = itemView.findViewById(R.id.iconCreatorTV);
        iconSyncText = itemView.findViewById(R.id.iconSyncTV);
        iconSyncNotSharedText = itemView.findViewById(R.id.iconSyncNotSharedTV);
        mainColor = ColorUtils.getColor(itemView.getContext(), R.color.mainColor);
        lightGreyColor = ColorUtils.getColor(itemView.getContext(), R.color.ultraLightGreyColor);
        userCreatorLayout = itemView.findViewById(R.id.userCreatorCL);
        dateText = itemView.findViewById(R.id.dateTV);
    }
}

/*
 * Binds one picture message in a chat list: the date label, the bubble image, a like counter with
 * a heart, and the bubble's corner shape. The constructor attaches MessageClickListener to the
 * bubble with type 0 and to the heart with type 1. bindContent runs for each bound item: it clears
 * the bubble tag, installs a BubbleImageCallback and starts the image load. It then rounds the
 * corners according to the item's bubbleStyle, its isMine flag and the layout direction.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ChatBubbleImageView;
import com.velbevik.view.component.CircleIconTextView;

import journal.holder.InputDataBuilder;

import app.connectivity.PictureActions;

import app.chat4.ChatItem;

import v1.ColorUtils;

import app.guide.sync.BubbleImageCallback;

import app.widget.ImageLoader;


import app.shape.CornerRadius;
import app.shape.CornerStyle;
import app.shape.EdgeStyle;
import app.shape.ShapeModelBuilder;

import ui.pager.TouchDispatcher;

public abstract class BaseChatMessageViewHolder extends BaseMessageViewHolder {

    /**
     * Value of PictureActions.action that marks a holder built for the user's own messages. Any
     * other value makes isOwnMessage false.
     */
    public final static int TYPE_MINE = 0;

    public final TextView likesView;
    public final CircleIconTextView heartIcon;
    public final View heartArea;

    public final InputDataBuilder imageHolder;

    /**
     * Fixed at construction from the PictureActions passed in. A holder instance therefore serves
     * only own messages or only other people's messages.
     */
    public final boolean isOwnMessage;
    public final int likedColor;
    public final int unlikedColor;

    public BaseChatMessageViewHolder(View itemView, PictureActions pictureAction) {
        super(itemView);
        isOwnMessage = pictureAction.action == TYPE_MINE;
        imageHolder = new InputDataBuilder(itemView);
        ((ChatBubbleImageView) imageHolder.bubbleView).setOnClickListener(new MessageClickListener(this, pictureAction, 0));

        likesView = itemView.findViewById(R.id.favCountTV);
        heartIcon = itemView.findViewById(R.id.heartIconTV);
        heartArea = itemView.findViewById(R.id.heartIconFL);
        heartArea.setOnTouchListener(new TouchDispatcher(6));
        // Type 1 sends heart taps to the like path of MessageClickListener, while the bubble uses
        // type 0 for the picture dialog.
        heartIcon.setOnClickListener(new MessageClickListener(this, pictureAction, 1));

        // Both colours are resolved once per holder, so binding never looks them up again.
        likedColor = ColorUtils.getColor(itemView.getContext(), R.color.guideButtonsRoundBkg);
        unlikedColor = ColorUtils.getColor(itemView.getContext(), R.color.ultraLightGreyColor);
    }

    /**
     * Holders are reused, so this runs for each item shown. It resets the tag, image callback,
     * heart visibility and shape, which keeps the previous item's values out of the view.
     */
    public void bindContent(ChatItem ci, String threadId) {
        bindDate(ci);

        ((ChatBubbleImageView) imageHolder.bubbleView).setTag(null);

        // The callback gets the image ids, thread id, message key, ownership flag and the holder
        // itself, so the image logic can reach this bubble later.
        BubbleImageCallback bic = new BubbleImageCallback(ci.imageId, ci.imageFileName, threadId, ci.key, isOwnMessage, imageHolder);
        ((ChatBubbleImageView) imageHolder.bubbleView).setImageCallBack(bic);

        ImageLoader.loadImageFromItem(ci.place, (ChatBubbleImageView) imageHolder.bubbleView);

        // Likes show only on other people's messages that do not set hideLikes. Own messages hide
        // the heart area in every case.
        if (!isOwnMessage &&!ci.hideLikes) {
            heartArea.setVisibility(View.VISIBLE);

            // Negative counts are clamped, so -3 is shown as "0".
            int count = Math.max(0, ci.getLikesCount());
            likesView.setText(String.valueOf(count));


            // The heart gets the liked colour when the item is either isMine or liked.
            if (ci.isMine || ci.liked) {
                heartIcon.setBackgroundColor(likedColor);
            } else {
                heartIcon.setBackgroundColor(unlikedColor);
            }
        } else {
            heartArea.setVisibility(View.GONE);
        }

        // bubbleStyle selects the corner pattern. 1 rounds all four corners with radius 20, 2 and
        // 4 each round three corners, and any other value rounds two diagonal corners.
        int groupSize = ci.bubbleStyle;
        // The item's isMine flag, not the holder's isOwnMessage, decides which side each pattern
        // faces.
        boolean genuine = ci.isMine;

        ChatBubbleImageView chatBubbleImageView = (ChatBubbleImageView) imageHolder.bubbleView;

        // all corners and edges start flat
        ShapeModelBuilder builder = new ShapeModelBuilder(false);
        builder.topLeftCorner = new CornerStyle();
        builder.topRightCorner = new CornerStyle();
        builder.bottomRightCorner = new CornerStyle();
        builder.bottomLeftCorner = new CornerStyle();
        builder.topLeftRadius = new CornerRadius(0.0f);
        builder.topRightRadius = new CornerRadius(0.0f);
        builder.bottomRightRadius = new CornerRadius(0.0f);
        builder.bottomLeftRadius = new CornerRadius(0.0f);
        builder.topEdge = new EdgeStyle(0);
        builder.rightEdge = new EdgeStyle(0);
        builder.bottomEdge = new EdgeStyle(0);
        builder.leftEdge = new EdgeStyle(0);

        // Right-to-left layouts mirror each pattern, so the corner left flat moves to the opposite
        // side.
        boolean rtl = app.trip.util.TripUtils.isRtlLayout(chatBubbleImageView.getContext());

        if (groupSize == 1) {
            float r = 20;
            builder.setAllRadii(r);
        } else if (groupSize == 2) {
            // Style 2 leaves one bottom corner flat. For example, an item that is not isMine keeps
            // bottom right flat in left-to-right layout, and right-to-left layout moves the flat
            // corner to bottom left.
            if (!genuine) {
                if (rtl) {
                    builder.roundTopLeft();
                    builder.roundTopRight();
                    builder.roundBottomRight();
                } else {
                    builder.roundTopLeft();
                    builder.roundTopRight();
                    builder.roundBottomLeft();
                }
            } else {
                if (rtl) {
                    builder.roundTopLeft();
                    builder.roundTopRight();
                    builder.roundBottomLeft();
                } else {
                    builder.roundTopLeft();
                    builder.roundTopRight();
                    builder.roundBottomRight();
                }
            }
        } else if (groupSize == 4) {
            // Style 4 leaves one top corner flat. For example, an isMine item keeps top right flat
            // in left-to-right layout, and right-to-left layout moves the flat corner to top left.
            if (!genuine) {
                if (rtl) {
                    builder.roundTopLeft();
                    builder.roundBottomRight();
                    builder.roundBottomLeft();
                } else {
                    builder.roundTopRight();
                    builder.roundBottomRight();
                    builder.roundBottomLeft();
                }
            } else {
                if (rtl) {
                    builder.roundTopRight();
                    builder.roundBottomRight();
                    builder.roundBottomLeft();
                } else {
                    builder.roundTopLeft();
                    builder.roundBottomRight();
                    builder.roundBottomLeft();
                }
            }
        } else {
            // Any other style, such as 0 or 3, rounds one diagonal pair. isMine and right-to-left
            // each swap the pair, so both together give the same corners as neither.
            if (!genuine) {
                if (rtl) {
                    builder.roundTopLeft();
                    builder.roundBottomRight();
                } else {
                    builder.roundTopRight();
                    builder.roundBottomLeft();
                }
            } else {
                if (rtl) {
                    builder.roundTopRight();
                    builder.roundBottomLeft();
                } else {
                    builder.roundTopLeft();
                    builder.roundBottomRight();
                }
            }
        }

        // The new model replaces the bubble's previous shape, so a recycled view does not keep the
        // old corners.
        chatBubbleImageView.setShapeAppearanceModel(builder.build());
    }

}

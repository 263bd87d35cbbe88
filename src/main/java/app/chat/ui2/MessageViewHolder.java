package app.chat.ui2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import app.chat4.ChatItem;
import app.connectivity.PictureActions;
import app.trip.util.TripUtils;
import app.map.util2.MapDataUtilsKt;
import ui.listadapter.DiffItem;
import v1.ColorUtils;

/**
 * A {@link BaseMessageViewHolder} for text message
 */
public class MessageViewHolder extends BaseMessageViewHolder {
    /**
     * Resolved once per holder so each bind only chooses between them.
     */
    public final TextView textView;
    public final WaitingButton deleteButton;
    public final int activeTextColor;
    public final int inactiveTextColor;
    public final PictureActions callback;

    /**
     * The delete button is optional in the layout, so it is wired only when present.
     */
    public MessageViewHolder(@NonNull View view, PictureActions callback) {
        super(view);
        this.callback = callback;
        textView = view.findViewById(R.id.msg_txt_tv);
        deleteButton = view.findViewById(R.id.deleteWaitingBtn);
        if (deleteButton != null) {
            deleteButton.setWaitingTask(new PictureDeleteTask(this, callback));
        }
        activeTextColor = ColorUtils.getColor(view.getContext(), R.color.topBarTextIconColor);
        inactiveTextColor = ColorUtils.getColor(view.getContext(), R.color.darkGreyColor);
        ColorUtils.getColor(textView.getContext(), R.color.url_html_color);

    }

    @Override
    public void bind(DiffItem item) {
        // Only ChatItem instances are accepted; any other DiffItem throws ClassCastException here.
        ChatItem messageItem = (ChatItem) item;
        bindDate(messageItem);
    }

    @Override
    public void bindDate(ChatItem messageItem) {
        super.bindDate(messageItem);
        final TextView textView = this.textView;
        try {
            // Any failure while building link spans falls through to the catch, which shows the
            // raw text without links.
            SpannableString spannableString = new SpannableString(messageItem.text);
            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
            URLSpan[] uRLSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
            boolean hasLink = uRLSpans != null && uRLSpans.length > 0;
            if (hasLink) {
                for (URLSpan span : uRLSpans) {
                    // Start and end must be read before removeSpan, because a removed span no
                    // longer reports a position.
                    int start = spannableString.getSpanStart(span);
                    int end = spannableString.getSpanEnd(span);
                    spannableString.removeSpan(span);
                    // Each URLSpan is replaced by a UrlClickSpan over the same range, so clicks go
                    // through this holder.
                    UrlClickSpan clickSpan = new UrlClickSpan(this, span);
                    spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spannableString);
            if (hasLink) {
                // Without a movement method the replaced spans would not receive clicks.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            textView.setText(messageItem.text);
        }
        // Own messages get the active color; other messages get the inactive one.
        textView.setTextColor(messageItem.isMine ? activeTextColor : inactiveTextColor);
        final boolean isOwn = messageItem.isMine;
        final boolean isOther = !isOwn;
        // The bubble corners depend on the item type and the layout direction
        boolean isNext = messageItem.bubbleStyle == 1;
        // Bubble style 1 (a lone message) rounds all four corners.
        if (isNext) {
            textView.setBackground(
                    MapDataUtilsKt.createRoundedBackground(true, true, true, true, isOther, textView.getContext()));

        } else {
            // For bubble style 4 (end of a run), RTL swaps the first two flags against LTR, so the square corner follows
            // the layout direction.
            boolean isTextInc = messageItem.bubbleStyle == 4;
            if (isTextInc) {
                Context context = textView.getContext();
                textView.setBackground(TripUtils.isRtlLayout(context) ?
                        MapDataUtilsKt.createRoundedBackground(false, true, true, true, isOther, context) :
                        MapDataUtilsKt.createRoundedBackground(true, false, true, true, isOther, context));
            } else {
                // For bubble style 2 (start of a run), RTL swaps the last two flags against LTR.
                if (messageItem.bubbleStyle == 2) {
                    Context context = textView.getContext();
                    textView.setBackground(TripUtils.isRtlLayout(context) ?
                            MapDataUtilsKt.createRoundedBackground(true, true, true, false, isOther, context) :
                            MapDataUtilsKt.createRoundedBackground(true, true, false, true, isOther, context));
                } else {
                    // Any other bubble style, including unexpected ones, gets two square corners, with
                    // both pairs mirrored under RTL.
                    Context context = textView.getContext();
                    textView.setBackground(TripUtils.isRtlLayout(context) ?
                            MapDataUtilsKt.createRoundedBackground(false, true, true, false, isOther, context) :
                            MapDataUtilsKt.createRoundedBackground(true, false, false, true, isOther, context));
                }
            }
        }
        if (deleteButton != null) {
            // Shown only for an own message in edit mode; otherwise it is removed from the layout.
            deleteButton.setVisibility((messageItem.isMine && messageItem.initialLoad) ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Binds two kinds of recycler rows, chosen once by the constructor: notification messages (kind 0)
 * and guide tours followed by a "more" row (kind 1). For messages, onBindViewHolder fills in the
 * body, the icon and its colour, an info line with an optional icon span, and a today, yesterday
 * or date stamp. It also sets the delete button's visibility and marks unread messages read. For
 * tours, getItemViewType singles out placeholder items, createViewHolder gives them a clickable
 * footer view, and binding skips them. The formatters and the callback live in the untyped fields
 * secondary and extra2, whose meaning depends on kind, so they must hold the right objects before
 * rows are created or bound.
 */
package app.notifications;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import journal6.ActionClickListener;
import app.notification.dialog.DialogRef;
import app.notification.message.NotificationMessage;
import app.trip.model.VisitCursorItem;
import app.trip.ui.FooterViewHolder;
import app.ui.actions.TourViewHolder;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import app.util3.FontCache;

import com.globus.avalon.guides.R;

import dates.DateUtils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import jl.GuideUtils;

import guide.callbacks.GeofenceDialogHelper;

import app.poi2.PriceFormatter;

import ui.listadapter.BaseListAdapter;

import app.support.TripHelper;

public final class MessageListAdapter extends BaseListAdapter {
    /**
     * For kind 0 this holds the time DateTimeFormatter; for kind 1 it holds the GeofenceDialogHelper
     * given to the constructor, which the tour rows and the "more" row call back.
     */
    public Object secondary;
    // 0: notification messages, 1: guide tours and activities
    public final int kind;
    /**
     * For kind 0 this holds the date DateTimeFormatter; for kind 1 it holds the PriceFormatter of
     * the tour rows (set with the list).
     */
    public Object extra2;

    /**
     * Message mode: secondary and extra2 start null and must be given the time and date formatters
     * before any message row is bound.
     */
    public MessageListAdapter(Object callback) {
        super(callback);
        kind = 0;
    }

    /**
     * Tour mode: the same helper goes to the base class and is also kept in secondary.
     */
    public MessageListAdapter(GeofenceDialogHelper callback) {
        super(callback);
        kind = 1;
        secondary = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // Kind 1 casts every item to VisitCursorItem here, so its list may hold nothing else.
        switch (kind) {
            case 1:
                // 10 marks the "more" row
                return ((VisitCursorItem) getItem(position)).placeholder ? 10 : super.getItemViewType(position);
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup group, int viewType, Object listener) {
        switch (kind) {
            case 0:
                {
                    // In kind 0 the listener must be a DialogRef, and every message row's holder
                    // receives that same reference.
                    DialogRef ref = (DialogRef) listener;
                    return new MessageViewHolder(TripHelper.inflateViewInGroup(group, R.layout.notification_center_message_row), ref);
                }
            default:
                {
                    GeofenceDialogHelper callback = (GeofenceDialogHelper) listener;
                    RecyclerView.ViewHolder holder;
                    if (viewType == 10) {
                        View view = TripHelper.inflateViewInGroup(group, R.layout.guide_tour_and_activities_more_item_row);
                        // The whole footer row is the click target, and its clicks are routed back
                        // through this adapter.
                        view.setOnClickListener(new ActionClickListener(this, 12));
                        holder = new FooterViewHolder(view);
                    } else {
                        // extra2 must already hold the PriceFormatter at this point, because the
                        // holder receives it when it is created, not when it is bound.
                        holder = new TourViewHolder((PriceFormatter) extra2,
                                TripHelper.inflateViewInGroup(group, R.layout.guide_tour_and_activities_row), callback);
                    }
                    return holder;
                }
        }
    }

    public void release() {
        // Empties the list. Kind 0 also drops both formatters, while kind 1 keeps its helper and
        // price formatter.
        submitList(null, null);
        switch (kind) {
            case 0:
                extra2 = null;
                secondary = null;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.kind) {
            case 0:
                {
                    MessageViewHolder holder = (MessageViewHolder) viewHolder;
                    NotificationMessage message = (NotificationMessage) getItem(position);
                    // Edit mode is read from the dialog in the base class's extra field on every
                    // bind, so a change shows only on rows bound after it.
                    boolean editMode = ((DialogRef) this.extra).notificationCenterDialog.editMode;
                    DateTimeFormatter timeFormatter = (DateTimeFormatter) this.secondary;
                    DateTimeFormatter dateFormatter = (DateTimeFormatter) extra2;
                    TextView iconView = holder.iconText;
                    TextView messageView = holder.messageText;
                    TextView dateView = holder.dateText;
                    TextView infoView = holder.infoText;
                    if (message != null) {
                        holder.message = message;
                        holder.documentId = message.getDocumentSnapshotId();
                        Context context = messageView.getContext();
                        messageView.setText(message.Body);
                        iconView.setText(message.getIcon());
                        iconView.setTextColor(message.getRiskAlertTextColor(context));
                        String additionalText = message.getAdditionalText(context);
                        if (AppUtils.isBlank(additionalText)) {
                            infoView.setVisibility(View.GONE);
                        } else {
                            // With a data URL, the icon glyph is appended after a space and drawn
                            // in the icon font.
                            if (AppUtils.isNotBlank(message.getDataUrl())) {
                                String text = new StringBuilder(additionalText).append(" ")
                                        .append(context.getString(R.string.webSiteIcon)).toString();
                                // start is the index of the added space, so the span covers the
                                // space and the glyph. With additionalText "Hotel" (5 chars) and a
                                // one-character icon string, text is 7 long and the span runs from
                                // 5 to 7.
                                int start = additionalText.length();
                                int end = text.length();
                                Typeface typeface = FontCache.getIconFont(context);
                                SpannableString string = new SpannableString(text);
                                try {
                                    string.setSpan(new TypefaceSpan(typeface), start, end, 34);
                                } catch (Exception e) {
                                    AnalyticsLogger2.logNonFatal(e.getMessage() + ":" + text + "s:" + start + "e:" + end);
                                }
                                infoView.setText(string, TextView.BufferType.SPANNABLE);
                            } else {
                                infoView.setText(additionalText, TextView.BufferType.NORMAL);
                            }
                            infoView.setVisibility(View.VISIBLE);
                        }
                        // A message whose local date equals today shows the Today string plus the
                        // time, lowercased. One from the previous day shows the Yesterday string
                        // plus the time. Older ones go through dateFormatter in the system zone.
                        if (DateUtils.toZonedDateTime(message.createdAt).toLocalDate().isEqual(LocalDate.now())) {
                            dateView.setText((context.getString(R.string.Today) + " "
                                    + timeFormatter.format(DateUtils.toZonedDateTime(message.createdAt))).toLowerCase());
                        } else if (DateUtils.isYesterday(message.createdAt)) {
                            dateView.setText((context.getString(R.string.Yesterday) + " "
                                    + timeFormatter.format(DateUtils.toZonedDateTime(message.createdAt))).toLowerCase());
                        } else {
                            Date createdAt = message.createdAt;
                            // A message without a creation time gets an empty stamp instead of
                            // keeping the text a recycled row showed before.
                            if (createdAt != null) {
                                dateView.setText(dateFormatter.format(ZonedDateTime.ofInstant(createdAt.toInstant(),
                                        ZoneId.systemDefault())));
                            } else {
                                dateView.setText("");
                            }
                        }
                        // Set on every bind, because holders are reused between messages.
                        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        // Binding counts as reading: an unread message is marked read by its
                        // document id as soon as its row is bound.
                        if (!message.read) {
                            GuideUtils.markMessageRead(message.getDocumentSnapshotId());
                        }
                    }
                    return;
                }
            default:
                // The "more" row has nothing to bind, because its view is fully set up in
                // createViewHolder.
                if (getItemViewType(position) != 10) {
                    ((TourViewHolder) viewHolder).bind((VisitCursorItem) getItem(position));
                }
                return;
        }
    }
}

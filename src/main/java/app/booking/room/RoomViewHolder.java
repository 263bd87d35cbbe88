/*
 * Binds a RoomInfo to a room card. The constructor looks up every child view once, hides the two
 * collapsible sections and attaches their toggles. bindRoom then fills the text and sets
 * visibility field by field. A blank room type, reservation code, benefits, cancellation
 * conditions or comment hides that part of the card. The comment is rendered as styled HTML whose
 * links go to the URL listener passed in. The reservation code view gets a long-press listener
 * that reads back whatever text bindRoom last set.
 */
package app.booking.room;

import android.content.res.Resources;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.list.ClickableViewHolder;
import app.schedule2.WebUtils;
import v1.ColorUtils;
import app.ui.actions.ClickDispatcher;
import app.util3.AppUtils;
import app.util3.UrlClickListener;

import com.globus.avalon.guides.R;

import ui.listadapter.DiffItem;

public final class RoomViewHolder extends ClickableViewHolder {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Receives clicks on the link spans that bindRoom builds from the comment HTML.
     */
    public final UrlClickListener linkHandler;
    public final TextView userName, roomTypeView, reservationCodeView, benefitsView, cancellationConditionsView,
            commentView;
    public final View  reservationCodeGroup, roomTypeGroup, benefitsTitle, cancellationConditionsTitle;
    public final View topSpace;

    public RoomViewHolder(View view, UrlClickListener urlClickListener) {
        super(view);
        linkHandler = urlClickListener;

        topSpace = view.findViewById(R.id.topSpace);
        userName = view.findViewById(R.id.userNameTV);
        // The name view is made visible here and bindRoom never hides it, so an empty name still
        // takes up its line.
        userName.setVisibility(View.VISIBLE);
        roomTypeView = view.findViewById(R.id.roomTypeTV);
        reservationCodeView = view.findViewById(R.id.reservationCodeTV);
        // The listener keeps this holder and reads the code view's text at long-press time, so it
        // stays correct after rebinding without being replaced.
        reservationCodeView.setOnLongClickListener(new ReservationCodeCopyListener(this));
        reservationCodeGroup = view.findViewById(R.id.reservationCodeGroup);
        roomTypeGroup = view.findViewById(R.id.roomTypeGroup);

        benefitsView = view.findViewById(R.id.benefitsTV);
        benefitsTitle = view.findViewById(R.id.benefitsTitleLL);
        View benefitsDropDown = view.findViewById(R.id.benefitsDropDownIV);
        // Title and body both start hidden. bindRoom shows only the title, so the body stays
        // collapsed until the title's click listener acts on it.
        benefitsTitle.setVisibility(View.GONE);
        benefitsView.setVisibility(View.GONE);
        // The dispatcher is given the body and its arrow view, so a click on the title can act on
        // both.
        benefitsTitle.setOnClickListener(new ClickDispatcher(benefitsView, benefitsDropDown, 24));

        cancellationConditionsView = view.findViewById(R.id.cancellationConditionsTV);
        cancellationConditionsTitle = view.findViewById(R.id.cancellationConditionsTitleLL);
        View ccDropDown = view.findViewById(R.id.cancellationConditionsDropDownIV);
        cancellationConditionsTitle.setVisibility(View.GONE);
        cancellationConditionsView.setVisibility(View.GONE);
        cancellationConditionsTitle.setOnClickListener(new ClickDispatcher(cancellationConditionsView,
                ccDropDown, 24));

        commentView = view.findViewById(R.id.commentRefTV);
    }

    @Override
    public void bindItem(DiffItem item) {
        // The cast is unchecked, so the adapter must pass only RoomInfo items to this holder.
        bindRoom((RoomInfo) item);
    }

    public void bindRoom(RoomInfo room) {
        // room must not be null: the reads of its fields below dereference it whether or not this
        // check passes.
        if (room != null) {
            item = room;
        }
        View topSpace = this.topSpace;
        TextView userName = this.userName;
        TextView roomTypeView = this.roomTypeView;
        View roomTypeGroup = this.roomTypeGroup;
        View reservationCodeGroup = this.reservationCodeGroup;
        TextView reservationCodeView = this.reservationCodeView;
        TextView benefitsView = this.benefitsView;
        View benefitsTitle = this.benefitsTitle;
        TextView cancellationConditionsView = this.cancellationConditionsView;
        View cancellationConditionsTitle = this.cancellationConditionsTitle;
        TextView commentView = this.commentView;

        int roomId = room.roomId;
        final String commentRef = room.comment;
        String cancellationConditions = room.cancellationConditions;
        String benefits = room.benefits;
        String reservationCode = room.reservationCode;
        final String roomType = room.roomType;

        // top space is hidden for the first room
        topSpace.setVisibility(roomId <= 1 ? View.GONE : View.VISIBLE);
        // roomName may be null and is then shown as empty text.
        String roomName = AppUtils.nonNullOr(room.roomName, "");
        userName.setText(roomName);

        // isBlank covers both the null stored when the room type is switched off and an empty
        // string, so either one hides the group.
        if (AppUtils.isBlank(roomType)) {
            roomTypeGroup.setVisibility(View.GONE);
        } else {
            roomTypeGroup.setVisibility(View.VISIBLE);
            roomTypeView.setText(roomType);
        }

        if (AppUtils.isBlank(reservationCode)) {
            reservationCodeGroup.setVisibility(View.GONE);
        } else {
            reservationCodeGroup.setVisibility(View.VISIBLE);
            reservationCodeView.setText(reservationCode);
        }

        // A blank value hides both title and body. Otherwise the body keeps whatever visibility the
        // click listener last gave it, and rebinding only swaps its text.
        if (AppUtils.isBlank(benefits)) {
            benefitsTitle.setVisibility(View.GONE);
            benefitsView.setVisibility(View.GONE);
        } else {
            benefitsView.setText(benefits);
            benefitsTitle.setVisibility(View.VISIBLE);
        }

        if (AppUtils.isBlank(cancellationConditions)) {
            cancellationConditionsTitle.setVisibility(View.GONE);
            cancellationConditionsView.setVisibility(View.GONE);
        } else {
            cancellationConditionsView.setText(cancellationConditions);
            cancellationConditionsTitle.setVisibility(View.VISIBLE);
        }

        if (AppUtils.isBlank(commentRef)) {
            commentView.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);
            String comment = commentRef;

            // Line breaks in the plain comment are turned into HTML breaks before normalising. The
            // result becomes spans whose links are coloured with mainColor and report clicks to
            // linkHandler.
            String htmlText = AppUtils.normalizeHtml(WebUtils.htmlLineBreaks(comment));
            int linkColor = ColorUtils.getColor(commentView.getContext(), R.color.mainColor);
            Resources resources = commentView.getResources();
            Spanned text = AppUtils.htmlToSpannedStyled(htmlText, true, linkHandler, linkColor, resources);
            commentView.setText(text);
            // Without LinkMovementMethod the TextView would not pass taps on to the link spans.
            commentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}

/*
 * Binds either of two layouts into one shared set of fields: the users_conversation_list_dialog
 * layout, built by inflate and passed to the variant-1 constructor, or another layout whose views
 * come through the thirteen-view constructor that sets variant 0. inflate inflates the dialog
 * without attaching it, looks up each required child by id in a fixed order, binds the included
 * header through TaggedHolder.bind, and stops with a NullPointerException naming the first id it
 * cannot find. Many fields hold a different concrete view type in each variant, so callers must
 * check variant before casting them. titleText and counterText always point at the same view as
 * currentNameText.
 */
package app.misc;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.BaseEditText;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import androidx.viewbinding.ViewBinding;
import app.parcel.TaggedHolder;
import app.guide.sync.GuideSyncHelper;

public final class ConversationListBinding implements ViewBinding {
    // 1 for the conversation list layout, 0 for the other layout sharing this class.
    public final int variant;
    public final ConstraintLayout rootLayout;
    public final View addButton;
    /**
     * Typed as Object because variant 0 stores a ConstraintLayout here while variant 1 stores a
     * TaggedHolder bound from the included header.
     */
    public final Object headerBinding;
    public final TextViewStyleBase currentNameText;
    public final View editButton;
    public final IconTextView goToBottomButton;
    public final View goToBottomParentLayout;
    /**
     * A StickyListHeadersRecyclerGridView in variant 1 and a SquareIconTextView in variant 0; cast
     * only after checking variant.
     */
    public final View recyclerList;
    public final IconTextView sendButton;
    /**
     * A LinearLayout in variant 1 and a RelativeLayout in variant 0, hence the ViewGroup type.
     */
    public final ViewGroup sendLayout;
    public final ViewGroup topBarLayout;
    /**
     * A BaseEditText in variant 1 and a ZoomableImageView in variant 0.
     */
    public final View messageInput;
    /**
     * In variant 0 this holds a WaitingButton, which must therefore be a FrameLayout subtype for
     * the assignment to compile.
     */
    public final FrameLayout waitingLayout;
    /** The title text under the names its users read: the conversation's title (chat) or the picture counter (album). */
    public final TextViewStyleBase titleText;
    /**
     * Same object as currentNameText and titleText in both variants, so a change made through any
     * of the three shows in all of them.
     */
    public final TextViewStyleBase counterText;
    /** Variant 0 (album): the picture navigation row holding the counter (editButton); null in variant 1. */
    public final View counterLayout;
    /** Variant 0 (album): the photo (messageInput, a ZoomableImageView) and the picture-info icon
     * shown in edit mode (recyclerList, the infoIB SquareIconTextView); null in variant 1. */
    public final View imageView;
    /**
     * Same view as recyclerList in variant 0; null in variant 1.
     */
    public final View actionIcon;

    /**
     * Variant 0: the parameter names follow the shared fields, not the views, so for example a
     * ConstraintLayout arrives as addButton and the ZoomableImageView as messageInput. The alias
     * fields are filled from editButton, messageInput and recyclerList.
     */
    public ConversationListBinding(
            ConstraintLayout rootLayout,
            SquareIconTextView goToBottomButton,
            ConstraintLayout addButton,
            ConstraintLayout headerBinding,
            SquareIconTextView goToBottomParentLayout,
            SquareIconTextView recyclerList,
            RelativeLayout sendLayout,
            ZoomableImageView messageInput,
            ConstraintLayout editButton,
            RelativeLayout topBarLayout,
            SquareIconTextView sendButton,
            WaitingButton waitingLayout,
            TextViewStyleBase currentNameText) {
        variant = 0;
        this.titleText = currentNameText;
        this.counterText = currentNameText;
        this.counterLayout = editButton;
        this.imageView = messageInput;
        this.actionIcon = recyclerList;
        this.rootLayout = rootLayout;
        this.goToBottomButton = goToBottomButton;
        this.addButton = addButton;
        this.headerBinding = headerBinding;
        this.goToBottomParentLayout = goToBottomParentLayout;
        this.recyclerList = recyclerList;
        this.sendLayout = sendLayout;
        this.messageInput = messageInput;
        this.editButton = editButton;
        this.topBarLayout = topBarLayout;
        this.sendButton = sendButton;
        this.waitingLayout = waitingLayout;
        this.currentNameText = currentNameText;
    }

    /**
     * Variant 1, called by inflate with the views found in the dialog; the alias fields with no
     * counterpart there are set to null.
     */
    public ConversationListBinding(
            ConstraintLayout rootLayout,
            IconTextView addButton,
            TaggedHolder headerBinding,
            TextViewStyleBase currentNameText,
            IconTextView editButton,
            IconTextView goToBottomButton,
            FrameLayout goToBottomParentLayout,
            StickyListHeadersRecyclerGridView recyclerList,
            IconTextView sendButton,
            LinearLayout sendLayout,
            LinearLayout topBarLayout,
            BaseEditText messageInput,
            FrameLayout waitingLayout) {
        variant = 1;
        this.titleText = currentNameText;
        this.counterText = currentNameText;
        this.counterLayout = null;
        this.imageView = null;
        this.actionIcon = null;
        this.rootLayout = rootLayout;
        this.addButton = addButton;
        this.headerBinding = headerBinding;
        this.currentNameText = currentNameText;
        this.editButton = editButton;
        this.goToBottomButton = goToBottomButton;
        this.goToBottomParentLayout = goToBottomParentLayout;
        this.recyclerList = recyclerList;
        this.sendButton = sendButton;
        this.sendLayout = sendLayout;
        this.topBarLayout = topBarLayout;
        this.messageInput = messageInput;
        this.waitingLayout = waitingLayout;
    }

    /**
     * attachToRoot is false, so parent only supplies layout parameters and the caller must add
     * getRoot to a container itself.
     */
    public static ConversationListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.users_conversation_list_dialog, parent, false);
        // id always holds the id of the last lookup, so after a break it names the view that was
        // missing.
        int id;
        // Every lookup leaves this block as soon as it finds null; only a complete set of views
        // reaches the return inside it.
        missingId: {
            id = R.id.addBtn;
            IconTextView addButton = (IconTextView) ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            // The header include is checked for presence first, so TaggedHolder.bind only ever
            // runs on a view that exists.
            id = R.id.backInc;
            View backInc = ViewBindings.findChildViewById(rootView, id);
            if (backInc == null) {
                break missingId;
            }
            TaggedHolder headerBinding = TaggedHolder.bind(backInc);

            id = R.id.currentSendNameTV;
            TextViewStyleBase currentNameText = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
            if (currentNameText == null) {
                break missingId;
            }

            id = R.id.editBtn;
            IconTextView editButton = (IconTextView) ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.goToBottomBtn;
            IconTextView goToBottomButton = (IconTextView) ViewBindings.findChildViewById(rootView, id);
            if (goToBottomButton == null) {
                break missingId;
            }

            id = R.id.goToBottomParentFL;
            FrameLayout goToBottomParentLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (goToBottomParentLayout == null) {
                break missingId;
            }

            id = R.id.recyclerViewList;
            StickyListHeadersRecyclerGridView recyclerList =
                    (StickyListHeadersRecyclerGridView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            id = R.id.sendBtn;
            IconTextView sendButton = (IconTextView) ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            id = R.id.sendLayout;
            LinearLayout sendLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sendLayout == null) {
                break missingId;
            }

            id = R.id.top_bar_layout;
            LinearLayout topBarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (topBarLayout == null) {
                break missingId;
            }

            id = R.id.userMessage;
            BaseEditText messageInput = (BaseEditText) ViewBindings.findChildViewById(rootView, id);
            if (messageInput == null) {
                break missingId;
            }

            id = R.id.waitingFL;
            FrameLayout waitingLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (waitingLayout == null) {
                break missingId;
            }

            // The cast assumes the top view of the inflated layout is a ConstraintLayout;
            // otherwise it throws ClassCastException.
            return new ConversationListBinding((ConstraintLayout) rootView, addButton, headerBinding,
                    currentNameText, editButton, goToBottomButton, goToBottomParentLayout, recyclerList,
                    sendButton, sendLayout, topBarLayout, messageInput, waitingLayout);
        }
        // getResourceName gives the full package:type/name form, so if sendBtn were absent the
        // message would end in id/sendBtn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final View getRoot() {
        // Both branches return the same view, so the variant never changes the root.
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

}

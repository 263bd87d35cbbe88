/*
 * Adapter for a chat list whose rows may be ChatUser objects or other items, with blocked users
 * acting as sticky section headers. userAt turns any row into a ChatUser or null, and every header
 * and view-type method builds on that result. getItemViewType chooses one of four holder types
 * from the user's flags, and createViewHolder inflates the matching layout. It also passes the
 * click callback to group and thread rows. The sticky header holder is built the same way as the
 * in-list header row, so both use the same layout.
 */
package app.chat3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.chat4.ChatUser;
import app.chat4.UserProfile;

import app.chat.thread.ChatThreadViewHolder;

import app.decor.StickyHeaderAdapter;

import app.guide.subject.SubjectViewHolder;

import ui.viewholder.BaseViewHolder;

import app.support.TripHelper;

import app.trip.holder.ItemViewHolder;

import app.util3.AppUtils;

import ui.listadapter.BindingAdapter;

import ui.listadapter.Consumer2;

public final class ChatHeaderAdapter extends BindingAdapter
        implements StickyHeaderAdapter  {

    /**
     * Uses the same layout and second argument (8) as the HEADER_ITEM_VIEW_TYPE branch of
     * createViewHolder, so the floating header matches the in-list header row.
     */
    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new SubjectViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.chat_header_view_holder), 8);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int headerId) {
        // The header id is looked up through userAt as if it were a list position, so a row that
        // is not a ChatUser gives null here, and null is what gets bound.
        ChatUser profile = userAt(headerId);
        ((BaseViewHolder) viewHolder).bind(profile);
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public long getHeaderId(int position) {
        ChatUser profile = userAt(position);
        // A blocked user's id marks the start of a header, and -1 means no header; for example, a
        // blocked user with id 42 gives 42, while a thread row or an unblocked user gives -1.
        return profile != null && profile.isBlocked ? profile.id() : -1L;
    }

    @Override
    public long getHeaderKey(int position) {
        // Follows exactly the same rule as getHeaderId, so the header key and the header id always
        // agree for a position.
        ChatUser profile = userAt(position);
        return profile != null && profile.isBlocked ? profile.id() : -1L;
    }

    @Override
    public boolean isHeader(int position) {
        ChatUser profile = userAt(position);
        return profile != null && profile.isBlocked;
    }

    @Override
    public int getItemViewType(int position) {
        ChatUser profile = userAt(position);

        // The order of checks decides ties: muted is tested before blocked, so a user who is both
        // muted and blocked gets the muted row type, even though isHeader still reports true for
        // that row.
        if (profile == null)
            return THREAD_ITEM_VIEW_TYPE;
        if (profile.isMuted)
            return MUTED_ITEM_VIEW_TYPE;
        if (profile.isBlocked)
            return HEADER_ITEM_VIEW_TYPE;
        if (profile.isVerified)
            return GROUP_ITEM_VIEW_TYPE;

        return THREAD_ITEM_VIEW_TYPE;
    }

    @Override
    public int getSpanIndex(int position) {
        // Span index and header position are the adapter position itself, and there is one span.
        return position;
    }

    @Override
    public int getHeaderPosition(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isNullOrEmpty(differ.getCurrentList());
    }

    @Override
    public boolean isStickyEnabled() {
        return true;
    }


    /**
     * Values returned by getItemViewType and matched in createViewHolder; any other value falls
     * through to the thread holder.
     */
    private static final int HEADER_ITEM_VIEW_TYPE = 0;
    private static final int GROUP_ITEM_VIEW_TYPE = 1;
    private static final int THREAD_ITEM_VIEW_TYPE = 2;
    private static final int MUTED_ITEM_VIEW_TYPE = 3;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object callback) {
        // Unchecked cast; only the group and thread holders receive this callback, while muted and
        // header rows get none.
        var clickCallback = (Consumer2<UserProfile>) callback;
        // Muted rows reuse the message item layout but force its title visible and show the
        // no-Internet string.
        if (viewType == MUTED_ITEM_VIEW_TYPE) {
            var itemView = TripHelper.inflateViewInGroup(parent,
                    R.layout.chat_header_message_item);
            var viewHolder = new ItemViewHolder(itemView, 1);
            var tvTitle = (TextView) itemView.findViewById(R.id.list_header_title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.You_are_not_connected_to_the_Internet);
            return viewHolder;
        }
        if (viewType == HEADER_ITEM_VIEW_TYPE) {
            return new SubjectViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.chat_header_view_holder), 8);
        }
        if (viewType == GROUP_ITEM_VIEW_TYPE) {
            return new SubjectViewHolder(9,
                    TripHelper.inflateViewInGroup(parent, R.layout.chat_group_thread_items), clickCallback);
        }
        // Reached for THREAD_ITEM_VIEW_TYPE and for any unmatched view type.
        return new ChatThreadViewHolder(1,
                TripHelper.inflateViewInGroup(parent, R.layout.chat_thread_view_holder), clickCallback);
    }

    public ChatHeaderAdapter(Object differ) {
        super(differ);
    }

    /** The row's user, or null for a row that is no user (a thread). */
    public final ChatUser userAt(int position) {
        Object item = getItem(position);
        return item instanceof ChatUser ? (ChatUser) item : null;
    }
}

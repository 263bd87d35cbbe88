/*
 * Cursor-backed adapter for the browser list. Each row is either a picture row or a plain row,
 * chosen by whether the row's picture value is blank, and the holder created for that type binds
 * the cursor row. It keeps its host fragment so holders can read its settings and open items, and
 * it marks the fragment's data as changing whenever a new cursor is swapped in.
 */
package app.guides.browser;

import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import app.list2.CursorRecyclerAdapter;
import app.support.TripHelper;
import app.util3.AppSettings;
import app.util3.AppUtils;

public final class BrowserAdapter extends CursorRecyclerAdapter {

    public final BaseBrowserFragment fragment;

    public BrowserAdapter(BaseBrowserFragment host) {
        fragment = host;
        AppSettings.getInstance(host.getContext());
    }

    // 1010: row with a picture, 1011: row without one
    @Override
    public final int getItemViewType(int position) {
        // The type is worked out from the cursor on every call, so binding uses the same test as
        // holder creation.
        final String imagePath = g_2.L("ZA_ZPICTURE", (Cursor) this.getItem(position));
        if (AppUtils.isBlank(imagePath)) {
            return 1011;
        }
        return 1010;
    }

    @Override
    public final void bindCursorToViewHolder(RecyclerView.ViewHolder genericHolder,
                                             Cursor cursor, int position) {
        // The cast relies on onCreateViewHolder having made a PictureRowHolder for type 1010.
        if (getItemViewType(position) == 1010) {
            ((PictureRowHolder) genericHolder).bind((Cursor) this.getItem(position));
        } else {
            ((RowHolder) genericHolder).bind((Cursor) this.getItem(position));
        }
    }

    @Override
    public final Cursor swapCursor(Cursor newCursor) {
        // Raised before the swap so that updateHeading leaves alone the rows that are about to
        // rebind.
        fragment.dataChanging = true;
        return super.swapCursor(newCursor);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1010) {
            return new PictureRowHolder(this,
                    TripHelper.inflateViewInGroup(parent,
                            R.layout.guide_browser_list_activity_row_around_picture));
        }
        return new RowHolder(this,
                TripHelper.inflateViewInGroup(parent,
                        R.layout.guide_browser_list_activity_row_around_no_picture));
    }
}

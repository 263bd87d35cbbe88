/*
 * Feeds cursor rows into a RecyclerView of guide entries, splitting the list into section headers
 * and several kinds of place rows. getItemViewType inspects the row at each position and returns a
 * type code. onCreateViewHolder turns that code, together with the flags given to the constructor,
 * into a layout and a holder class. bindCursorToViewHolder then sends header positions to
 * bindHeaderViewHolder, and passes the grouping flag, the user's location and the row to every
 * other holder that implements LocationCursorListener. Header keys and row ids both come from the
 * same g_2.H call on KEY_SEPARATOR_ID.
 */
package app.browser;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cursor3.CursorRecyclerAdapter;
import app.poi2.PriceFormatter;
import app.guide.list.CityAreaAdapter;
import app.guide2.GuideBrowserFragment;
import app.list2.LocationCursorListener;
import app.poilist.DetailedPoiViewHolder;
import app.poilist.DistancePoiViewHolder;
import app.poilist.FavoritePoiViewHolder;
import app.poilist.PicturePoiViewHolder;
import app.poilist.PriceRangeBinderViewHolder;
import app.poilist.PriceRangePoiViewHolder;
import app.poilist.SeparatorViewHolder;
import app.poi2.SubjectItem;
import app.util3.AppUtils;
import app.support.TripHelper;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

public class BrowserAdapter extends CursorRecyclerAdapter {
    /**
     * Only its categoryCount is used here, handed to the place-row holders, or -1 when this is
     * null.
     */
    public final SubjectItem category;
    public String sectionName;
    /** The list is sorted by city area or municipality, so rows are grouped by it. */
    public boolean isCityArea;
    public final boolean showIcons;
    /**
     * When set, every row that has a picture is shown with one and the "_new" layouts are used,
     * including the no-picture variant for plain rows.
     */
    public final boolean showPicture;
    public final int viewMode;
    /**
     * Not final: holders receive the current value each time a row is bound, so a new location
     * only reaches rows bound after the change.
     */
    public Location userLocation = null;
    public final PriceFormatter listener;
    /**
     * Passed unchanged into every place-row holder except the picture binder.
     */
    public final GuideBrowserFragment rowStyle;
    public final boolean showDistance;

    /**
     * mode becomes viewMode, while viewType goes to the superclass, whose viewType field the
     * holders receive later; both are plain ints, so their order matters.
     */
    public BrowserAdapter(int mode,
                          SubjectItem subjectItem,
                          Location location, boolean showIcons,
                          boolean showDistance, boolean showPic,
                          int viewType,
                          PriceFormatter listener,
                          GuideBrowserFragment style) {
        super(viewType);
        this.showPicture = showPic;
        this.rowStyle = style;
        this.userLocation = location;
        this.showDistance = showDistance;
        this.showIcons = showIcons;
        this.listener = listener;
        this.viewMode = mode;
        this.category = subjectItem;
    }

    @Override // app.cursor3.CursorRecyclerAdapter
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        return new SeparatorViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.browser_header_row));
    }

    @Override // app.cursor3.CursorRecyclerAdapter
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
        // A null holder leaves the row unbound instead of failing on itemView.
        if (separatorViewHolder == null) {
            return;
        }
        Context context = separatorViewHolder.itemView.getContext();
        String others = AppUtils.nonNullOr(context.getString(R.string.Others), "");
        // Worked example: a null name becomes "" and then the Others text; a name of "_none_" has
        // that token replaced by the Others text.
        String replace = AppUtils.nonNullOr(g_2.L("KEY_SEPARATOR_NAME", (Cursor) getItem(position)), "").replace("_none_", others);
        String title = replace.isEmpty() ? others : replace;
        // A title equal to the localized _none_ string, in any letter case, is also shown as
        // Others.
        if (context.getString(R.string._none_).equalsIgnoreCase(title)) {
            title = others;
        }
        separatorViewHolder.separatorView.setText(title);
    }

    @Override // app.cursor3.CursorRecyclerAdapter
    public final long getHeaderKey(int position) {
        // Same value as getIdFromCursor, so a row's id and its header key agree.
        return g_2.H("KEY_SEPARATOR_ID", (Cursor) getItem(position));
    }

    @Override // app.cursor3.CursorRecyclerAdapter
    public final boolean isHeader(int position) {
        return getItemViewType(position) == 0;
    }

    // 0 is a section header, 1009/1011 are tours with/without a picture, 1010 rows with a picture, 1001 plain rows.
    @Override
    public final int getItemViewType(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // A missing, closed or unpositioned cursor falls back to the plain row type 1001.
        if (cursor != null && !cursor.isClosed() && cursor.getPosition() != -1) {
            // Headers exist only while isCityArea is set; otherwise section rows are laid out as
            // ordinary rows.
            if (this.isCityArea && g_2.H("IS_SECTION_TYPE", cursor) == 1) {
                return 0;
            }
            // Worked example: a tour with a non-blank ZA_ZPICTURE and ZSHOW_PICTURE 1 gives 1009
            // even when showPicture is false. An accommodation row with a blank picture gives 1010
            // once showPicture is true. A row with no picture and no accommodation type falls
            // through to 1001.
            boolean hasPicture = (!AppUtils.isBlank(g_2.L("ZA_ZPICTURE", cursor)) || "accommodation".equalsIgnoreCase(g_2.L("ZSUBJECT_ZTYPE", cursor))) && (this.showPicture || g_2.H("ZSHOW_PICTURE", cursor) == 1);
            if ("tour".equalsIgnoreCase(g_2.L("ZSUBJECT_ZTYPE", cursor))) {
                return hasPicture ? 1009 : 1011;
            }
            if (hasPicture) {
                return 1010;
            }
        }
        return 1001;
    }

    @Override // app.cursor3.CursorRecyclerAdapter
    public void bindCursorToViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        // Both branches read the row from getItem(position), not from the cursor argument; holders
        // that do not implement LocationCursorListener are left unbound.
        if (getItemViewType(position) == 0) {
            bindHeaderViewHolder(holder, position);
        } else if (holder instanceof LocationCursorListener) {
            ((LocationCursorListener) holder).onLocationCursorResult(this.isCityArea, this.userLocation, (Cursor) getItem(position));
        }
    }

    @Override // app.cursor3.CursorRecyclerAdapter
    public final long getIdFromCursor(Cursor cursor) {
        return g_2.H("KEY_SEPARATOR_ID", cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // Each code maps to one holder: 1009 to PriceRangeBinderViewHolder, 1011 to
        // PriceRangePoiViewHolder, and 1010 to DistancePoiViewHolder. Any other code gets
        // DetailedPoiViewHolder when showPicture is set, else FavoritePoiViewHolder.
        if (itemType == 0) {
            return createHeaderViewHolder(viewGroup);
        }
        SubjectItem subjectItem = this.category;
        if (itemType == 1009) {
            // A 1009 row can come from ZSHOW_PICTURE alone, so the layout still follows
            // showPicture: when it is false the older tour layout is used and the holder gets
            // false.
            if (this.showPicture) {
                return new PriceRangeBinderViewHolder(this.listener, true, this.viewMode, this.viewType, this.rowStyle, TripHelper.inflateViewInGroup(viewGroup, R.layout.guide_browser_list_activity_tour_item_row_new));
            }
            return new PriceRangeBinderViewHolder(this.listener, false, this.viewMode, this.viewType, this.rowStyle, TripHelper.inflateViewInGroup(viewGroup, R.layout.guide_browser_list_activity_tour_item_row));
        }
        if (itemType == 1011) {
            boolean picture = this.showPicture;
            View view = TripHelper.inflateViewInGroup(viewGroup, picture ? R.layout.guide_browser_list_activity_tour_item_row_new : R.layout.guide_browser_list_activity_tour_item_row);
            return new PriceRangePoiViewHolder(this.viewMode, picture, this.listener, this.rowStyle, view);
        }
        int rowLayout = R.layout.guide_browser_list_activity_row;
        if (itemType == 1010) {
            int categoryCount = subjectItem != null ? subjectItem.categoryCount : -1;
            // Checks the adapter's class, not the isCityArea field, so only CityAreaAdapter
            // instances pass true.
            boolean cityArea = this instanceof CityAreaAdapter;
            int viewType = this.viewType;
            boolean picture = this.showPicture;
            View view = TripHelper.inflateViewInGroup(viewGroup, picture ? R.layout.guide_browser_list_activity_row_new : rowLayout);
            DistancePoiViewHolder distancePoiViewHolder = new DistancePoiViewHolder(categoryCount, this.viewMode, this.showIcons, this.showDistance, cityArea, picture, this.rowStyle, view);
            // The picture binder is built on the same view, so both holders act on one row layout.
            distancePoiViewHolder.binder = new PicturePoiViewHolder(picture, false, viewType, view);
            return distancePoiViewHolder;
        } else if (this.showPicture) {
            int categoryCount = subjectItem != null ? subjectItem.categoryCount : -1;
            boolean cityArea = this instanceof CityAreaAdapter;
            return new DetailedPoiViewHolder(categoryCount, this.viewMode, this.showIcons, this.showDistance, cityArea, true, this.rowStyle, TripHelper.inflateViewInGroup(viewGroup, R.layout.guide_browser_list_activity_row_new_no_picture));
        } else {
            int categoryCount = subjectItem != null ? subjectItem.categoryCount : -1;
            boolean cityArea = this instanceof CityAreaAdapter;
            int viewType = this.viewType;
            GuideBrowserFragment guideBrowserFragment = this.rowStyle;
            View view = TripHelper.inflateViewInGroup(viewGroup, rowLayout);
            return new FavoritePoiViewHolder(categoryCount, this.viewMode, this.showIcons, this.showDistance, cityArea, viewType, guideBrowserFragment, view);
        }
    }
}

/*
 * Shared base for list screens that show places as rows in a vertical recycler list, where each
 * row can turn a compass arrow toward its place. onCreate reads the subject, the category count
 * and the distance-unit setting. onViewCreated builds the list and attaches a BrowserAdapter, then
 * gets the subclass's view model from createViewModel and passes it straight to loadData, so a
 * subclass must have its own arguments read by then. updateHeading walks the visible rows and
 * turns each row's compass using the coordinates its RowHolder stored when it was bound. onDestroy
 * drops the list, adapter and view model references.
 */
package app.guides.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListScrollListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import geo.CoordinateUtils;
import app.trip.util.TripUtils;
import app.prefs.UserPrefs;
import app.util3.AppUtils;
import fragments.LocationAwareFragment;

import java.util.ArrayList;

public abstract class BaseBrowserFragment<VIEW_MODEL extends AndroidViewModel> extends LocationAwareFragment {

    public String subjectSymbol;

    public int currentSubject;

    public int categoryCount;

    public StickyListHeadersRecyclerGridView recyclerView;

    public BrowserAdapter adapter;

    public AndroidViewModel viewModel;

    /**
     * True when the user prefers metric distances; RowHolder.bind passes it to the distance
     * formatter.
     */
    public boolean settings;

    /**
     * Starts true so updateHeading does nothing before data arrives; BrowserAdapter.swapCursor
     * sets it true again on every cursor swap.
     */
    public boolean dataChanging = true;

    /**
     * Copied from usesLocation in onViewCreated; while it is false, rows hide their compass and
     * updateHeading returns at once.
     */
    public boolean useCompass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Bundle args = getArguments();
        if (args != null) {
            subjectSymbol = args.getString("SUBJECT_SYMBOL");
            categoryCount = args.getInt("ZCATEGORY_COUNT");
            currentSubject = args.getInt("KY_CURRENT_SUBJECT");
        }
        settings = UserPrefs.isMetricDistanceUnit(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.clearRecyclerItems(recyclerView);
        recyclerView = null;
        AppUtils.cancelQuietly(adapter);
        adapter = null;
        subjectSymbol = null;
        viewModel = null;
    }

    public abstract AndroidViewModel createViewModel();

    public abstract void loadData(AndroidViewModel viewModel);

    public abstract void openItem(
            int poiId, int cityPoiId, int position, String subjectType, boolean selected);

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerViewList);
        // In right-to-left layouts the whole list is mirrored around its vertical axis.
        if (TripUtils.isRtlLayout(getContext()))
            recyclerView.setRotationY(180);
        final RecyclerView list = recyclerView;
        final Context context = getContext();
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        app.util.AppUtils.addSpacingDecoration(list, context.getResources(), true, 38);
        ListScrollListener listener = new ListScrollListener(this, 2);
        // drop an earlier registration of the listener before adding it
        recyclerView.removeOnScrollListener(listener);
        recyclerView.addOnScrollListener(listener);
        // Must be set before the adapter is created, because rows read it when they are bound.
        useCompass = this.usesLocation();
        adapter = new BrowserAdapter(this);
        recyclerView.setAdapter(adapter);
        // createViewModel runs before loadData, so the subclass attaches its observer before the
        // load task is started.
        viewModel = createViewModel();
        loadData(viewModel);
    }

    @Override
    public abstract boolean usesLocation();

    @Override
    public final void updateHeading(float averageHeading) {
        // Skips the work while the cursor is changing, when compass use is off, or when the
        // fragment is hidden.
        if (dataChanging || !useCompass || !isVisible()) return;
        int first = recyclerView.getFirstVisiblePosition();
        int last = recyclerView.getLastVisiblePosition() + 1;
        // last starts one past the last visible position and is pulled back when it reaches the
        // child count; for example, with first 0, last visible 4 and 5 children, last becomes 5,
        // then 4, and the loop covers rows 0 to 4.
        if (last >= recyclerView.getChildCount()) last--;
        for (int i = first; i <= last; i++) {
            final int index = i - first;
            // The index check guards against fewer child views than positions, and the state is
            // checked again on each row.
            if (index >= recyclerView.getChildCount() || dataChanging || !isVisible())
                return;
            // Each row view carries its RowHolder as its tag, which the RowHolder constructor
            // sets.
            RowHolder holder = ((RowHolder) recyclerView.getChildAt(index).getTag());
            if (holder.compassView != null) {
                // Rows with no valid coordinate get an invisible compass instead of a rotation.
                if (!CoordinateUtils.isValidCoordinate(holder.latitude, holder.longitude)) {
                    holder.compassView.setVisibility(View.INVISIBLE);
                } else {
                    double correctedAzimuth = headingState.correctedBearing(
                            holder.latitude, holder.longitude, averageHeading);
                    holder.compassView.setNorthOrientation((float) correctedAzimuth);
                }
            }
        }
    }
}

package app.trip.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch5.MultiRoleHandler;

import app.guide.view.ItemCallback;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.misc.RatingBinder;

import app.sync.AppUtils;

import app.zalvalia.ZalvaLiaDialog;

import app.ui.refresh.RefreshListener;

import app.widget.ItemClickListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.trip.activity.TripActivity;

import trip.create.TripCreateDialog;

/**
 * Handles fab item clicks, pull-to-refresh and window insets for TripActivity.
 */
public final class TripActivityListener implements ItemCallback, RefreshListener, ItemClickListener
{
    public final TripActivity activity;

    public TripActivityListener(final TripActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(final View view) {
        final int noFlags = TripActivity.NO_FLAGS;
        final FragmentActivity activity = this.activity;
        // Both the title and its container open the same dialog, so either view can be the click
        // target.
        if (view.getId() == R.id.fabImportTitleTV || view.getId() == R.id.fabImportLL) {
            ZalvaLiaDialog.newInstance(48976, activity.getSupportFragmentManager());
        }
        else if (view.getId() == R.id.fabCreateTitleTV || view.getId() == R.id.fabCreateLL) {
            TripCreateDialog.showCreateDialog(true, activity.getSupportFragmentManager());
        }
    }

    @Override
    public void onRefresh() {
        final int noFlags = TripActivity.NO_FLAGS;
        final TripActivity activity = this.activity;
        // Pull-to-refresh schedules the same background sync as event 902.
        AppUtils.scheduleBackgroundWork(false, activity, activity.syncCallback, activity.getApplicationContext());
    }

    @Override
    public void onSelected(final WindowInsetsCompat sessionStore, final Insets insetsSnapshot) {
        final TripActivity activity = this.activity;
        ((ConstraintLayout)((MultiRoleHandler)activity.viewBinding.bottomBinding).target).setPadding(0, 0, 0, insetsSnapshot.bottom);
        activity.pendingState = insetsSnapshot.top;
        ((FrameLayout)((RatingBinder)activity.viewBinding.toolbarBinding).root).setPadding(0, activity.pendingState, 0, 0);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)activity.viewBinding.swipeRefreshLayout;
        final int pendingState = activity.pendingState;
        // c is read before it is set to false below; if it was true, setRefreshing(true) is called
        // again after l().
        final boolean c = swipeRefreshLayout.c;
        swipeRefreshLayout.w0 = 0;
        // x0 takes the same top inset as the toolbar padding.
        swipeRefreshLayout.x0 = pendingState;
        swipeRefreshLayout.G0 = true;
        swipeRefreshLayout.l();
        swipeRefreshLayout.c = false;
        if (c) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }
}

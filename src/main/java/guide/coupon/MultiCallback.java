/*
 * Lets one object serve as several unrelated listener types, with each method casting target to
 * the type that method expects. kind is read only by onStateChanged and isRunning; every other
 * method ignores it, so the class of target has to match the interface through which the caller
 * reaches this object. onStateChanged (for kinds other than 7), isRunning and onComplete first ask
 * TripHelper whether the fragment is unavailable before acting on it.
 */
package guide.coupon;


import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contacts.ContactsListDialog;
import app.guide.view.ItemCallback;
import app.journal.listeners.JournalDataListener;
import app.journal.sync.JournalTaskCallback;
import app.journal3.JournalDataLoader;
import app.map7.StateListener;
import app.map8.AbstractGoogleMapFragment;
import app.state4.RunStatus;
import app.support.TripHelper;
import androidx.work.ExistingWorkPolicy;
import app.ui.action2.MapFragmentBase;
import app.chat.ChatFragment;
import expense.list.ExpenseListDialog;
import places.PlaceSearchDialog;
import travel.delete.DeleteTravelDialog;


import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.map.BaseMapViewActivity;


import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsCompat;












public final class MultiCallback implements ItemCallback, StateListener, SwipeRefreshLayout.OnRefreshListener, RunStatus, JournalDataListener, OnCompleteListener, GoogleMap.OnMapClickListener {
    public final int kind;
    /**
     * The type expected here depends on the method called: PlaceSearchDialog, BaseMapViewActivity
     * or MapFragmentBase, JournalTaskCallback, ExpenseListDialog, JournalDataLoader,
     * ContactsListDialog or AbstractGoogleMapFragment.
     */
    public final Object target;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSelected(WindowInsetsCompat windowInsetsCompat, Insets insets) {
        // Only the top padding changes, and it is set to the top inset; the start, end and bottom
        // padding keep their current values.
        PlaceSearchDialog placeSearchDialog = (PlaceSearchDialog) this.target;
        ((EditTextFrameLayout) placeSearchDialog.binding.secondary).setPadding(((EditTextFrameLayout) placeSearchDialog.binding.secondary).getPaddingStart(), insets.top, ((EditTextFrameLayout) placeSearchDialog.binding.secondary).getPaddingEnd(), ((EditTextFrameLayout) placeSearchDialog.binding.secondary).getPaddingBottom());
    }

    @Override
    public void onStateChanged(boolean z) {
        // Kind 7 expects a BaseMapViewActivity and passes the flag to updateLoading; every other
        // kind treats target as a MapFragmentBase and reports a change in map visibility.
        switch (kind) {
            case 7:
                ((BaseMapViewActivity) target).updateLoading(z);
                return;
        }
        MapFragmentBase fragment = (MapFragmentBase) target;
        if (!TripHelper.isFragmentUnavailable(fragment)) {
            fragment.onMapVisibilityChanged(z);
        }
    }

    @Override
    public boolean isRunning() {
        boolean c;
        // Kind 10 reads the callback's host as an ExpenseListDialog and every other kind reads it
        // as a DeleteTravelDialog. The method returns true while that dialog is still available,
        // so a dialog that has gone away reports that it is not running.
        switch (kind) {
            case 10:
                ExpenseListDialog expenseListDialog = (ExpenseListDialog) ((JournalTaskCallback) this.target).host;
                expenseListDialog.getClass();
                c = TripHelper.isFragmentUnavailable(expenseListDialog);
                break;
            default:
                DeleteTravelDialog deleteTravelDialog = (DeleteTravelDialog) ((JournalTaskCallback) this.target).host;
                deleteTravelDialog.getClass();
                c = TripHelper.isFragmentUnavailable(deleteTravelDialog);
        }
        return !c;
    }

    @Override
    public void onRefresh() {
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        // When d_2.h, given the not-connected string, returns true, the expense work is enqueued
        // with ExistingWorkPolicy.REPLACE and watched by workerObserver under the view lifecycle.
        // Otherwise the refresh indicator is turned off here, because no work was started.
        if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, expenseListDialog)) {
            ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.REPLACE, expenseListDialog.getViewLifecycleOwner(), expenseListDialog.workerObserver, expenseListDialog.getContext());
        } else {
            ((SwipeRefreshLayout) expenseListDialog.binding.swipeRefreshLayout).setRefreshing(false);
        }
    }

    @Override
    public void onDataChanged() {
        Fragment fragment = ((JournalDataLoader) this.target).fragment;
        // The parent is refreshed only when the loader's fragment sits inside a
        // JournalViewFragment.
        if (fragment.getParentFragment() instanceof JournalViewFragment) {
            ((JournalViewFragment) fragment.getParentFragment()).refresh();
        } else {
            fragment.getActivity();
        }
    }

    @Override
    public void onComplete(Task task) {
        ContactsListDialog contactsListDialog = (ContactsListDialog) this.target;
        contactsListDialog.getClass();
        // Failed tasks, and dialogs that are no longer available, are ignored. On success the
        // result is read as a DocumentReference, and its id together with the dialog's keyword
        // opens a chat through the child fragment manager.
        if (TripHelper.isFragmentUnavailable(contactsListDialog) || !task.isSuccessful()) {
            return;
        }
        ChatFragment.newInstance(((DocumentReference) task.getResult()).getId(), contactsListDialog.keyword, contactsListDialog.getChildFragmentManager());
    }

    @Override
    public void onMapClick(LatLng latLng) {
        ((AbstractGoogleMapFragment) this.target).hideBalloon();
    }
}

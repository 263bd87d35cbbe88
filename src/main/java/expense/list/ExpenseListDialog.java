/*
 * Shows the expense list as a dialog fragment: it inflates and binds its layout by hand, fills a
 * sticky-header recycler list through ExpenseListAdapter, and wires add, back, filter, empty-view,
 * swipe-to-delete, pull-to-refresh and send actions. The sort order is read from UserPrefs in
 * onCreate, handed to the adapter in onViewCreated, and pushed to an activity-scoped view model by
 * applySortOrder, whose changes reach orderObserver. When the network is up and the last recorded
 * fetch is missing or older than ten minutes, a background ExpenseWorker job is queued and watched
 * by workerObserver. onDestroy detaches everything built in onViewCreated and nulls the fields.
 */
package expense.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appviewmodel.AppViewModel;
import appviewmodel.AppViewModelFactory;
import app.decor.StickyHeaderDecoration;
import app.dialog.BaseAlertDialogFragment;
import app.dispatch2.MultiTypeHandler;
import app.expense.ExpenseListAdapter;
import app.expense3.ExpenseEditDialog;
import app.expense4.ExpenseField;
import app.poi2.Currency2;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.trip.util.TripUtils;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

import bindings.RegisterDialogBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.expense.workers.ExpenseWorker;

import welvolin.WelvoLinCallback;

import guide.coupon.MultiCallback;

import includes.ListIncludeBinding;
import includes.SimpleViewBinding;

import insets.BarMarginCallback;

import androidx.work.ExistingWorkPolicy;
import journal.holder.InputDataBuilder;

import java.time.Instant;

import toolbar.BackBarBinding;

import androidx.viewbinding.ViewBindings;

/**
 * Serves as its own WelvoLinCallback; getExpenseList hands back this instance.
 */
public class ExpenseListDialog extends BaseAlertDialogFragment
        implements WelvoLinCallback {

    public RegisterDialogBinding binding;
    public ExpenseListAdapter adapter;
    public Currency2 currency;
    /**
     * DATE is only the initial value; onCreate replaces it with the stored preference and
     * onDestroy sets it to null.
     */
    public ExpenseField sortOrder = ExpenseField.DATE;
    public int selectedIndex = -1;

    /**
     * Taken from the hosting activity in onViewCreated, so it outlives this dialog; onDestroy must
     * remove orderObserver before dropping the reference.
     */
    public AppViewModelFactory sortViewModel;
    /**
     * Created lazily by applySortOrder and then reused, so the recycler never gets a second copy.
     */
    public StickyHeaderDecoration stickyHeaderDecoration;
    /**
     * The two observers differ only by the int passed with this fragment: workerObserver follows
     * the queued worker, orderObserver follows the view model.
     */
    public DownloadObserver workerObserver = new DownloadObserver(this, 0);
    public DownloadObserver orderObserver = new DownloadObserver(this, 1);

    /**
     * Opens the expense editor as a child dialog and passes the expense uuid under "KY_DATA"; a
     * null uuid is passed through unchanged.
     */
    public final void showExpenseDialog(String uuid) {
        FragmentManager fragmentManager = getChildFragmentManager();
        ExpenseEditDialog expenseDialog = new ExpenseEditDialog();
        expenseDialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle params = new Bundle();
        params.putString("KY_DATA", uuid);
        expenseDialog.setArguments(params);
        expenseDialog.show(fragmentManager, ExpenseEditDialog.class.toString());
    }

    @Override
    public final ExpenseListDialog getExpenseList() {
        return this;
    }

    /**
     * First call builds the decoration from the current adapter and adds it to the recycler at
     * index -1; later calls clear the header cache's observers instead. The adapter must already
     * exist, which is why onViewCreated calls this after setAdapter.
     */
    public final void applySortOrder() {
        if (stickyHeaderDecoration != null) {
            stickyHeaderDecoration.headerCache.observers.clear();
        } else {
            stickyHeaderDecoration = new StickyHeaderDecoration(adapter, 0.0F, 456);
            ((StickyListHeadersRecyclerGridView) ((ListIncludeBinding) binding.recyclerViewInc).secondary).addItemDecoration(stickyHeaderDecoration, -1);
        }

        // A null sortOrder posts -1 instead of a text resource id.
        sortViewModel.postRefresh(sortOrder != null ? sortOrder.textResId : -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored int defaults to 0 and is mapped back through ExpenseField.fromResId.
        sortOrder = ExpenseField.fromResId(UserPrefs.getInstance(getContext()).getInt(0, "CURRENT_EXPENSE_ORDER"));
    }

    /**
     * missingId is set just before each lookup, so when one returns null it still holds that
     * view's id. The send button is only checked for presence and is not stored in the binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.expense_list_dialog, container, false);

        // Binds every required child view; the first one missing is reported by name.
        int missingId = R.id.addBtn;
        IconTextView addBtn = (IconTextView) ViewBindings.findChildViewById(layoutView, R.id.addBtn);
        if (addBtn != null) {
            missingId = R.id.backInc;
            View backIncView = ViewBindings.findChildViewById(layoutView, R.id.backInc);
            if (backIncView != null) {
                BackBarBinding backInc = BackBarBinding.bind(backIncView);
                missingId = R.id.bottomBarLL;
                LinearLayout bottomBarLL = (LinearLayout) ViewBindings.findChildViewById(layoutView, R.id.bottomBarLL);
                if (bottomBarLL != null) {
                    missingId = R.id.expenseEmptyInc;
                    View expenseEmptyView = ViewBindings.findChildViewById(layoutView, R.id.expenseEmptyInc);
                    if (expenseEmptyView != null) {
                        LinearLayout emptyRoot = (LinearLayout) expenseEmptyView;
                        // The empty-state LinearLayout is passed as both of the first two
                        // arguments.
                        SimpleViewBinding expenseEmptyInc = new SimpleViewBinding(emptyRoot, emptyRoot, 26);
                        missingId = R.id.feedbackMessageCL;
                        CoordinatorLayout feedbackMessageCL = (CoordinatorLayout) ViewBindings.findChildViewById(layoutView, R.id.feedbackMessageCL);
                        if (feedbackMessageCL != null) {
                            missingId = R.id.filterBtn;
                            IconTextView filterBtn = (IconTextView) ViewBindings.findChildViewById(layoutView, R.id.filterBtn);
                            if (filterBtn != null) {
                                missingId = R.id.recyclerViewInc;
                                View recyclerIncView = ViewBindings.findChildViewById(layoutView, R.id.recyclerViewInc);
                                if (recyclerIncView != null) {
                                    ListIncludeBinding recyclerViewInc = ListIncludeBinding.bind(recyclerIncView);
                                    missingId = R.id.sendBtn;
                                    if ((ButtonBaseStyle) ViewBindings.findChildViewById(layoutView, R.id.sendBtn) != null) {
                                        missingId = R.id.swipeRefreshLayout;
                                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(layoutView,
                                                R.id.swipeRefreshLayout);
                                        if (swipeRefreshLayout != null) {
                                            missingId = R.id.top_bar_layout;
                                            FrameLayout topBarLayout = (FrameLayout) ViewBindings.findChildViewById(layoutView, R.id.top_bar_layout);
                                            if (topBarLayout != null) {
                                                missingId = R.id.totalAmountTV;
                                                TextViewStyleBase totalAmountTV = (TextViewStyleBase) ViewBindings.findChildViewById(layoutView,
                                                        R.id.totalAmountTV);
                                                if (totalAmountTV != null) {
                                                    missingId = R.id.waitingSendBtn;
                                                    WaitingButton waitingSendBtn = (WaitingButton) ViewBindings.findChildViewById(layoutView,
                                                            R.id.waitingSendBtn);
                                                    if (waitingSendBtn != null) {
                                                        // The inflated root must be a ConstraintLayout, or
                                                        // this cast throws.
                                                        ConstraintLayout root = (ConstraintLayout) layoutView;
                                                        binding = new RegisterDialogBinding(root, addBtn, backInc,
                                                                bottomBarLL, expenseEmptyInc, feedbackMessageCL, filterBtn,
                                                                recyclerViewInc, swipeRefreshLayout, topBarLayout,
                                                                totalAmountTV, waitingSendBtn, 2);
                                                        return root;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if filterBtn is absent, missingId equals R.id.filterBtn and the message
        // ends with that view's resource name.
        String resourceName = layoutView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Every step is null-guarded, so this works even when onCreateView or onViewCreated never ran.
     * The decoration is removed and the items cleared while binding is still set, because binding
     * is nulled last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (binding != null) {
            if (stickyHeaderDecoration != null) {
                ((StickyListHeadersRecyclerGridView) ((ListIncludeBinding) binding.recyclerViewInc).secondary).removeItemDecoration(stickyHeaderDecoration);
            }

            AppUtils.clearRecyclerItems((StickyListHeadersRecyclerGridView) ((ListIncludeBinding) binding.recyclerViewInc).secondary);
        }

        AppUtils.cancelQuietly(adapter);

        adapter = null;
        stickyHeaderDecoration = null;
        currency = null;
        sortOrder = null;
        workerObserver = null;

        // Removing the observer first keeps the activity-scoped live data from holding this
        // fragment after destruction.
        if (sortViewModel != null) {
            sortViewModel.removeObserver(orderObserver);
            sortViewModel = null;
        }

        orderObserver = null;

        binding = null;
    }

    /**
     * Only viewId 58500 is handled: sheetId is saved under "KY_EX_T_S_DATA" and the send button's
     * waiting task starts; other ids are ignored.
     */
    @Override
    public void onPositiveBtnClick(int viewId, String sheetId, Object notificationId) {
        if (viewId == 58500) {
            UserPrefs.getInstance(getContext()).putString("KY_EX_T_S_DATA", sheetId);
            ((WaitingButton) binding.waitingSendBtn).startWaitingTask(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TripHelper.setSecureFlag(this);

        // Applies the system bar margins to the bottom bar and the top bar layout.
        BaseInAppActivity.setupSystemMargin((ConstraintLayout) binding.root,
                new BarMarginCallback((LinearLayout) binding.bottomBarLL, (FrameLayout) binding.topBarLayout, 1));

        ((IconTextView) ((BackBarBinding) binding.backInc).secondary).setOnClickListener(new DialogClickListener(this, 1));
        ((IconTextView) binding.filterBtn).setOnClickListener(new DialogClickListener(this, 2));
        ((LinearLayout) ((SimpleViewBinding) binding.expenseEmptyInc).content).setOnClickListener(new DialogClickListener(this, 3));

        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setDistanceToTriggerSync((int) AppUtils.dpToPx(128, getResources().getDisplayMetrics()));
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setOnRefreshListener(new MultiCallback(this, 9));
        ((StickyListHeadersRecyclerGridView) ((ListIncludeBinding) binding.recyclerViewInc).secondary).setLayoutManager(new LinearLayoutManager(getContext()));

        // Built with the sortOrder loaded in onCreate; it must exist before applySortOrder builds
        // the decoration.
        adapter = new ExpenseListAdapter(new MultiTypeHandler(this, 26), sortOrder, getContext());

        ((StickyListHeadersRecyclerGridView) ((ListIncludeBinding) binding.recyclerViewInc).secondary).setAdapter(adapter);

        // Swipe gestures on rows go to SwipeDeleteCallback on the same recycler.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeDeleteCallback(this));
        itemTouchHelper.attachToRecyclerView((StickyListHeadersRecyclerGridView) ((ListIncludeBinding) binding.recyclerViewInc).secondary);

        ((IconTextView) binding.addBtn).setOnClickListener(new DialogClickListener(this,0));

        ((WaitingButton) binding.waitingSendBtn).setAutoEndLoading(false);
        ((WaitingButton) binding.waitingSendBtn).setWaitingTask(new InputDataBuilder(this, 24));

        Context context = getContext();

        // Observed with the activity as lifecycle owner, not the view lifecycle, so onDestroy's
        // removeObserver is what ends the subscription.
        sortViewModel = (AppViewModelFactory) TripHelper.getViewModelForActivity(AppViewModelFactory.class, getActivity());
        ((AppViewModel) sortViewModel.getLiveData(true)).observe(getActivity(), orderObserver);

        applySortOrder();

        // With no network nothing is queued, and the list relies on pull-to-refresh or later
        // visits.
        if (TripUtils.isNetworkAvailable(context)) {
            // Read in epoch seconds, with -1 when no fetch was ever recorded.
            long lastFetch = UserPrefs.getInstance(context).getLong(-1L, "LAST_EXPENSE_FETCH1");
            // Any value below 2, including the -1 default, counts as never fetched and leaves
            // instant null.
            Instant instant = lastFetch < 2 ? null : Instant.ofEpochSecond(lastFetch);

            // toMinutes truncates, so 10 min 59 s gives 10 and does not refetch, while 11 min
            // gives 11 > 10 and does. The lastFetch check comes first, so a null instant is never
            // measured.
            if (lastFetch < 2 || (double) app.dispatch3.AppUtils.durationOf(instant, Instant.now()).toMinutes() > 10d) {
                // With KEEP, a unique work request already pending is left in place, so repeated
                // openings do not start duplicate fetches.
                ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.KEEP, getViewLifecycleOwner(), workerObserver, getContext());
            }
        }

        // Reports the screen view under "Expense" on every view creation.
        AnalyticsLogger2.logActivityView(getContext(), "Expense");
    }
}

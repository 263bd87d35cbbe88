/*
 * Shows a full-screen dialog listing menu items from MenuItemsViewModel, keyed by the stored
 * language code, with a bottom bar for the logged-in user, a logout button and a version line.
 * Each tapped item reaches accept, which branches on the item id: some ids open child dialogs, two
 * hand a URL to AppUtils, and ids 22 and 6, and a confirmed 234, start a PanelActionTask on the IO
 * thread. onCreateView builds the view binding, onViewCreated and findRecyclerView read it, and
 * onDestroy clears it together with the loader. Button callbacks for request code 234 are handled
 * here, and other codes go to the hosting BaseActivity.
 */
package app.ui.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import accessibility.AccessibilityActionArgs;

import app.ar.ArListAdapter;

import app.chat.data.CallbackAdapter;

import app.bplus.BPlusDialogFragment;

import app.dialog.AlertDialogFragment;
import app.dialog.BaseAlertDialogFragment;
import app.dialog.ViewModelDialog;

import app.dispatch6.DialogItineraryNameBinding;
import app.dispatch6.MultiRoleAdapter;

import app.dispatch7.SwitchObserver;


import app.guide.settings.AvalonGuideSetting;

import app.guide.sync.GuideSyncHelper;

import app.guides2.TypedHolder;

import app.guides4.DeleteGuideDataDialog;

import app.login2.MultiActionClickListener;

import app.menu2.MenuItemsViewModel;

import app.poi2.MenuItem2;
import app.poi2.PoiDisplayName;

import app.prefs.DispatchTask;
import app.prefs.UserPrefs;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.task2.ContextTask;

import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

import app.util3.AppUtils;
import app.util3.UserSessionManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.CancelDownloadWorker;

import java.util.ArrayList;

import settings.GuideContainerFragment;

public class GuidePanelListFragment extends ViewModelDialog<String, MenuItem2, ArrayList<MenuItem2>, MenuItemsViewModel, ArListAdapter, RecyclerView> {
    /**
     * Tag for the delete-account confirmation. accept shows that dialog under this tag, and a
     * negative click on code 234 passes the same tag to showFragmentSafely.
     */
    public static final String TAG = String.valueOf(AlertDialogFragment.class) + "_234";
    /**
     * Set in onCreateView and nulled in onDestroy. Any method that reads it after onDestroy throws
     * NullPointerException.
     */
    public GuidePanelListBinding binding;
    /**
     * Created in onViewCreated and released in onDestroy. It is null before the view exists and
     * after destruction.
     */
    public DialogItineraryNameBinding loader;

    /**
     * Both flags are stored as false. PanelActionTask reads show_best_app_new when it opens the
     * FAQ and About web dialogs, so its own defaults apply only when arguments are missing. The
     * fragment's class string serves as the transaction tag.
     */
    public static void show15(FragmentManager fragmentManager) {
        GuidePanelListFragment guidePanelListFragment = new GuidePanelListFragment();
        guidePanelListFragment.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_best_app_new", false);
        bundle.putBoolean("onLanguageChange", false);
        guidePanelListFragment.setArguments(bundle);
        guidePanelListFragment.show(fragmentManager, GuidePanelListFragment.class.toString());
    }

    @Override // app.dialog.ViewModelDialog
    public final Object getViewModelInput() {
        // The stored language code is this dialog's view model input.
        return UserPrefs.getLanguageCode(getContext());
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.guide_container_panel_list_fragment, viewGroup, false);
        // i is set to each required view's id just before that view is looked up. If a lookup
        // fails, the chain falls through with i still naming the missing view, and the exception
        // below reports it. For example, with logoutBtn absent, i is R.id.logoutBtn at the throw.
        int i = R.id.backBtnFragment;
        // backBtnFragment is only checked for presence and is not kept in the binding.
        if (((FragmentContainerView) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.backBtnFragment)) != null) {
            i = R.id.bottomBarLL;
            LinearLayout linearLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.bottomBarLL);
            if (linearLayout != null) {
                i = R.id.loggedAsTv;
                TextViewStyleBase textViewStyleBase = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.loggedAsTv);
                if (textViewStyleBase != null) {
                    i = R.id.logoutBtn;
                    TextViewStyleBase textViewStyleBase2 = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.logoutBtn);
                    if (textViewStyleBase2 != null) {
                        i = R.id.logoutWaitingButton;
                        WaitingButton waitingButton = (WaitingButton) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.logoutWaitingButton);
                        if (waitingButton != null) {
                            // The root must be a LinearLayout. It is passed to the binding twice,
                            // as the first and the sixth argument.
                            LinearLayout linearLayout2 = (LinearLayout) inflate;
                            i = R.id.poweredByMtripTV;
                            TextViewStyleBase textViewStyleBase3 = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.poweredByMtripTV);
                            if (textViewStyleBase3 != null) {
                                i = R.id.recycler_view_layout;
                                View findViewByIdRecursive = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.recycler_view_layout);
                                if (findViewByIdRecursive != null) {
                                    // The recycler layout is wrapped by MultiRoleAdapter.bind. Its
                                    // secondary view is the grid that findRecyclerView returns and
                                    // onDestroy clears.
                                    MultiRoleAdapter bind = MultiRoleAdapter.bind(findViewByIdRecursive);
                                    i = R.id.top_bar_layout;
                                    FrameLayout frameLayout = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.top_bar_layout);
                                    if (frameLayout != null) {
                                        this.binding = new GuidePanelListBinding(linearLayout2, linearLayout, textViewStyleBase, textViewStyleBase2, waitingButton, linearLayout2, textViewStyleBase3, bind, frameLayout);
                                        // This is reached only when every lookup succeeded.
                                        return linearLayout2;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the package:type/entry form of the id still held in i.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // app.dialog.ViewModelDialog, androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // The binding must still be set here because it is read before being nulled. The grid's
        // items are cleared after super.onDestroy has run.
        View viewGroup = ((MultiRoleAdapter) this.binding.recyclerLayout).secondary;
        AppUtils.clearRecyclerItems((StickyListHeadersRecyclerGridView) viewGroup);
        // The loader is released before the field is nulled. onViewCreated also releases any
        // existing loader before creating a new one, so at most one is held.
        DialogItineraryNameBinding.release(this.loader);
        this.loader = null;
        this.binding = null;
    }

    @Override // app.dialog.ViewModelDialog, app.dialog.BaseAlertDialogFragment.DialogDismissListener
    public final void onDialogDismiss(int requestCode) {
        // Only a dismissal with request code 59800 does anything. It cancels CancelDownloadWorker
        // work under 2022, and only when isWorkActive reports that work as active.
        if (requestCode == 59800 && BaseWorker.isWorkActive(2022, CancelDownloadWorker.class, getContext())) {
            BaseWorker.cancelWorkByTag(2022, CancelDownloadWorker.class, getContext());
        }
    }

    @Override // app.dialog.ViewModelDialog, app.dialog.BaseAlertDialogFragment.OneOrTwoBtnClickListener
    public final void onNegativeBtnClick(int i, String str, Object obj) {
        // 234 is the request code of the delete-account confirmation raised in accept.
        if (i == 234) {
            // Cancelling the delete-account confirmation passes its tag to showFragmentSafely. Any
            // code other than 234 or Log_out_from_account goes to the activity, which must be a
            // BaseActivity or the cast throws.
            BaseAlertDialogFragment.showFragmentSafely(getChildFragmentManager(), TAG);
        } else if (i != R.string.Log_out_from_account) {
            ((BaseActivity) getActivity()).onNegativeBtnClick(i, str, obj);
        } else {
            // The negative button of Log_out_from_account registers the push token with a
            // TypedHolder of kind 29 on this fragment, rather than forwarding the click.
            UserPrefs.registerPushToken(new TypedHolder(this, 29), getActivity());
        }
    }

    @Override // app.dialog.ViewModelDialog, app.dialog.BaseAlertDialogFragment.OneOrTwoBtnClickListener
    public final void onPositiveBtnClick(int i, String str, Object obj) {
        if (i == 234) {
            // Confirming deletion runs PanelActionTask kind 2. Its onPostExecute either logs out
            // or shows an error with the response code.
            TaskExecutor.runOnIoThread(new PanelActionTask(this, 2));
        } else {
            ((BaseActivity) getActivity()).onPositiveBtnClick(i, str, obj);
        }
    }

    @Override // app.dialog.ViewModelDialog, androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The login state is read once and drives both the margin setup and the bottom-bar setup,
        // so the two always agree.
        boolean isLoggedIn = UserSessionManager.isLoggedIn(getContext());
        LinearLayout linearLayout = (LinearLayout) this.binding.root;
        // This value is passed as the third CallbackAdapter argument in both branches.
        int i = 1;
        if (isLoggedIn) {
            GuidePanelListBinding documentListBinding = this.binding;
            FrameLayout frameLayout = (FrameLayout) documentListBinding.topBar;
            LinearLayout linearLayout2 = (LinearLayout) documentListBinding.bottomBar;
            // When logged in, system margins go through the bottom bar and the top bar. When
            // logged out, the content root replaces the bottom bar in the callback.
            BaseInAppActivity.setupSystemMargin(linearLayout, new CallbackAdapter(linearLayout2, frameLayout, i));
        } else {
            GuidePanelListBinding documentListBinding2 = this.binding;
            FrameLayout frameLayout2 = (FrameLayout) documentListBinding2.topBar;
            LinearLayout linearLayout3 = (LinearLayout) documentListBinding2.contentRoot;
            BaseInAppActivity.setupSystemMargin(linearLayout, new CallbackAdapter(linearLayout3, frameLayout2, i));
        }
        // The version line is always shown, filled with the app's version name.
        Object obj = this.binding.poweredByMtrip;
        ((TextViewStyleBase) obj).setVisibility(0);
        ((TextViewStyleBase) this.binding.poweredByMtrip).setText(getString(R.string.Powered_by_mTrip___V_VALUE_, AppUtils.getAppVersionName(getContext())));
        // 0 is View.VISIBLE and 8 is View.GONE. Logged in, the name line is refreshed, the waiting
        // button is shown and the logout button gets a MultiActionClickListener of kind 27. Logged
        // out, both the waiting button and the name line are hidden.
        if (isLoggedIn) {
            updateLoggedAsText();
            ((WaitingButton) this.binding.logoutWaiting).setVisibility(0);
            ((TextViewStyleBase) this.binding.logoutBtn).setOnClickListener(new MultiActionClickListener(this, 27));
        } else {
            ((WaitingButton) this.binding.logoutWaiting).setVisibility(8);
            ((TextViewStyleBase) this.binding.loggedAsTv).setVisibility(8);
        }
        // The loader is created last, releasing any previous one, and released in onDestroy.
        DialogItineraryNameBinding.release(this.loader);
        // The new loader receives a SwitchObserver of kind 19 on this fragment and the current
        // activity.
        this.loader = DialogItineraryNameBinding.createLoader(new SwitchObserver(this, 19), getActivity());
    }

    @Override // app.dialog.ViewModelDialog
    public final RecyclerView findRecyclerView(View view) {
        // This reads the binding, so it works only between onCreateView and onDestroy.
        View viewGroup = ((MultiRoleAdapter) this.binding.recyclerLayout).secondary;
        return (StickyListHeadersRecyclerGridView) viewGroup;
    }

    @Override // app.dialog.ViewModelDialog
    public final Class getViewModelClass() {
        return MenuItemsViewModel.class;
    }

    @Override // app.dialog.ViewModelDialog
    public final BaseListAdapter createAdapter(Consumer2 consumer) {
        // The adapter gets the consumer passed in, together with the value 11.
        return new ArListAdapter(consumer, 11);
    }

    @Override // ui.listadapter.Consumer2
    public final void accept(Object input) {
        // Ids are tested in order and each matching branch returns, so an id that matches none
        // does nothing.
        MenuItem2 menuItem2 = (MenuItem2) input;
        int id = menuItem2.id;
        Context context = getContext();
        // Ids -1000 and -1002 pass the item's subtitle as the URL, along with the id and fixed
        // flags, to handleUrlClick.
        if (id == -1000 || id == -1002) {
            AppUtils.handleUrlClick(menuItem2.subtitle, id, true, true, true, false, getActivity());
            return;
        }
        // DeleteGuideDataDialog opens as a child dialog with empty arguments and this panel's
        // theme.
        if (id == -10003) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            DeleteGuideDataDialog deleteGuideDataDialog = new DeleteGuideDataDialog();
            deleteGuideDataDialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            deleteGuideDataDialog.setArguments(new Bundle());
            deleteGuideDataDialog.show(childFragmentManager, DeleteGuideDataDialog.class.toString());
            return;
        }
        if (id == 22) {
            // PanelActionTask kind 0 loads the text in the background, and its onPostExecute opens
            // it as the FAQ web dialog.
            TaskExecutor.runOnIoThread(new PanelActionTask(this, 0));
            return;
        }
        if (id == -100) {
            FragmentManager childFragmentManager2 = getChildFragmentManager();
            GuideContainerFragment guideContainerFragment = new GuideContainerFragment();
            guideContainerFragment.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            guideContainerFragment.setArguments(new Bundle());
            // GuideContainerFragment opens the same way, as a child dialog with empty arguments.
            guideContainerFragment.show(childFragmentManager2, GuideContainerFragment.class.toString());
            return;
        }
        if (id == -108) {
            // Id -108 proceeds only when the d_2.h call, given the restore message, returns true.
            // It then posts a DispatchTask of kind 13 with TRUE against the AvalonGuideSetting
            // live data. It shows Done and dismisses this panel without waiting for that task.
            if (com.bumptech.glide.d_2.h(R.string.To_restore_your_purchased_guides_you_need_to_be_connected_to_the_internet, this)) {
                ContextTask contextTask = (ContextTask) ((AvalonGuideSetting) TripHelper.getViewModelForActivity(AvalonGuideSetting.class, getActivity())).getLiveData(false);
                Boolean bool = Boolean.TRUE;
                // getClass throws NullPointerException here if getLiveData returned null, before
                // any task is queued.
                contextTask.getClass();
                TaskExecutor.runOnImageThread(new DispatchTask(contextTask, bool, 13));
                AccessibilityActionArgs.showToast(R.string.Done, getActivity(), 0);
                dismiss();
                return;
            }
            return;
        }
        if (id == 6) {
            // PanelActionTask kind 1 loads the About text.
            TaskExecutor.runOnIoThread(new PanelActionTask(this, 1));
            return;
        }
        if (id == 23) {
            UserPrefs userPrefs = UserPrefs.getInstance(context);
            // Only a stored value of exactly 1 counts as linked; otherwise the dialog links.
            boolean activateBplus = userPrefs.getInt(0, "activate_bplus") != 1;
            FragmentManager childFragmentManager3 = getChildFragmentManager();
            BPlusDialogFragment bPlusDialogFragment = new BPlusDialogFragment();
            bPlusDialogFragment.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            Bundle bundle = new Bundle();
            // An unset preference reads as the default 0, so a user who has never linked passes
            // true.
            bundle.putBoolean("activate_bplus", activateBplus);
            bPlusDialogFragment.setArguments(bundle);
            bPlusDialogFragment.show(childFragmentManager3, BPlusDialogFragment.class.toString());
            return;
        }
        // The confirmation is shown only when the d_2.h call returns true. Its answer comes back
        // through the button callbacks with request code 234.
        if (menuItem2.id == 234) {
            if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                String string2 = context.getString(R.string.Are_you_sure_you_want_to_delete_your_account__);
                String string3 = context.getString(R.string.Cancel);
                String string4 = context.getString(R.string.Yes__please_delete_my_account);
                String string5 = context.getString(R.string.Deleting_your_account_will_delete_your_profile_and_any_trip_associated_with_it___Do_you_want_to_proceed__);
                FragmentManager childFragmentManager4 = getChildFragmentManager();
                // 234 is the request code that onPositiveBtnClick and onNegativeBtnClick test.
                Bundle args = AlertDialogFragment.createArguments(234, string2, string3, null, string4, string5, null, null, false, true, false);
                AlertDialogFragment.showDialog(args, TAG, childFragmentManager4);
            }
        }
    }

    /**
     * Null name parts become empty strings, so the blank check and the concatenation never see
     * null. If both parts are blank, the line is hidden.
     */
    public final void updateLoggedAsText() {
        Context context = getContext();
        PoiDisplayName loadUserFromPrefs = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
        String firstPart = loadUserFromPrefs.firstPart;
        if (firstPart == null) {
            firstPart = "";
        }
        String secondPart = loadUserFromPrefs.secondPart;
        if (secondPart == null) {
            secondPart = "";
        }
        if (AppUtils.isBlank(firstPart) && AppUtils.isBlank(secondPart)) {
            ((TextViewStyleBase) this.binding.loggedAsTv).setVisibility(8);
            return;
        }
        ((TextViewStyleBase) this.binding.loggedAsTv).setVisibility(0);
        ((TextViewStyleBase) this.binding.loggedAsTv).setText(getString(R.string.Logged_in_as) + "\n" + (firstPart + " " + secondPart).trim());
    }
}

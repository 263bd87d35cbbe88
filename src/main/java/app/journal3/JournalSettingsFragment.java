/*
 * Hosts the journal settings dialog: it inflates the layout, checks that each required view
 * exists, and keeps them in a TaskExecutor named binding that serves as a view holder. Once the
 * view exists it wires the back icon and the delete button to SettingsActionListener, starts
 * JournalDataLoader kind 0 to fill the screen, and attaches presenter with the subscription
 * observer. Confirming the delete prompt comes back through onPositiveBtnClick, which starts
 * JournalDataLoader kind 1. onDestroy unhooks the observer and clears the references that the
 * loaders reach through the fragment.
 */
package app.journal3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import app.dialog.BaseAlertDialogFragment;
import app.misc.SeparatorBinding;
import app.parcel.TaggedHolder;
import app.viewmodel2.RequestViewModelFactory;
import app.task.TaskExecutor;
import app.trip.ui.FragmentObserver;
import app.guide.sync.GuideSyncHelper;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.RadioButtonStyle;
import com.velbevik.view.component.police.TextViewStyleBase;

import viewmodel.LiveDataViewModel;

public class JournalSettingsFragment extends BaseAlertDialogFragment {
    /**
     * Set in onViewCreated and cleared in onDestroy, so it is null before the view exists and
     * after destruction.
     */
    public RequestViewModelFactory presenter;
    public TaskExecutor binding;
    /**
     * Created together with the fragment, passed to attach, and later removed from presenter and
     * set to null.
     */
    public FragmentObserver subscription = new FragmentObserver(this, 13);

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.journal_settings_activity, viewGroup, false);
        // i always holds the id being looked up, so a failed lookup is named in the exception at
        // the end; for example, a missing deleteBtn reports R.id.deleteBtn.
        int i = R.id.autoSyncJournalLL;
        // Each view is found by a recursive search and must be non-null before the next is tried;
        // the first null falls through to the throw.
        LinearLayout linearLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.autoSyncJournalLL);
        if (linearLayout != null) {
            i = R.id.autoSyncJournalSB;
            SwitchButton switchButton = (SwitchButton) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.autoSyncJournalSB);
            if (switchButton != null) {
                i = R.id.autoSyncJournalSeparator;
                View findViewByIdRecursive = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.autoSyncJournalSeparator);
                if (findViewByIdRecursive != null) {
                    SeparatorBinding bind = SeparatorBinding.bind(findViewByIdRecursive);
                    i = R.id.autoSyncJournalSeparatorBottom;
                    View findViewByIdRecursive2 = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.autoSyncJournalSeparatorBottom);
                    if (findViewByIdRecursive2 != null) {
                        SeparatorBinding.bind(findViewByIdRecursive2);
                        i = R.id.backInc;
                        View findViewByIdRecursive3 = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.backInc);
                        if (findViewByIdRecursive3 != null) {
                            TaggedHolder ofRootView = TaggedHolder.bind(findViewByIdRecursive3);
                            i = R.id.deleteBtn;
                            TextViewStyleBase textViewStyleBase = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.deleteBtn);
                            if (textViewStyleBase != null) {
                                i = R.id.instructJTTV;
                                TextViewStyleBase textViewStyleBase3 = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.instructJTTV);
                                if (textViewStyleBase3 != null) {
                                    i = R.id.instructJournalPrivacyTV;
                                    textViewStyleBase3 = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.instructJournalPrivacyTV);
                                    if (textViewStyleBase3 != null) {
                                        i = R.id.journalLinkTV;
                                        TextViewStyleBase textViewStyleBase4 = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.journalLinkTV);
                                        if (textViewStyleBase4 != null) {
                                            i = R.id.linkJournalLL;
                                            LinearLayout linearLayout2 = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.linkJournalLL);
                                            if (linearLayout2 != null) {
                                                i = R.id.privateJournalRB;
                                                RadioButtonStyle radioButtonStyle = (RadioButtonStyle) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.privateJournalRB);
                                                if (radioButtonStyle != null) {
                                                    i = R.id.publicJournalRB;
                                                    RadioButtonStyle radioButtonStyle2 = (RadioButtonStyle) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.publicJournalRB);
                                                    if (radioButtonStyle2 != null) {
                                                        i = R.id.top_bar_layout;
                                                        FrameLayout frameLayout = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.top_bar_layout);
                                                        if (frameLayout != null) {
                                                            i = R.id.tripJournalPrivacyRG;
                                                            RadioGroup radioGroup = (RadioGroup) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.tripJournalPrivacyRG);
                                                            if (radioGroup != null) {
                                                                i = R.id.yourTripNameET;
                                                                EditTextFrameLayout editTextFrameLayout = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.yourTripNameET);
                                                                if (editTextFrameLayout != null) {
                                                                    // The holder receives the root and the found views
                                                                    // in a fixed order, with 3 last; JournalDataLoader
                                                                    // and onViewCreated read them back through its
                                                                    // fields and cast each one to its view type.
                                                                    binding = new TaskExecutor((LinearLayout) inflate, linearLayout, bind, ofRootView, textViewStyleBase, textViewStyleBase4, linearLayout2, radioButtonStyle, radioButtonStyle2, frameLayout, editTextFrameLayout, 3);
                                                                    return inflate;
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
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id in i into its
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.binding = null;
        // The observer is removed while presenter and subscription are still set, since nulling
        // them first would leave nothing to remove.
        LiveDataViewModel.removeViewModelObserverSafely(presenter, subscription);
        presenter = null;
        subscription = null;
    }

    @Override
    public final void onPositiveBtnClick(int i, String str, Object obj) {
        // i names the prompt that was confirmed and is compared with the string id
        // SettingsActionListener passes to d_2.P for the delete prompt, so any other prompt does
        // nothing here.
        if (R.string.Are_you_sure_you_want_to_delete_this_journal == i) {
            // Kind 1 looks up the main journal's local id on the IO thread and hands it on once it
            // is found.
            TaskExecutor.runOnIoThread(new JournalDataLoader(this, 1));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Listener type 0 on the back icon syncs and dismisses, and type 1 on networkExecutor
        // opens the delete confirmation.
        BaseInAppActivity.setupTopMarginOnly((FrameLayout) this.binding.cacheExecutor);
        ((IconTextView) ((TaggedHolder) this.binding.fetchExecutor).secondary).setOnClickListener(new SettingsActionListener(this, 0));
        ((TextViewStyleBase) this.binding.networkExecutor).setOnClickListener(new SettingsActionListener(this, 1));
        // Loading starts after the listeners are set, and its result fills the name, link and
        // privacy views through binding.
        TaskExecutor.runOnDiskThread(new JournalDataLoader(this, 0));
        // presenter is attached last, using the subscription created at construction and the
        // hosting activity.
        this.presenter = RequestViewModelFactory.attach(this.subscription, getActivity());
    }
}

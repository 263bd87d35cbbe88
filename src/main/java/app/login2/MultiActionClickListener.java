/*
 * Single click listener that serves many unrelated screens, where the action number picks the
 * branch and target holds that branch's owner object. Most branches cast target to one specific
 * fragment, dialog, holder or string, then dismiss it or call one method on it. Some branches
 * start an activity or background task only after checking that the activity is usable. Others
 * toggle views, prepare and show a note editor, post a value to a shared holder, or mark a
 * Firestore message as deleted.
 */
package app.login2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.view.account.bplus.BPlusFragment;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.fragment.vcc.picture.WeldaRaFragment;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.journal.entry.dialog.album.picture.JournalAlbumFragment;
import com.velbevik.view.map.explorer.ExplorerMapFragment;
import com.velbevik.view.settings.TransportMapActivity;
import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity;
import com.velbevik.view.travel.trip.fragment.TripFragment;

import app.support.ActionTask;
import app.support.GuidePaths;
import app.support.TripHelper;

import app.web.BaseWebDialog;

import java.util.HashMap;

import app.util3.AppUtils;


import app.guide.view.DispatchTask;

import browser.BackgroundTask;

import app.trip2.EventDetailsFragment;
import app.trip2.OnlineCheckingWaitingDialog;

import app.dispatch6.TaskHolder;

import app.traveller.TravellerViewHolder;

import ui.gallery.PictureItem;

import binding.RecyclerIncludeBinding;

import app.poi2.ArticleDescription;

import app.location5.LocationPermissionFlow;

import app.guides4.DeleteGuideDataDialog;

import app.airport2.AirportGuideFragment2;

import review.RateReviewDialog;

import guideinfo.GuideGeneralInfoFragment;

import app.notifications.MessageViewHolder;

import app.ui.panel.GuidePanelListFragment;

import app.transport.ModeSelectionListener;
import app.transport.TransportModeFragment;

import journal3.JournalFragment;

import app.expense3.ExpenseEditDialog;

import app.guide.sync2.ProgressDialogBase;

import app.task.TaskExecutor;

import app.prefs.UserPrefs;

import app.category.CategoryListFragment;

import app.viewmodel13.ViewModelHelper;

import app.model3.IndexRange;

import app.dialog.AlertDialogFragment;

import app.map.poi2.TravelSafetyMapFragment;

import app.share.ShareItemDialog;

import search.SearchDialogFragment;

import app.journal.note.NoteEditFragment;

public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * The action and target type must be paired correctly, because each case casts target without
     * a check and a mismatch throws ClassCastException.
     */
    public final int action;
    public final Object target;

    public MultiActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                var dialogFragment = (RegisterDialogFragment) target;
                dialogFragment.dismiss();
            } break;
            case 1: {
                // Here target is a BackgroundTask whose owner is the mode fragment; the parent
                // fragment is asked before the activity, and mode 4 is reported to whichever
                // implements ModeSelectionListener.
                var modeFragment = (TransportModeFragment) ((BackgroundTask) target).owner;
                if (modeFragment.getParentFragment() instanceof ModeSelectionListener) {
                    ((ModeSelectionListener) modeFragment.getParentFragment()).onModeSelected(4);
                } else if (modeFragment.getActivity() instanceof ModeSelectionListener) {
                    ((ModeSelectionListener) modeFragment.getActivity()).onModeSelected(4);
                }
            } break;
            case 2: {
                var journalFragment = (JournalFragment) target;
                journalFragment.checkConnectionAndSync();
            } break;
            case 3: {
                var agencyActivity = (GuideYourAgencyActivity) target;
                var applicationContext = agencyActivity.getApplicationContext();
                BaseWebDialog.showWebDialogWithHeader(agencyActivity.getString(R.string.About),
                        ArticleDescription.firstNonBlankText(6, agencyActivity.getDb(), true),
                        "file://" + GuidePaths.getInstance(applicationContext).baseDir + "/files", true,
                        agencyActivity.getSupportFragmentManager());
            } break;
            case 4: {
                var dialogFragment = (ExpenseEditDialog) target;
                dialogFragment.dismiss();
            } break;
            case 5: {
                d_2.T(null, (ProgressDialogBase) target);
            } break;
            case 6: {
                var viewHolder = (TravellerViewHolder) target;
                var binding = (TaskHolder) viewHolder.binding;

                // Toggles the details: if the secondary text is visible it is hidden and the arrow
                // resets to 0 degrees, otherwise it is shown and the arrow turns 180 degrees.
                var shown = ((TextViewStyleBase) binding.secondary).getVisibility() == View.VISIBLE;
                ((TextViewStyleBase) binding.secondary).setVisibility(shown ? View.GONE : View.VISIBLE);
                ((AppCompatImageView) binding.tertiary).setRotation(shown ? 0.0F : 180.0F);
            } break;
            case 7: {
                var tripFragment = (TripFragment) target;
                var activity = tripFragment.getActivity();
                // ActionTask(1, activity) is queued on the IO thread only when the activity is
                // available and the d_2.h check returns true.
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    var isNetworkAvailable = d_2.h(
                            R.string.You_are_not_connected_to_the_Internet, activity);
                    if (isNetworkAvailable)
                        TaskExecutor.runOnIoThread(new ActionTask(1, activity));
                }
            } break;
            case 8: {
                var dialogFragment = (ShareItemDialog) target;
                dialogFragment.dismiss();
            } break;
            case 9: {
                var mapFragment = (TravelSafetyMapFragment) target;
                // The hint view may be null, in which case the click does nothing.
                if (mapFragment.hintView != null)
                    mapFragment.hintView.setVisibility(View.GONE);
            } break;
            case 10: {
                var eventDetailsFragment = (EventDetailsFragment) target;
                LocationPermissionFlow.requestStart(eventDetailsFragment.refreshTask, eventDetailsFragment);
            } break;
            case 11: {
                var onlineCheckingWaitingDialog = (OnlineCheckingWaitingDialog) target;
                onlineCheckingWaitingDialog.dismiss();
            } break;
            case 12: {
                // target is the bare number string, and the tel: prefix turns it into a dial URI,
                // for example "123" becomes "tel:123".
                var phoneNumber = "tel:" + (String) target;
                AppUtils.dialPhone(v.getContext(), phoneNumber);
            } break;
            case 13: {
                ((DeleteGuideDataDialog) target).dismiss();
            } break;
            case 14: {
                var fragment = (AirportGuideFragment2) target;
                fragment.dismiss();
            } break;
            case 15: {
                var editText = (AutoCompleteGooglePlaceEditText) target;
                // The optional clean listener runs before the text is cleared, so it still sees
                // the old text.
                if (editText.cleanButtonListener != null)
                    editText.cleanButtonListener.onClick(v);
                editText.textField.setText("");
            } break;
            case 16: {
                var editText = (EditTextFrameLayout) target;
                if (editText.cleanClickListener != null)
                    editText.cleanClickListener.onClick(v);

                // After clearing, focus returns to the field and the keyboard is shown so the user
                // can type again at once.
                editText.editText.setText("");
                AppUtils.focusAndShowKeyboard(editText.editText);
            } break;
            case 17: {
                ((WeldaRaFragment) target).dismissOrGoBack();
            } break;
            case 18: {
                var itineraryActivity = (ItineraryLoadActivity) target;
                ((SwipeRefreshLayout) ((RecyclerIncludeBinding) itineraryActivity.binding.recyclerInclude).swipeRefresh).setRefreshing(true);
                itineraryActivity.viewModel.refresh();
            } break;
            case 19: {
                ((RateReviewDialog) target).dismiss();
            } break;
            case 20: {
                ((UserReviewFragment) target).dismissOrGoBack();
            } break;
            case 21: {
                var fragment = (JournalAlbumFragment) target;
                // Uses an empty file name when the pager or its current item is null.
                var fileName = fragment.pager != null && fragment.pager.currentItem != null
                        ? ((PictureItem) fragment.pager.currentItem).name : "";
                var childFragmentManager = fragment.getChildFragmentManager();
                var bundle = new Bundle();
                bundle.putString("KY_DATA", fileName);
                bundle.putBoolean("is_journal_picture", true);
                var noteEditFragment = new NoteEditFragment();
                // Style 0 is DialogFragment.STYLE_NORMAL, and it is set before the arguments and
                // show.
                noteEditFragment.setStyle(0, R.style.m_theme_top_white_bottom_dark);
                noteEditFragment.setArguments(bundle);
                noteEditFragment.show(childFragmentManager, NoteEditFragment.class.toString());
            } break;
            case 22: {
                var mapFragment = (ExplorerMapFragment) target;
                SearchDialogFragment.showSearchDialog(false,
                        mapFragment.getChildFragmentManager());
            } break;
            case 23: {
                // Here target is a DispatchTask wrapping the explorer map fragment; the transport
                // map opens only while its activity is usable.
                var transportMapFragment = (ExplorerMapFragment) ((DispatchTask) target).target;
                var activity = transportMapFragment.getActivity();
                if (!TripHelper.isActivityUnavailable(activity))
                    activity.startActivity(new Intent(activity, TransportMapActivity.class));
            } break;
            case 24: {
                ((GuideActivityFragment) target).backPressedCallback.handleOnBackPressed();
            } break;
            case 25: {
                var bPlusFragment = (BPlusFragment) target;
                var appPrefs = UserPrefs.getInstance(bPlusFragment.getContext());
                // Writes the preference before dismissing, so it is stored even though the
                // fragment goes away.
                appPrefs.putInt(2, "should_ask_bplus_activation");
                bPlusFragment.dismissOrGoBack();
            } break;
            case 26: {
                var categoryListFragment = (CategoryListFragment) target;
                var subjectId = categoryListFragment.subjectId;
                var liveDataHolder = ViewModelHelper.getInstance(categoryListFragment.getActivity());
                // The range is built with 2 and its start is set to the subject id; posting it to
                // the activity-wide holder lets observers elsewhere react.
                var range = new IndexRange(2);
                range.start = subjectId;
                liveDataHolder.postValue(range);
            } break;
            case 27: {
                var fragment = (GuidePanelListFragment) target;
                var positiveText = fragment.getString(R.string.Logout);
                var negativeText = fragment.getString(R.string.Cancel);
                var title = fragment.getString(R.string.Log_out_from_account);
                // The title's string resource id also serves as the alert's identifier, and the
                // three labels are resolved first.
                AlertDialogFragment.showAlert(R.string.Log_out_from_account, fragment.getChildFragmentManager(),
                        positiveText, negativeText, title);
            } break;
            case 28: {
                var messageViewHolder = (MessageViewHolder) target;
                var documentId = messageViewHolder.documentId;
                // A blank document id skips the write; otherwise the message is only flagged with
                // deleted set to true under apps/avalon_guides/messages/<id>, not removed.
                if (!AppUtils.isBlank(documentId)) {
                    var firestore = FirebaseFirestore.getInstance();
                    var updates = new HashMap<String, Object>();
                    updates.put("deleted", true);

                    firestore.document("apps/avalon_guides/"
                            + "messages/" + documentId).update(updates);
                }
            } break;

            // Covers action 29 and above, plus negative values, so target must then be a
            // GuideGeneralInfoFragment.
            default: {
                ((GuideGeneralInfoFragment) target).dismiss();
            } break;
        }
    }
}

/*
 * Handles back presses for many unrelated screens with a single OnBackPressedCallback class. kind
 * picks a case in handleOnBackPressed, and that case casts target to its screen's type, so a
 * target of another type throws ClassCastException. Many cases follow one pattern: while the
 * screen is in an edit or selection mode, back only leaves that mode and the callback stays
 * enabled. Otherwise the callback disables itself and sends the press again through the dialog's
 * or activity's dispatcher, so the next handler in line gets it. Other cases consume the press
 * themselves by launching another screen, reloading data or walking up an article hierarchy, and
 * nothing in this class enables the callback again once a case has disabled it.
 */
package app.guide.task;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.activity.OnBackPressedCallback;
import app.chat.ChatFragment;
import app.connectivity.ThreadFragment;
import data.live.GatedMutableLiveData;
import app.database.TripDatabase;
import app.document.DocumentListFragment;
import guide.coupon.CouponListFragment;
import app.guide2.GuideBrowserFragment;
import app.guides.articles.ArticleListDialog;
import app.guides.articles.ArticleListFragment;
import app.itinerary.order.VisitOrderSwitchDialog;
import app.notification.dialog.NotificationCenterDialog;
import app.storage.PreferenceStore;
import app.poi2.ArticleQuery;
import app.poi2.MenuItem2;
import app.prefs.UserPrefs;
import app.search.SearchLoader;
import app.selection.SelectionListDialog;
import app.support.TripHelper;
import app.text.SqlFormatter;
import app.trip.ui.InvitationDialogFragment;
import app.util3.AppUtils;
import viewmodel.BaseAndroidViewModel;
import app.viewmodel2.MapRequest;
import app.viewmodel2.RequestViewModel;
import app.web.BaseWebDialog;

import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.map.ItineraryMapSwitchActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.more.MorePanelListActivity;
import com.velbevik.view.settings.info.GeneralInfoFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.util.ArrayList;
import java.util.LinkedList;

public final class BackPressCallback extends OnBackPressedCallback {
  /**
   * Selects the case in handleOnBackPressed; values 0 to 16 have their own case and any other
   * value is treated as an ArticleListFragment.
   */
  public final int kind;
  /**
   * The screen the press belongs to; its runtime type has to match what the case for kind casts it
   * to.
   */
  public final Object target;
  public BackPressCallback(Object target, int kind) {
    // Passing true registers the callback enabled, so it receives presses from the moment it is
    // added to a dispatcher.
    super(true);
    this.kind = kind;
    this.target = target;
  }
  @Override
  public final void handleOnBackPressed() {
    switch (kind) {
      case 0:
      {
        TipFilterDialog owner = (TipFilterDialog)target;
        // The press is consumed even when backButton is null, because the callback stays enabled
        // and nothing else runs.
        WaitingButton button = owner.backButton;
        if (button != null) {
          button.startWaitingTask(false);
        }
        break;
      }
      case 1:
      {
        ThreadFragment owner = (ThreadFragment)target;
        if (owner.editing) {
          owner.setEditing(false);
        }
        else {
          // Disabling first is required: the dispatcher skips disabled callbacks, so without it
          // the re-sent press would come straight back to this case and loop.
          this.setEnabled(false);
          owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
      case 2:
      {
        GuideBrowserFragment owner = (GuideBrowserFragment)target;
        // An unavailable fragment leaves the press consumed with no effect, since the callback is
        // still enabled.
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        // When handleBack returns false the browser reloads its data; this case never disables
        // itself, so the press never leaves the fragment.
        if (!owner.handleBack()) {
          owner.loadData();
        }
        break;
      }
      case 3:
      {
        VisitOrderSwitchDialog owner = (VisitOrderSwitchDialog)target;
        // Inside ItineraryMapSwitchActivity the press goes to app.navigation2.AppUtils.runWhenReady and the
        // callback stays enabled.
        if (owner.getActivity() instanceof ItineraryMapSwitchActivity) {
          app.navigation2.AppUtils.runWhenReady(owner.getActivity());
        }
        else {
          this.setEnabled(false);
          owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
      case 4:
      {
        DocumentListFragment owner = (DocumentListFragment)target;
        if (owner.editMode) {
          owner.applyEditMode(false);
        }
        else {
          this.setEnabled(false);
          owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
      case 5:
      {
        ItineraryFragment owner = (ItineraryFragment)target;
        // With a pending update, back only posts false to the favourite view model. Otherwise
        // FensaRiaActivity is launched.
        if (owner.hasPendingUpdate) {
          BaseAndroidViewModel baseAndroidViewModel = owner.favoriteViewModel;
          Boolean arg = Boolean.FALSE;
          GatedMutableLiveData liveData = (GatedMutableLiveData)baseAndroidViewModel.getLiveData(false);
          liveData.update(arg);
        } else {
          // This case never disables the callback, so each later press without a pending update
          // launches FensaRiaActivity again.
          FragmentActivity parent4 = owner.getActivity();
          int inField = ItineraryActivity.requestCode;
          FensaRiaActivity.launch(parent4, true, false);
        }
        break;
      }
      case 6:
      {
        BaseWebDialog owner = (BaseWebDialog)target;
        // The dialog gets the first chance; true means it used the press, and only false lets the
        // press go on to the dialog's dispatcher.
        boolean handleBackPress = owner.handleBackPress();
        if (!handleBackPress) {
          this.setEnabled(false);
          owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
      case 7:
      {
        ChatFragment owner = (ChatFragment)target;
        if (owner.isEditing) {
          owner.setEditMode(false);
        }
        else {
          this.setEnabled(false);
          owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
      case 8:
      {
        CouponListFragment owner = (CouponListFragment)target;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        // The stored selection is removed from preferences and suppressSave is set before the
        // guide starts; the callback stays enabled.
        String selectionKey = owner.getSelectionKey();
        owner.preferences.remove(selectionKey);
        owner.suppressSave = true;
        String key = owner.getSelectionKey();
        owner.preferences.remove(key);
        GuideActivity.startGuide(owner.getActivity());
        break;
      }
      case 9:
      {
        InvitationDialogFragment owner = (InvitationDialogFragment)target;
        if (owner.isEditing) {
          owner.setEditMode(false, false);
        }
        else {
          this.setEnabled(false);
          owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
      case 10:
      {
        JournalViewFragment owner = (JournalViewFragment)target;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        // In edit mode the press only posts a MapRequest(1) with enabled false to the edit-mode
        // controller. Outside it the callback disables itself and, rather than re-sending the
        // press, either launches FensaRiaActivity when hosted in GuideTripJournalActivity or
        // finishes the host activity.
        if (owner.editMode) {
          BaseAndroidViewModel r6 = owner.editModeController;
          RequestViewModel editing = (RequestViewModel) r6.getLiveData(false);
          MapRequest mapRequest = new MapRequest(1);
          mapRequest.enabled = false;
          editing.update(mapRequest);
        } else {
          this.setEnabled(false);
          if (owner.getActivity() instanceof GuideTripJournalActivity) {
            FensaRiaActivity.launch(owner.getActivity(), true, false);
          } else {
            owner.requireActivity().finish();
          }
        }
        break;
      }
      case 11:
      {
        boolean selectionMode;
        SelectionListDialog owner = (SelectionListDialog)target;
        selectionMode = owner.selectionMode;
        if (selectionMode) {
          owner.clearSelection();
        }
        else {
          this.setEnabled(false);
          owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
      case 12:
      {
        GeneralInfoFragment owner = (GeneralInfoFragment) target;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        PreferenceStore prefs = UserPrefs.getInstance(owner.getContext());
        // CURRENT_ARTICLE defaults to 0, and any value of 0 or less counts as no open article and
        // falls through to the MODE_KEY branch below.
        int result = prefs.getInt(0, "CURRENT_ARTICLE");
        if (result > 0) {
          TripDatabase database = TripDatabase.getInstance(owner.getContext());
          // Each press moves one level up: with CURRENT_ARTICLE 42 whose super id is 7, the
          // articles matching "7" are listed and unlisted ones removed; if the first remaining has
          // id 12, CURRENT_ARTICLE becomes findSuperId(12) and the list is shown.
          int title = ArticleQuery.findSuperId(result, database);
          if (title > 0) {
            String pattern = "" + title;
            ArrayList<MenuItem2> articles = ArticleQuery.listArticles(pattern, database);
            SearchLoader.removeUnlisted(articles, database);
            // When nothing is left under the parent, the screen gives way to
            // MorePanelListActivity, or does nothing if the activity is unavailable.
            if (articles.size() < 1) {
              FragmentActivity activity = owner.getActivity();
              if (TripHelper.isActivityUnavailable(activity)) {
                return;
              }
              app.navigation2.AppUtils.startActivityOfClass(activity, MorePanelListActivity.class, true);
              return;
            }
            int id = articles.get(0).id;
            int result2 = ArticleQuery.findSuperId(id, database);
            prefs.putInt(result2, "CURRENT_ARTICLE");
            owner.adapter.submitList(articles, null);
          } else {
            // With no parent, the stored article is cleared and the top-level menu items for
            // owner.facebookSession are shown instead.
            prefs.remove("CURRENT_ARTICLE");
            ArrayList<MenuItem2> items = MenuItem2.queryMenuItems(owner.facebookSession, database);
            SearchLoader.removeUnlisted(items, database);
            owner.adapter.submitList(items, null);
          }
          return;
        }

        // True starts the guide; otherwise the exploration map opens. This runs only when no
        // article is open.
        boolean booleanOrFalse = TripHelper.getBooleanOrFalse(owner.getArguments(), "MODE_KEY");
        if (booleanOrFalse) {
          GuideActivity.startGuide(owner.getActivity());
        } else {
          app.navigation2.AppUtils.openExplorationMap(owner.getActivity());
        }
        break;
      }
      case 13:
      {
        BaseInAppActivity owner = (BaseInAppActivity)target;
        boolean handled;
        // The activity's own handler runs first; only when it returns false does the callback
        // disable itself and call forceOnBackPressed.
        handled = owner.onHandleOnBackPressed();
        if (!handled) {
          this.setEnabled(false);
          owner.forceOnBackPressed();
        }
        break;
      }
      case 14:
      {
        GuideActivityFragment owner = (GuideActivityFragment)target;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        // Every press on an available fragment launches FensaRiaActivity; the callback is never
        // disabled in this case.
        FensaRiaActivity.launch(owner.getActivity(), true, false);
        break;
      }
      case 15:
      {
        NotificationCenterDialog owner = (NotificationCenterDialog)target;
        boolean editMode = owner.editMode;
        if (editMode) {
          owner.setEditMode(false);
        }
        else {
          this.setEnabled(false);
          owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
      case 16:
      {
        // This case checks no mode: every press disables the callback and hands the press on to
        // the dialog.
        this.setEnabled(false);
        ArticleListDialog owner = (ArticleListDialog) target;
        owner.requireComponentDialog().getOnBackPressedDispatcher().onBackPressed();
        break;
      }
      default:
      {
        ArticleListFragment owner = (ArticleListFragment)target;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        // items works as a stack of article ids: the last one is popped and its super id decides
        // what to load. Example: items [3, 9], the super id of 9 is 4 and listing "4" finds
        // unsaved summaries, so loader loads "4" and items is left as [3].
        LinkedList items = owner.items;
        boolean empty = items.isEmpty();
        if (!empty) {
          int itemId = (Integer)items.removeLast();
          TripDatabase appHelper = owner.getAppHelper();
          int superId = ArticleQuery.findSuperId(itemId, appHelper);
          // With no parent (super id 0 or less) the popped id itself is reloaded.
          if (superId <= 0) {
            String item = "" + itemId;
            owner.loader.load(item);
            return;
          }
          String condition = SqlFormatter.format(superId, "");
          TripDatabase appHelper2 = owner.getAppHelper();
          ArrayList<MenuItem2> articles = ArticleQuery.listArticleSummaries(condition, appHelper2);
          // When no summaries remain after removeSaved, or the stack was empty, control falls
          // through and the press leaves the fragment; the popped id is not put back.
          owner.removeSaved(articles);
          if (!AppUtils.isNullOrEmpty(articles)) {
            String key = "" + superId;
            owner.loader.load(key);
            return;
          }
        }
        // A fragment inside a DialogFragment gets presses from that dialog's own dispatcher, so
        // the press is re-sent there; otherwise it goes to the activity's dispatcher.
        this.setEnabled(false);
        (owner.getParentFragment() instanceof DialogFragment
            ? ((DialogFragment) owner.getParentFragment()).requireComponentDialog().getOnBackPressedDispatcher()
            : owner.requireActivity().getOnBackPressedDispatcher()).onBackPressed();
        break;
      }
    }
  }
}

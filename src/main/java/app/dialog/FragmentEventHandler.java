/*
 * Sends one item event to one of thirteen owner-specific branches. The constructor fixes the
 * owning fragment and the branch number. accept then casts both the owner and the item to the
 * types that branch expects, and acts on them. Most branches call back into the owner, queue a
 * task on TaskExecutor, or show a dialog fragment on the owner's child fragment manager. The casts
 * are not checked, so eventType must match the real class of owner, or the first event throws
 * ClassCastException. Any eventType without its own case, negatives included, falls into the
 * article-list branch.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.fragment.article.search.TitleArticleFragment;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.more.help.HelpListActivity;
import com.velbevik.view.more.help.MorePanelHelpFragment;
import com.velbevik.view.more.list.MorePanelFragment;
import com.velbevik.view.settings.TransportMapActivity;
import com.velbevik.view.settings.info.GeneralInfoFragment;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

import java.util.ArrayList;

import app.trip.model2.AirlineCompany;
import app.articles.ArticleItem;
import app.chat.ChatFragment;
import app.chat4.UserProfile;
import app.config.ImageUrls;
import app.contacts.ContactsListDialog;
import app.database.DatabaseAccessor;
import app.diff.ContentDiffItem;
import common.RecyclerViewIncludeBinding;
import app.flightsearch.SearchFlightTextWatcher;
import app.ground.GroundTransportationDialog;
import browser.BackgroundTask;
import app.guide.browser.SubjectListFragment;
import app.guides.ItemCollector;
import app.guides.articles.ArticleListFragment;
import app.guides.articles.ArticleLoadTask;
import app.guides.list.ListItem;
import app.poi2.GuideSubjectItem;
import app.poi2.MenuItem2;
import app.prefs.DispatchTask;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.widget.ImageLoader;
import item.IdentifiedItem;
import settings.GuideContainerFragment;
import currency.CurrencyDialogFragment;
import app.guide.sync2.GuideUpdateSyncFragment;
import journal6.NoteEditDialog;
import picker.PicturePickerDialog;
import review.RateReviewDialog;
import nortaRia.NortaRiaDialog;
import tasks.TaskCompleteListener;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import app.web.BaseWebDialog;
import app.database.TripDatabase;
import app.voyage.VoyageDao;

public final class FragmentEventHandler implements Consumer2 {
    /**
     * Chooses the branch in accept and never changes after construction. Values 0 to 11 have their
     * own cases, and every other value is handled as an ArticleListFragment event.
     */
    public final int eventType;
    /**
     * The fragment the event is delivered to. It is cast to the class that eventType implies, so
     * callers must pair the two correctly.
     */
    public final Fragment owner;

    public FragmentEventHandler(Fragment owner, int eventType) {
        this.eventType = eventType;
        this.owner = owner;
    }

    @Override
    public final void accept(Object object) {
        switch (eventType) {
            case 0: {
                BaseTripDelegate owner1 = (BaseTripDelegate) this.owner;
                owner1.onItemSelected((DiffItem) object);
                break;
            }
            case 1: {
                // An airline was picked from the search list. The company field gets the airline's
                // name and is tagged with its IATA code, and the suggestion list is hidden.
                SearchFlightFragment owner1 = (SearchFlightFragment) this.owner;
                AirlineCompany company = (AirlineCompany) object;
                String name = company.name;
                String iata = company.iata;
                // All view work is skipped once the fragment is detached.
                if (!TripHelper.isDetached(owner1)) {
                    EditTextFrameLayout companyField = (EditTextFrameLayout) owner1.binding.code;
                    SearchFlightTextWatcher watcher = owner1.inputWatcher;
                    // The input watcher is taken off while the name is written into the field, so
                    // the programmatic change does not reach it, and it is added back afterwards.
                    companyField.editText.removeTextChangedListener(watcher);
                    ((EditTextFrameLayout) owner1.binding.code).replaceText(name);
                    ((EditTextFrameLayout) owner1.binding.code).setTag(R.id.IATA_KEY, iata);
                    ((EditTextFrameLayout) owner1.binding.code).addTextWatcher(owner1.inputWatcher);
                    ((StickyListHeadersRecyclerGridView) ((RecyclerViewIncludeBinding) owner1.binding.payloadBytes).listView)
                            .setVisibility(View.GONE);
                    // When the IATA code is blank, none of the following steps run: no logo, no
                    // search-state update, no focus move and no database write.
                    if (!AppUtils.isBlank(iata)) {
                        if (AppUtils.isBlank(iata)) {
                            owner1.loadingAnimator.clearImage();
                        } else {
                            // The logo is cached under a file name built from the code. For
                            // example, code BA gives picture_company_logo_img_BA.png in the guide
                            // image directory, paired with the logo URL for that code.
                            ImageLoader.loadImageAt("picture_company_logo_img_" + iata + ".png",
                                    ImageUrls.airlineLogoUrl(iata),
                                    GuidePaths.getInstance(owner1.getContext()).getImageDir(),
                                    owner1.loadingAnimator.imageView);
                        }
                        // Search availability is rechecked now that a company is set, and focus
                        // moves on to the source code field.
                        owner1.updateSearchEnabled();
                        AppUtils.focusInput(((EditTextFrameLayout) owner1.binding.sourceCode).getEditText());
                        // Mark the chosen airline as recently used
                        DatabaseAccessor db = owner1.getDatabase();
                        ContentValues values = new ContentValues();
                        values.put("ZRECENT", Integer.valueOf(1));
                        // The IATA value goes through sqlEscapeString before it is placed in the
                        // WHERE clause. Rows matching that code get ZRECENT set to 1.
                        db.update("ZAIRLINECOMPANIES", "ZIATA=" + DatabaseUtils.sqlEscapeString(iata) + " ",
                                values, null);
                        values.clear();
                    }
                }
                break;
            }
            case 2: {
                SubjectListFragment owner1 = (SubjectListFragment) this.owner;
                owner1.onSubjectClicked((ContentDiffItem) object);
                break;
            }
            case 3: {
                // A contact was tapped. An existing conversation is opened directly; otherwise
                // Firestore is asked for a matching thread.
                ContactsListDialog owner1 = (ContactsListDialog) this.owner;
                UserProfile profile = (UserProfile) object;
                // The chat threads of the contacts belong to the user's main voyage.
                String voyageId = String.valueOf(VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(owner1.getContext())));
                // The stored conversation id, the voyage id and the child fragment manager go
                // straight to ChatFragment.newInstance.
                if (profile.hasConversation) {
                    ChatFragment.newInstance(profile.conversationId, voyageId, owner1.getChildFragmentManager());
                } else {
                    FirebaseFirestore instance = FirebaseFirestore.getInstance();
                    // String concatenation turns the user id into text so it can be used in the
                    // map-key field paths below.
                    String userId = "" + UserSessionManager.getUserId(owner1.getContext());
                    // The query matches threads of this voyage where both the current user and the
                    // contact are active under users.<id>.active and wall is false. The result
                    // goes to TaskCompleteListener together with the owner, the user id, the
                    // profile and the voyage id.
                    Query query = instance.collection("apps/avalon_guides/threads")
                            .whereEqualTo("voyageID", voyageId);
                    String userKey = "users." + userId + ".active";
                    Boolean active = Boolean.TRUE;
                    query.whereEqualTo(userKey, active).whereEqualTo("users." + profile.uid + ".active", active)
                            .whereEqualTo("wall", Boolean.FALSE).get()
                            .addOnCompleteListener(new TaskCompleteListener(owner1, userId, profile, voyageId));
                }
                break;
            }
            case 4: {
                // Only the subject id of the picked guide subject is passed to the dialog.
                NortaRiaDialog owner1 = (NortaRiaDialog) this.owner;
                owner1.selectSubject(((GuideSubjectItem) object).subjectId);
                break;
            }
            case 5: {
                // Help article tap. It is ignored when the fragment is detached or the item is
                // null; otherwise a DispatchTask built with 5 is queued.
                MorePanelHelpFragment owner1 = (MorePanelHelpFragment) this.owner;
                ArticleItem articleItem = (ArticleItem) object;
                if (!TripHelper.isDetached(owner1) && articleItem != null) {
                    TaskExecutor.execute(new DispatchTask(owner1, articleItem, 5));
                }
                break;
            }
            case 6: {
                // Review item tap. RateReviewDialog is shown for the item's id on the child
                // fragment manager.
                UserReviewFragment owner1 = (UserReviewFragment) this.owner;
                IdentifiedItem identifiedItem = (IdentifiedItem) object;
                RateReviewDialog.showDialog(identifiedItem.itemId, owner1.getChildFragmentManager());
                break;
            }
            case 7: {
                // More-panel menu. A null item is ignored, and every other item is dispatched by
                // its id.
                MorePanelFragment owner1 = (MorePanelFragment) this.owner;
                MenuItem2 menuItem2 = (MenuItem2) object;
                if (menuItem2 != null) {
                    int id = menuItem2.id;
                    // Ids -1000 and -1002 skip straight to the web dialog at the end of this
                    // branch. Every other id goes through the chain below.
                    if (id != -1000 && id != -1002) {
                        if (id == -100) {
                            FragmentManager childFragmentManager = owner1.getChildFragmentManager();
                            GuideContainerFragment dialog = new GuideContainerFragment();
                            // Style 0 is STYLE_NORMAL with the top-toolbar theme. An empty Bundle
                            // is set so the dialog gets non-null arguments.
                            dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                            dialog.setArguments(new Bundle());
                            dialog.show(childFragmentManager, GuideContainerFragment.class.toString());
                        } else if (id != -106 && id != -1067) {
                            if (id == 409) {
                                FragmentActivity activity = owner1.getActivity();
                                TripHelper.isActivityGone(activity);
                            } else if (id == -3) {
                                FragmentActivity activity = owner1.getActivity();
                                // The transport map activity starts only when
                                // TripHelper.isActivityGone returns false for the host activity.
                                if (!TripHelper.isActivityGone(activity)) {
                                    app.navigation2.AppUtils.startIntentActivity(activity,
                                            new Intent(activity, TransportMapActivity.class), false);
                                }
                            } else if (id == -5) {
                                // The currency dialog, unlike the others in this branch, is shown
                                // on the parent fragment manager rather than the child one.
                                FragmentManager manager = owner1.getParentFragmentManager();
                                CurrencyDialogFragment dialog = new CurrencyDialogFragment();
                                dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                                dialog.setArguments(new Bundle());
                                dialog.show(manager, CurrencyDialogFragment.class.toString());
                            } else if (id == 6) {
                                // Id 6 queues a BackgroundTask built with the owner and 27.
                                TaskExecutor.execute(new BackgroundTask(owner1, 27));
                            } else if (id == 22) {
                                FragmentActivity activity = owner1.getActivity();
                                // Id 22 starts HelpListActivity, with the same activity check as
                                // id -3.
                                if (!TripHelper.isActivityGone(activity)) {
                                    app.navigation2.AppUtils.startActivityOfClass(activity, HelpListActivity.class, true);
                                }
                            }
                        } else {
                            FragmentManager childFragmentManager = owner1.getChildFragmentManager();
                            GuideUpdateSyncFragment dialog = new GuideUpdateSyncFragment();
                            dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                            dialog.setArguments(new Bundle());
                            dialog.show(childFragmentManager, GuideUpdateSyncFragment.class.toString());
                        }
                    } else {
                        // The page link is the item's subtitle.
                        BaseWebDialog.showWebDialogForId(id, menuItem2.subtitle, false, owner1.getChildFragmentManager());
                    }
                }
                break;
            }
            case 8: {
                GeneralInfoFragment owner1 = (GeneralInfoFragment) this.owner;
                MenuItem2 menuItem2 = (MenuItem2) object;
                // The chosen id is saved under CURRENT_ARTICLE before the DispatchTask built with
                // 11 is queued.
                UserPrefs.getInstance(owner1.getContext()).saveInt(menuItem2.id, "CURRENT_ARTICLE");
                TaskExecutor.execute(new DispatchTask(owner1, menuItem2, 11));
                break;
            }
            case 9: {
                GroundTransportationDialog owner1= (GroundTransportationDialog) this.owner;
                ArticleItem articleItem = (ArticleItem) object;
                // Ground transport article. Only a null item is filtered out here; there is no
                // detached check.
                if (articleItem != null) {
                    TaskExecutor.execute(new DispatchTask(owner1, articleItem, 19));
                }
                break;
            }
            case 10: {
                TitleArticleFragment owner1 = (TitleArticleFragment) this.owner;
                ArticleItem articleItem = (ArticleItem) object;
                if (!TripHelper.isDetached(owner1)) {
                    int id = articleItem.id();
                    String title = articleItem.title;
                    // The article's id and title are copied into a new MenuItem2, because that is
                    // the object the DispatchTask built with 22 receives.
                    MenuItem2 article = new MenuItem2(id);
                    article.title = title;
                    TaskExecutor.execute(new DispatchTask(owner1, article, 22));
                }
                break;
            }
            case 11: {
                // Picture tap in the note editor. Ids are collected from the picture adapter's
                // current list, and PicturePickerDialog opens over them.
                NoteEditDialog owner1 = (NoteEditDialog) this.owner;
                ListItem listItem = (ListItem) object;
                ArrayList<String> pictureIds = null;
                if (owner1.pictureAdapter != null) {
                    // A copy of the differ's current list is walked, and ItemCollector built with
                    // 4 fills pictureIds from it. pictureIds stays null when there is no adapter
                    // or the list is empty.
                    ArrayList cached = new ArrayList(owner1.pictureAdapter.differ.getCurrentList());
                    if (cached != null && cached.size() >= 1) {
                        pictureIds = new ArrayList<>();
                        cached.forEach(new ItemCollector(4, pictureIds));
                    }
                }
                // No picker is shown unless at least one id was collected.
                if (!AppUtils.isNullOrEmpty(pictureIds)) {
                    int cachedArticleId = listItem.score;
                    String eid = listItem.district;
                    FragmentManager childFragmentManager = owner1.getChildFragmentManager();
                    PicturePickerDialog picker = new PicturePickerDialog();
                    picker.setStyle(0, R.style.m_theme_top_white_bottom_white);
                    Bundle bundle = new Bundle();
                    // The tapped item's score becomes the initial selection. Its district goes
                    // under KY_JEIDLOCAL1, next to the full id list under KY_JEIDLOCAL.
                    bundle.putInt("current_selection", cachedArticleId);
                    bundle.putString("KY_JEIDLOCAL1", eid);
                    bundle.putStringArrayList("KY_JEIDLOCAL", pictureIds);
                    picker.setArguments(bundle);
                    picker.show(childFragmentManager, PicturePickerDialog.class.toString());
                }
                break;
            }
            default: {
                // Every eventType above 11 or below 0. Unless the list fragment is detached, an
                // ArticleLoadTask built with 0 loads the tapped article.
                ArticleListFragment owner1 = (ArticleListFragment) this.owner;
                ArticleItem articleItem = (ArticleItem) object;
                if (!TripHelper.isDetached(owner1)) {
                    TaskExecutor.execute(new ArticleLoadTask(owner1, articleItem, 0));
                }
                break;
            }
        }
    }
}

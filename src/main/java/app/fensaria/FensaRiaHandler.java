/*
 * Routes taps and results from FensaRiaActivity to dialogs or background loads, using the
 * activity's presenter to decide. Detail and ticket taps go to f_2.M when the presenter has a
 * locked trip. Otherwise they set navigationStarted and either open GuideSelectDialog, when more
 * than one entry applies, or load a single item through f_2.F or a task on the IO thread. These
 * loads get a TripStateObserver bound to this handler, and its onChanged passes WorkInfo on to the
 * activity's handleWorkInfo. Availability checks through TripHelper or isFinishing guard most UI
 * work.
 */
package app.fensaria;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.guide.DeepLinkHandler;
import app.guide.TaltaNixState;
import app.guide.zds.GuideItem;
import app.guide.zds.GuideSelectDialog;
import app.guide.trip.DayItem2;
import app.guide.trip.ExcursionItem;
import app.guide.trip.PlaceItem;
import app.guide.ui.TripDocumentsDialog;
import app.model2.Place2;
import app.poi2.GuideQueries;
import app.stay.StayLoadTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.ItemSummary;
import app.eltador.FensaRiaController;
import app.util3.AppUtils;
import callbacks.ResultCallback;
import com.bumptech.glide.f_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import taltanix.TaltaNixDialog;

import java.util.ArrayList;

/**
 * Handles taps and callbacks from FensaRiaActivity. Most paths stop on a locked trip or an
 * unavailable activity.
 */
public final class FensaRiaHandler implements ResultCallback {
   public final FensaRiaActivity activity;
   public boolean pendingFlag;

   public FensaRiaHandler(FensaRiaActivity fensaRiaActivity) {
      this.activity = fensaRiaActivity;
      this.pendingFlag = false;
   }

   @Override
   public final void onResult(DeepLinkHandler deepLinkHandler) {
      // When the link's action opens in app and the presenter has a locked trip, f_2.M gets the
      // activity and the link is not handled. Any other link is handled with the current lock
      // state passed along. Nothing happens without a presenter.
      boolean restricted = deepLinkHandler.action.opensInApp();
      FensaRiaActivity activity = this.activity;
      FensaRiaController presenter;
      if (restricted && (presenter = activity.presenter) != null && presenter.hasLockedTrip()) {
         f_2.M(activity);
      } else if ((presenter = activity.presenter) != null) {
         deepLinkHandler.handleLink(presenter.hasLockedTrip(), activity);
      }
   }

   @Override
   public final void onItemsLoaded(int i, ArrayList arrayList) {
      FensaRiaActivity activity = this.activity;
      if (!activity.isFinishing()) {
         FensaRiaController presenter = activity.presenter;
         if (presenter != null) {
            TaltaNixState taltaNixState = presenter.currentTravel;
            // The tab dialog opens only when the current travel has a non-empty action list. i is
            // passed through unchanged.
            if (taltaNixState != null && !AppUtils.isNullOrEmpty(taltaNixState.actions)) {
               // The presenter and travel are read again here. The null test repeats the one
               // above, so the dialog receives the same action list that was just checked.
               FensaRiaController currentPresenter = activity.presenter;
               TaltaNixState currentTravel = currentPresenter.currentTravel;
               TaltaNixDialog.showTabDialog(i, currentTravel == null ? null : currentTravel.actions, currentPresenter.hasLockedTrip(), activity.getSupportFragmentManager());
            }
         }
      }
   }

   /**
    * Opens guide details for a tapped item. If the item has guide documents, a StayLoadTask loads
    * them. Otherwise the guide sources are counted, and the count chooses between the selection
    * dialog and f_2.F.
    */
   public final void handleDetailsRequest(ItemSummary summary) {
      FensaRiaActivity activity = this.activity;
      FensaRiaController presenter = activity.presenter;
      if (presenter != null && presenter.hasLockedTrip()) {
         f_2.M(activity);
      } else {
         // This is set before the availability check, so it becomes true even when the activity
         // turns out to be unavailable and nothing opens.
         activity.navigationStarted = true;
         TripStateObserver observer = new TripStateObserver(this, 0);
         if (!TripHelper.isFragmentActivityUnavailable(activity)) {
            boolean documentsAvailable = summary.guideDocumentsAvailable;
            String title = summary.title;
            ArrayList excursions = summary.dayItems;
            ArrayList destinations = summary.destinations;
            int kind = summary.kind;
            // When guide documents are available, they load on the IO thread.
            if (!documentsAvailable) {
               // Counts entries that carry a guide source; more than one opens the selection dialog.
               int count = 0;
               // Only kind 5 reads destinations and only kind 4 reads excursions, so other kinds
               // count just the title. Each loop exits once count passes 1, because the exact
               // total no longer matters.
               if (kind == 5 && destinations != null) {
                  for (int index = 0, size = destinations.size(); index < size; ++index) {
                     if (!GuideQueries.isNoGuideSku(((DayItem2)destinations.get(index)).source) && ++count > 1) {
                        break;
                     }
                  }
               } else if (kind == 4 && excursions != null) {
                  for (int index = 0, size = excursions.size(); index < size; ++index) {
                     if (!GuideQueries.isNoGuideSku(((ExcursionItem)excursions.get(index)).source) && ++count > 1) {
                        break;
                     }
                  }
               }

               // The item's own title counts as one more source. Example: one excursion with a
               // source plus a title with a guide SKU gives 2 and opens the dialog. A title alone
               // gives 1 and goes to f_2.F.
               if (!GuideQueries.isNoGuideSku(title)) {
                  count = count + 1;
               }

               // The entries are rebuilt in full because the counting loops may have stopped
               // early. The header comes first, then the rows in list order, and every entry takes
               // the summary's itemId as its second argument.
               if (count > 1) {
                  int itemId = summary.itemId;
                  ArrayList entries = new ArrayList();
                  if (!GuideQueries.isNoGuideSku(title)) {
                     int headerId = summary.itemId;
                     String headerTitle = summary.title;
                     String subtitle = summary.subtitle;
                     Place2 location = summary.location;
                     String locationTitle;
                     if (location != null) {
                        locationTitle = location.title;
                     } else {
                        // A missing location yields an empty title rather than null.
                        locationTitle = "";
                     }

                     entries.add(new GuideItem(headerId, itemId, summary.rank, headerTitle, subtitle, locationTitle));
                  }

                  if (kind == 4 && excursions != null) {
                     for (int index = 0, size = excursions.size(); index < size; ++index) {
                        ExcursionItem excursion = (ExcursionItem)excursions.get(index);
                        if (!GuideQueries.isNoGuideSku(excursion.source)) {
                           int sku = excursion.tripItemId;
                           String source = excursion.source;
                           String note = excursion.note;
                           Place2 picture = excursion.picture;
                           String pictureTitle;
                           if (picture != null) {
                              pictureTitle = picture.title;
                           } else {
                              pictureTitle = "";
                           }

                           // Each row uses the excursion's tripItemId and duration in the places
                           // where the header uses the summary's itemId and rank.
                           entries.add(new GuideItem(sku, itemId, excursion.duration, source, note, pictureTitle));
                        }
                     }
                  } else if (kind == 5 && destinations != null) {
                     for (int index = 0, size = destinations.size(); index < size; ++index) {
                        DayItem2 destination = (DayItem2)destinations.get(index);
                        if (!GuideQueries.isNoGuideSku(destination.source)) {
                           int sku = destination.tripItemId;
                           String source = destination.source;
                           String note = destination.note;
                           Place2 destinationSummary = destination.place;
                           String summaryTitle;
                           if (destinationSummary != null) {
                              summaryTitle = destinationSummary.title;
                           } else {
                              summaryTitle = "";
                           }

                           entries.add(new GuideItem(sku, itemId, destination.duration, source, note, summaryTitle));
                        }
                     }
                  }

                  // The first argument is 2 on this path and 1 in handleTicketResponse.
                  GuideSelectDialog.show12(2, entries, summary.type, summary.categoryId, activity.getSupportFragmentManager());
                  return;
               }

               // With zero or one source, f_2.F gets the item's found title, its ids and the kind
               // 0 observer directly.
               f_2.F(summary.findTitle(), summary.type, summary.itemId, summary.categoryId, observer, activity);
            } else {
               TaskExecutor.runOnIoThread(new StayLoadTask(activity, summary.type, summary.itemId, summary.categoryId, observer));
            }
         }
      }
   }

   /**
    * Starts a StayLoadTask with the item's title and subcategoryId. Unlike the detail and ticket
    * paths, it checks no trip lock and passes no observer, and navigationStarted is set even if
    * nothing starts.
    */
   public final void showErrorDialog(ItemSummary summary) {
      FensaRiaActivity activity = this.activity;
      activity.navigationStarted = true;
      if (!TripHelper.isFragmentActivityUnavailable(activity)) {
         String title = summary.findTitle();
         int type = summary.type;
         int itemId = summary.itemId;
         int subcategoryId = summary.subcategoryId;
         if (!TripHelper.isFragmentActivityUnavailable(activity)) {
            TaskExecutor.runOnIoThread(new StayLoadTask(activity, title, type, itemId, subcategoryId));
         }
      }
   }

   /**
    * Opens ticket content for a tapped item. Kind 5 counts locked destinations and kind 4 counts
    * excursions with hasOwnGuide. A count above 1 opens the selection dialog; otherwise
    * guideDocumentsAvailable chooses between StayLoadTask and ItineraryTask.
    */
   public final void handleTicketResponse(ItemSummary summary) {
      int pinnedCount = summary.pinned ? 1 : 0;
      FensaRiaActivity activity = this.activity;
      FensaRiaController presenter = activity.presenter;
      if (presenter != null && presenter.hasLockedTrip()) {
         f_2.M(activity);
      } else {
         activity.navigationStarted = true;
         TripStateObserver observer = new TripStateObserver(this, 1);
         if (!TripHelper.isFragmentActivityUnavailable(activity)) {
            ArrayList excursions = summary.dayItems;
            ArrayList destinations = summary.destinations;
            int kind = summary.kind;
            // Counts the pinned entry and the flagged items; more than one opens the selection dialog.
            int count = pinnedCount;
            if (kind == 5 && destinations != null) {
               for (int index = 0, size = destinations.size(); index < size; ++index) {
                  if (((DayItem2)destinations.get(index)).locked && ++count > 1) {
                     break;
                  }
               }
            } else if (kind == 4 && excursions != null) {
               for (int index = 0, size = excursions.size(); index < size; ++index) {
                  if (((ExcursionItem)excursions.get(index)).hasOwnGuide && ++count > 1) {
                     break;
                  }
               }
            }

            // Example: a pinned item plus one locked destination gives 2, so both appear with the
            // header first. A pinned item with no flagged rows gives 1 and falls through to the
            // single-item loads.
            if (count > 1) {
               int itemId = summary.itemId;
               ArrayList entries = new ArrayList();
               // The header row is added only for a pinned summary, in line with the starting
               // count.
               if (pinnedCount != 0) {
                  int headerId = summary.itemId;
                  String title = summary.title;
                  String subtitle = summary.subtitle;
                  Place2 location = summary.location;
                  String locationTitle;
                  if (location != null) {
                     locationTitle = location.title;
                  } else {
                     locationTitle = "";
                  }

                  entries.add(new GuideItem(headerId, itemId, summary.rank, title, subtitle, locationTitle));
               }

               if (kind == 4 && excursions != null) {
                  for (int index = 0, size = excursions.size(); index < size; ++index) {
                     ExcursionItem excursion = (ExcursionItem)excursions.get(index);
                     if (excursion.hasOwnGuide) {
                        int sku = excursion.tripItemId;
                        String source = excursion.source;
                        String note = excursion.note;
                        Place2 picture = excursion.picture;
                        String pictureTitle;
                        if (picture != null) {
                           pictureTitle = picture.title;
                        } else {
                           pictureTitle = "";
                        }

                        entries.add(new GuideItem(sku, itemId, excursion.duration, source, note, pictureTitle));
                     }
                  }
               } else if (kind == 5 && destinations != null) {
                  for (int index = 0, size = destinations.size(); index < size; ++index) {
                     DayItem2 destination = (DayItem2)destinations.get(index);
                     if (destination.locked) {
                        int sku = destination.tripItemId;
                        String source = destination.source;
                        String note = destination.note;
                        Place2 destinationSummary = destination.place;
                        String summaryTitle;
                        if (destinationSummary != null) {
                           summaryTitle = destinationSummary.title;
                        } else {
                           summaryTitle = "";
                        }

                        entries.add(new GuideItem(sku, itemId, destination.duration, source, note, summaryTitle));
                     }
                  }
               }

               GuideSelectDialog.show12(1, entries, summary.type, summary.categoryId, activity.getSupportFragmentManager());
            } else if (summary.guideDocumentsAvailable) {
               int type = summary.type;
               int id = summary.itemId;
               int categoryId = summary.categoryId;
               if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                  TaskExecutor.runOnIoThread(new StayLoadTask(activity, type, id, categoryId, observer));
               }
            } else {
               String title = summary.findTitle();
               int type = summary.type;
               int id = summary.itemId;
               int categoryId = summary.categoryId;
               if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                  TaskExecutor.runOnIoThread(new ItineraryTask(activity, title, type, id, categoryId, observer, 0));
               }
            }
         }
      }
   }

   /**
    * Shows TripDocumentsDialog with isBefore stored in its arguments, using the class's toString
    * as the fragment tag. Nothing is shown while the activity is finishing.
    */
   public final void showBeforeAfterDialog(boolean isBefore) {
      FensaRiaActivity activity = this.activity;
      if (!activity.isFinishing()) {
         FragmentManager fragmentManager = activity.getSupportFragmentManager();
         TripDocumentsDialog dialog = new TripDocumentsDialog();
         dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
         Bundle arguments = new Bundle();
         arguments.putBoolean("isBefore", isBefore);
         dialog.setArguments(arguments);
         dialog.show(fragmentManager, TripDocumentsDialog.class.toString());
      }
   }

   /**
    * Starts a GuideTask on the IO thread with the place label, the tapped position and the place's
    * activityId. Nothing starts when the activity is unavailable.
    */
   public final void handleMessage(int position, PlaceItem placeItem) {
      int activityId = placeItem.activityId;
      String placeLabel = placeItem.placeLabel;
      FensaRiaActivity activity = this.activity;
      if (!TripHelper.isFragmentActivityUnavailable(activity)) {
         TaskExecutor.runOnIoThread(new GuideTask(placeLabel, position, activity, activityId));
      }
   }
}

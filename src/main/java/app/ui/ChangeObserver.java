/*
 * Pushes observed values into screens of the app, acting as a lifecycle Observer whose fixed type
 * picks one of twenty branches: cases 0 to 18 and a default. Each branch casts owner to one screen
 * class and the incoming value to the type that screen expects, then copies the value into fields,
 * adapters or views. Most branches first return when the host fragment or activity is unavailable,
 * so a late emission leaves views untouched. Several branches hand work on through submitList
 * commit callbacks built with this observer and a small integer code. Owner and type are set once,
 * and a pair that does not match fails with a ClassCastException on the first change.
 */
package app.ui;

import app.dispatch.DispatchRunnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import accessibility.AccessibilityActionArgs;
import app.chat.ChatFragment;
import app.chat.data.ChatThread;
import app.chat.data.AgentChatThread;
import app.chat4.NamedGroup;
import app.chat4.VoyageGroup;
import app.connectivity.ThreadFragment;
import app.display.FullscreenState;
import app.document.model.DocumentItem;
import common.LayoutBinding;
import app.login3.SessionFormBinder;
import app.guide.poi.PoiDetailBaseFragment;
import app.guide.sync2.ProgressDialogBase;
import app.journal.note.NoteEditFragment;
import androidx.media3.exoplayer.ExoPlayer;
import app.media.ListCommitCallback;
import app.media.PlayerTask;
import app.misc.AlbumHelper;
import binding.RecyclerIncludeBinding;
import app.network.ApiResponse;
import app.pdf.view.PdfViewFragment;
import app.pdf.view.PdfViewPagerFragment;
import app.poi2.PictureRecord;
import app.poi2.PointOfInterest2;
import app.prefs.DispatchTask;
import app.search.item.SearchItem;
import app.sync.db.UserReview;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.task2.ContextTask;
import app.task2.ContextTaskViewModel;
import search2.SearchFilter;

import app.trip.util.TripUtils;
import androidx.work.Data;
import androidx.work.WorkInfo;
import app.state5.StateHolder;
import app.ui.action2.MapFragment;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import app.util3.DeferredTask;
import app.visit.VisitItem;
import photozoom.ZoomAttacher;
import model.liststate.PagerListState;

import com.globus.avalon.guides.R;
import com.google.android.material.tabs.TabLayout;
import com.velbevik.view.component.RatingBarWithView;
import com.velbevik.view.component.police.BaseEditText;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.suggested.FenvoLioActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;
import com.velbevik.view.travel.trip.fragment.TripFragment;

import document.DocumentAudioFragment;
import document.PlayerErrorHandler;
import guide.ui.VisitOrderFragment;
import journal3.JournalFragment;
import pdf.PageRenderResult;
import review.RateReviewDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChangeObserver implements Observer<Object> {

	/**
	 * Selects the branch in onChanged; values 0 to 18 have their own branches, and any other value
	 * falls to the default branch, which treats owner as a PdfViewPagerFragment.
	 */
	public final int type;
	/**
	 * The screen object that the chosen branch casts to; its class must match type, or the first
	 * onChanged call throws.
	 */
	public final Object owner;


	/**
	 * Nothing is validated here, so a wrong owner and type pair only shows up when a value is
	 * first delivered.
	 */
	public ChangeObserver(final Object args, final int type1) {
		this.type = type1;
		this.owner = args;
	}

	@Override
    public final void onChanged(final Object arg) {
        // Shared locals: str stays null in cases 1 and 6 when no thread or group is present, so
        // the stored last-read marker is cleared to null rather than left stale.
        String str = null;
        double[] dArr = null;
        switch (this.type) {
            case 0:
                // The callback is read from the binder's owner field on every change, so a binder
                // whose owner is null drops the string without error.
                StringCallback callback = (StringCallback) ((SessionFormBinder) this.owner).owner;
                if (callback != null) {
                    callback.deliver((String) arg);
                    return;
                }
                return;
            case 1:
                final PagerListState poiPageState = (PagerListState) arg;
                final ThreadFragment dialog = (ThreadFragment) this.owner;
                // Thread, last-read marker, count and send button color are updated before the
                // list is submitted, so the commit callback with code 5 runs against the new
                // state.
                if (!TripHelper.isFragmentUnavailable(dialog)) {
                    dialog.picture = poiPageState.info;
                    AgentChatThread chatThread = dialog.picture;
                    if (chatThread != null) {
                        str = chatThread.getLastReadMessageId(dialog.currentUserId);
                    }
                    dialog.lastText = str;
                    dialog.count = poiPageState.index;
                    ThreadFragment.setSendButtonColor(dialog, poiPageState.visible);
                    dialog.adapter.submitList(poiPageState.items, new ListCommitCallback(this, poiPageState, 5));
                    return;
                }
                return;
            case 2:
                final ArrayList poiList = (ArrayList) arg;
                final PoiCouponPagerFragment poiCouponPagerFragment = (PoiCouponPagerFragment) this.owner;
                if (!TripHelper.isFragmentUnavailable(poiCouponPagerFragment) && poiList != null) {
                    // A null list skips everything, including the unregister. The page change
                    // callback is detached before the new list is submitted, and the
                    // DispatchRunnable with code 24 is the commit callback for that submit.
                    poiCouponPagerFragment.viewPager.unregisterOnPageChangeCallback(poiCouponPagerFragment.pageChangeCallback);
                    poiCouponPagerFragment.adapter.submitList(poiList, new DispatchRunnable(this, 24));
                    return;
                }
                return;
            case 3:
                final ArrayList poiList2 = (ArrayList) arg;
                VisitItem visitItem = null;
                final PoiPagerFragment poiPagerFragment = (PoiPagerFragment) this.owner;
                if (!TripHelper.isFragmentUnavailable(poiPagerFragment) && poiList2 != null) {
                    poiPagerFragment.viewPager.unregisterOnPageChangeCallback(poiPagerFragment.pageChangeCallback);
                    // Only a pager holding exactly one item hands that item to the commit
                    // callback; with zero or several items it gets null. Example: old list [A] and
                    // new list [A, B] pass A, while old list [A, B] passes null.
                    if (poiPagerFragment.pagerAdapter.getItemCount() == 1) {
                        visitItem = (VisitItem) poiPagerFragment.pagerAdapter.getItem(0);
                    }
                    poiPagerFragment.pagerAdapter.submitList(poiList2, new PoiPagerCommitCallback(this, poiList2, visitItem));
                    return;
                }
                return;
            case 4:
                final ArrayList items6 = (ArrayList) arg;
                final VisitOrderFragment dialog7 = (VisitOrderFragment) this.owner;
                dialog7.getClass();
                // A fragment without a header adapter drops the list; otherwise it is submitted
                // with no commit callback.
                if (!TripHelper.isFragmentUnavailable(dialog7) && dialog7.headerAdapter != null) {
                    dialog7.headerAdapter.submitList(items6, null);
                    return;
                }
                return;
            case 5:
                final PointOfInterest2 poi = (PointOfInterest2) arg;
                final PoiDetailBaseFragment fragment = (PoiDetailBaseFragment) this.owner;
                // This branch uses the fragment's own isUnavailable check, and the new poi is
                // stored before onViewTypeChanged so the redraw of the current position reads it.
                if (!fragment.isUnavailable()) {
                    fragment.poi = poi;
                    final PoiDetailBaseFragment fragmentReadyPoiRead = fragment;
                    fragmentReadyPoiRead.onViewTypeChanged(fragmentReadyPoiRead.position);
                    return;
                }
                return;
            case 6:
                final SearchFilter threadData = (SearchFilter) arg;
                final ChatFragment chatFragment = (ChatFragment) this.owner;
                if (!TripHelper.isFragmentUnavailable(chatFragment)) {
                    // Same flow as case 1 for group chat: group, last-read marker for userId,
                    // filter type and send button color are set before the list is submitted with
                    // commit code 19.
                    chatFragment.mapState = threadData.range;
                    VoyageGroup group = chatFragment.mapState;
                    if (group != null) {
                        str = group.getLastReadMessageId(chatFragment.userId);
                    }
                    chatFragment.threadType = str;
                    chatFragment.filterType = threadData.type;
                    ChatFragment.updateSendButtonColor(chatFragment, threadData.selected);
                    chatFragment.adapter.submitList(threadData.items, new ListCommitCallback(this, threadData, 19));
                    VoyageGroup filteredGroup = threadData.range;
                    // The title is set right away, without waiting for the list commit: a wall
                    // group shows the fixed wall string, any other case shows the filter name, and
                    // a null name gives empty text.
                    if (filteredGroup != null && filteredGroup.isWall()) {
                        chatFragment.binding.titleText.setText(R.string.Chat_Wall);
                        return;
                    } else {
                        chatFragment.binding.titleText.setText(AppUtils.nonNullOr(threadData.name, ""));
                        return;
                    }
                }
                return;
            case 7:
                final List filteredItems = (List) arg;
                final FenvoLioActivity itineraryActivity = (FenvoLioActivity) this.owner;
                // A finishing activity, a null list or a missing binding ignores the update.
                if (!itineraryActivity.isFinishing() && filteredItems != null && itineraryActivity.binding != null) {
                    // Entries are scanned in order. The first finished one stops the spinner,
                    // reloads itineraries and ends the scan; an ENQUEUED one turns the spinner on
                    // but the scan goes on. Example: [ENQUEUED, SUCCEEDED] turns refresh on, then
                    // off, and reloads, while a RUNNING entry changes nothing.
                    if (!filteredItems.isEmpty()) {
                        Iterator<WorkInfo> it = ((List<WorkInfo>) filteredItems).iterator();
                        while (it.hasNext()) {
                            WorkInfo result = it.next();
                            if (result.getState().isFinished()) {
                                ((SwipeRefreshLayout) ((RecyclerIncludeBinding) itineraryActivity.binding.listInclude).swipeRefresh).setRefreshing(false);
                                itineraryActivity.loadItineraries();
                                result.getOutputData().getInt("KEY_MODE", -1);
                                return;
                            } else if (result.getState() == WorkInfo.State.ENQUEUED) {
                                ((SwipeRefreshLayout) ((RecyclerIncludeBinding) itineraryActivity.binding.listInclude).swipeRefresh).setRefreshing(true);
                            }
                        }
                        return;
                    }
                    ((SwipeRefreshLayout) ((RecyclerIncludeBinding) itineraryActivity.binding.listInclude).swipeRefresh).setRefreshing(false);
                    return;
                }
                return;
            case 8:
                final SearchItem searchItem = (SearchItem) arg;
                final MapFragment mapFragment = (MapFragment) this.owner;
                if (!TripHelper.isFragmentUnavailable(mapFragment) && mapFragment.mapView != null && searchItem != null) {
                    // Index 1 goes through handleKey with the rank, and a false result shows the
                    // outside-boundaries toast; any other index opens the search result. Both
                    // paths pass whether the host is a LocateMapActivity.
                    if (searchItem.index == 1) {
                        final boolean isLocateMode = mapFragment.getActivity() instanceof LocateMapActivity;
                        if (!mapFragment.handleKey(searchItem.rank, isLocateMode)) {
                            Context context = mapFragment.getActivity();
                            AccessibilityActionArgs.showToast(R.string.This_location_is_outside_the_map_boundaries, context, 0);
                            return;
                        }
                        return;
                    }
                    mapFragment.onSearchResultSelected(searchItem.searchResult, mapFragment.getActivity() instanceof LocateMapActivity);
                    return;
                }
                return;
            case 9:
                final PictureRecord note = (PictureRecord) arg;
                final NoteEditFragment editFragment = (NoteEditFragment) this.owner;
                editFragment.getClass();
                if (!TripHelper.isFragmentUnavailable(editFragment)) {
                    // A null note closes the editor instead of clearing its fields.
                    if (note == null) {
                        editFragment.dismiss();
                        return;
                    }
                    // The note is kept on the fragment, and a null caption shows as empty text;
                    // the date and time views are rebuilt from the note's timestamp.
                    editFragment.note = note;
                    String caption = note.caption;
                    editFragment.noteEditText.setText(AppUtils.nonNullOr(caption, ""));
                    editFragment.updateDateTimeViews(note.getTimestamp());
                    return;
                }
                return;
            case 10:
                FullscreenState map = (FullscreenState) arg;
                TripActivity tripActivity = (TripActivity) this.owner;
                LayoutBinding binding;
                // Two gates apply: the activity must be available, then not finishing with a view
                // binding present; failing either returns with no view changes.
                if (!TripHelper.isFragmentActivityUnavailable(tripActivity)) {
                    // Visibility 0 is VISIBLE and 8 is GONE. Fullscreen adds pendingState as
                    // bottom padding and hides the header frame and the empty group. The bottom
                    // bar shows only outside fullscreen with showBanner set. The top bar is hidden
                    // in both states.
                    boolean fullscreen = map.fullscreen;
                    if (!tripActivity.isFinishing() && (binding = tripActivity.viewBinding) != null) {
                        // Example: fullscreen with pendingState 48 gives bottom padding 48 and
                        // hides the info group; leaving fullscreen resets the padding to 0.
                        binding.contentContainer.setPadding(0, 0, 0, fullscreen ? tripActivity.pendingState : 0);
                        int i = 0;
                        boolean showInfo = !fullscreen && tripActivity.showBanner;
                        binding.bookAPageLayout.setVisibility(showInfo ? 0 : 8);
                        binding.topBar.root.setVisibility(8);
                        View view = binding.groupInfo.root;
                        view.setVisibility(fullscreen ? 8 : 0);
                        Group emptyGroup = (Group) binding.emptyGroup;
                        if (fullscreen) {
                            i = 8;
                        }
                        emptyGroup.setVisibility(i);
                        // The keyboard is hidden only on leaving fullscreen; entering fullscreen
                        // leaves it as it is.
                        if (!fullscreen) {
                            TripUtils.hideKeyboard(tripActivity);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 11:
                final Boolean visible = (Boolean) arg;
                final JournalFragment journalFragment = (JournalFragment) this.owner;
                journalFragment.getClass();
                if (!TripHelper.isFragmentUnavailable(journalFragment)) {
                    View publishButton = journalFragment.publishButton;
                    if (publishButton != null) {
                        // The publish button is visible only when the flag is true and the journal
                        // is not in edit mode; edit mode hides it whatever the flag says.
                        publishButton.setVisibility((journalFragment.editMode || !visible.booleanValue()) ? 8 : 0);
                    }
                    return;
                }
                return;
            case 12:
                final WorkInfo workInfo = (WorkInfo) arg;
                final ProgressDialogBase baseTask = (ProgressDialogBase) this.owner;
                // Order of checks: CANCELLED dismisses first, then a progress mode of 124 updates
                // the bar, and only after that is SUCCEEDED looked at. A missing mode reads as -1
                // and matches none of them.
                if (!TripHelper.isFragmentUnavailable(baseTask) && workInfo != null) {
                    final Data progress = workInfo.getProgress();
                    final WorkInfo.State state = workInfo.getState();
                    if (state == WorkInfo.State.CANCELLED) {
                        baseTask.dismiss();
                        return;
                    } else if (progress.getInt("KEY_MODE", -1) == 124) {
                        // Progress values: index 0 is the maximum, index 1 the current value.
                        // A value that is not a double array leaves dArr null, and the check below
                        // then returns without touching the views.
                        dArr = progress.getDoubleArray("BCD_51");
                        if (TripHelper.isFragmentUnavailable(baseTask) || baseTask.progressBar == null || baseTask.titleView == null || dArr == null) {
                            return;
                        }
                        // Both values are rounded before the int cast. Example: {250.4, 100.6}
                        // gives max 250 and progress 101.
                        baseTask.progressBar.setMax((int) Math.round(dArr[0]));
                        baseTask.progressBar.setProgress((int) Math.round(dArr[1]));
                        // The current value is raised to at least one hundredth of the maximum
                        // before dividing. Example: {200, 50} gives max(50, 2) / 200 * 100 = 25,
                        // and {200, 0} gives 2 / 200 * 100 = 1.
                        final int progressInt = (int) ((Math.max(dArr[1], Math.abs(dArr[0] / 100.0d)) / dArr[0]) * 100.0d);
                        TextView textView = baseTask.titleView;
                        Object[] arrayOf = new Object[1];
                        arrayOf[0] = progressInt;
                        // The label is the number formatted through the arabic_number string with
                        // a percent sign appended.
                        textView.setText(baseTask.getContext().getString(R.string.arabic_number, arrayOf) + "%");
                        // A percentage of exactly 0 hides both the bar and its label; any other
                        // value shows both.
                        if (progressInt == 0) {
                            baseTask.progressBar.setVisibility(8);
                            baseTask.titleView.setVisibility(8);
                            return;
                        } else {
                            baseTask.progressBar.setVisibility(0);
                            baseTask.titleView.setVisibility(0);
                            return;
                        }
                    } else if (state == WorkInfo.State.SUCCEEDED) {
                        int mode = workInfo.getOutputData().getInt("KEY_MODE", -1);
                        // Output modes 121 and 125 just dismiss, 122 runs onCancelClicked before
                        // dismissing, and any other mode, including -1 when the key is absent,
                        // leaves the dialog open.
                        switch (mode) {
                            case 121:
                            case 125:
                                baseTask.dismiss();
                                return;
                            case 122:
                                baseTask.onCancelClicked();
                                baseTask.dismiss();
                                break;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 13:
                final FullscreenState map1 = (FullscreenState) arg;
                final TripFragment tripFragment = (TripFragment) this.owner;
                if (!TripHelper.isFragmentUnavailable(tripFragment)) {
                    ((TabLayout) tripFragment.mBinding.tabLayout).setPadding(0, map1.fullscreen ? tripFragment.mBinding.root.getPaddingTop() : 0, 0, 0);
                    return;
                }
                return;
            case 14:
                final ApiResponse listState2 = (ApiResponse) arg;
                List listData2;
                final ItineraryLoadActivity loadActivity = (ItineraryLoadActivity) this.owner;
                if (!TripHelper.isFragmentActivityUnavailable(loadActivity)) {
                    ((SwipeRefreshLayout) ((RecyclerIncludeBinding) loadActivity.binding.recyclerInclude).swipeRefresh).setRefreshing(false);
                    // Response code 580 logs out and returns before the empty view or the list are
                    // touched.
                    if (listState2 != null && listState2.hasCode(580)) {
                        loadActivity.logout();
                        return;
                    }
                    // The empty layout is hidden only for a non-null success with a non-empty
                    // list; a success with an empty list still shows it.
                    if (ApiResponse.isNonNullSuccess(listState2) && !AppUtils.isNullOrEmpty((List) listState2.data)) {
                        ((LinearLayout) loadActivity.binding.emptyLayout).setVisibility(8);
                    } else {
                        ((LinearLayout) loadActivity.binding.emptyLayout).setVisibility(0);
                    }
                    // A null response submits a fresh empty list so the adapter clears. A non-null
                    // response submits its data even when it is not a success, with the
                    // DeferredTask code 14 as the commit callback.
                    if (listState2 != null) {
                        listData2 = (List) listState2.data;
                    } else {
                        listData2 = new ArrayList<>();
                    }
                    loadActivity.adapter.submitList(listData2, new DeferredTask(this, 14));
                    return;
                }
                return;
            case 15:
                UserReview review = (UserReview) arg;
                final RateReviewDialog rateReviewDialog = (RateReviewDialog) this.owner;
                rateReviewDialog.getClass();
                if (!TripHelper.isFragmentUnavailable(rateReviewDialog)) {
                    // The presenter field takes the value even when it is null, so the dialog
                    // always mirrors the latest emission.
                    rateReviewDialog.presenter = review;
                    if (review == null) {
                        // The null case sets rating -1 and clears the title, but leaves the text
                        // field as it was.
                        rateReviewDialog.binding.ratingBinding.ratingView.setRating(-1.0f);
                        ((TextViewStyleBaseUpper) rateReviewDialog.binding.titleView).setText("");
                        return;
                    } else {
                        // The shown rating is the stored rating minus one, floored first at zero.
                        // Example: rating 4 shows 3, and rating 0 or below shows -1, the same as
                        // no review.
                        rateReviewDialog.binding.ratingBinding.ratingView.setRating(Math.max(0.0f, review.rating) - 1.0f);
                        ((BaseEditText) rateReviewDialog.binding.textEdit).setText(AppUtils.nonNullOr(review.text, ""));
                        ((TextViewStyleBaseUpper) rateReviewDialog.binding.titleView).setText(AppUtils.nonNullOr(review.name, ""));
                        return;
                    }
                }
                return;
            case 16:
                final WorkInfo workInfo2 = (WorkInfo) arg;
                final UserReviewFragment reviewFragment = (UserReviewFragment) this.owner;
                if (!TripHelper.isFragmentUnavailable(reviewFragment) && workInfo2 != null) {
                    // On SUCCEEDED the paginator's task runs again as a DispatchTask with code 13
                    // on the image thread; on RUNNING the spinner is turned on. Other states do
                    // nothing, and this branch never turns the spinner off.
                    if (workInfo2.getState() == WorkInfo.State.SUCCEEDED) {
                        if (reviewFragment.paginator != null) {
                            TaskExecutor.runOnImageThread(new DispatchTask((ContextTask) ((ContextTaskViewModel) reviewFragment.paginator.viewModel).liveData, null, 13));
                            return;
                        }
                        return;
                    } else if (workInfo2.getState() == WorkInfo.State.RUNNING && reviewFragment.refreshLayout != null) {
                        reviewFragment.refreshLayout.setRefreshing(true);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 17:
                final StateHolder state2 = (StateHolder) arg;
                final DocumentAudioFragment audioFragment = (DocumentAudioFragment) this.owner;
                // The error handler is read before the availability check, and it is registered
                // only when a player is attached below.
                final PlayerErrorHandler errorHandler = audioFragment.errorHandler;
                if (!TripHelper.isFragmentUnavailable(audioFragment) && audioFragment.playerView != null && state2 != null) {
                    final DocumentItem documentItem = state2.cache;
                    final ExoPlayer exoPlayer = state2.settings;
                    // A state without a player leaves the view and its current player unchanged.
                    if (exoPlayer != null) {
                        // The old player is stopped if needed before any swap. The new player is
                        // attached, with the handler as both listener and analytics listener and a
                        // PlayerTask with code 1 posted, only when the item id equals the
                        // fragment's argument id; otherwise the view is detached so it never plays
                        // another document.
                        v3.TripUtils.stopMediaIfNeeded(audioFragment.playerView.getPlayer());
                        if (documentItem != null && documentItem.id == audioFragment.args.id) {
                            exoPlayer.addListener(errorHandler);
                            exoPlayer.addAnalyticsListener(errorHandler);
                            audioFragment.playerView.setPlayer(exoPlayer);
                            audioFragment.playerView.post(new PlayerTask(exoPlayer, 1));
                            return;
                        }
                        audioFragment.playerView.setPlayer(null);
                        return;
                    }
                    return;
                }
                return;
            case 18:
                final PageRenderResult data = (PageRenderResult) arg;
                final PdfViewFragment viewFragment = (PdfViewFragment) this.owner;
                // Page size and link data are stored from every result, including errors and
                // results for other pages, before any check runs.
                viewFragment.matrixValues = data.pageSize;
                viewFragment.listeners = data.linkContents;
                viewFragment.pendingTasks = data.gotoLinks;
                int documentId = viewFragment.documentId;
                int position = viewFragment.position;
                // A bitmap is used only when the result is not an error, its code equals
                // documentId, and its page count is non-negative and equal to this fragment's
                // position. Example: a result for page 3 reaching the fragment at position 2 is
                // ignored.
                if (!(data.isError || data.code != documentId || data.pageCount < 0 || data.pageCount != position)) {
                    Bitmap bitmap = data.bitmap;
                    if (!TripHelper.isFragmentUnavailable(viewFragment)) {
                        if (viewFragment.pdfImageView == null || viewFragment.attacher == null) {
							return;
						}
                        // A missing or recycled bitmap hides the loading view and shows no image.
                        if (bitmap == null || bitmap.isRecycled()) {
							viewFragment.loadingView.setVisibility(8);
							return;
						}
                        try {
                            viewFragment.pdfImageView.setImageBitmap(bitmap);
                            ZoomAttacher zoomHelper = viewFragment.attacher;
                            final ImageView imageView = zoomHelper.getImageView();
                            if (imageView != null) {
                                // A zoomable helper switches to MATRIX scaling only if it is not
                                // already set, then rebuilds the base matrix from the new
                                // drawable; otherwise the extra matrix is reset and the combined
                                // matrix and bounds are applied again.
                                if (zoomHelper.zoomable) {
                                    ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
                                    if (!scaleType.equals(imageView.getScaleType())) {
                                        imageView.setScaleType(scaleType);
                                    }
                                    zoomHelper.updateBaseMatrix(imageView.getDrawable());
                                } else {
                                    zoomHelper.matrix.reset();
                                    zoomHelper.applyImageMatrix(zoomHelper.getCombinedMatrix());
                                    zoomHelper.checkBounds();
                                }
                            }
                            viewFragment.loadingView.setVisibility(8);
                            return;
                        } catch (Throwable th7) {
                            AnalyticsLogger2.logNonFatal("Memory issue while setImageBitmap ");
                            return;
                        }
                    } else {
                        return;
                    }
                }
                return;
            default:
                // The default branch takes an Integer page index and moves the pager there with
                // ViewPager2's default smooth scroll, once the fragment is available and bound.
                final Integer page = (Integer) arg;
                final PdfViewPagerFragment viewPagerFragment = (PdfViewPagerFragment) this.owner;
                if (!TripHelper.isFragmentUnavailable(viewPagerFragment) && viewPagerFragment.binding != null) {
                    ((ViewPager2) viewPagerFragment.binding.content).setCurrentItem(page.intValue());
                    return;
                }
                return;
        }
    }
}

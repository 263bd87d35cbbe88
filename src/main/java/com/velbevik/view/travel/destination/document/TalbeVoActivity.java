/*
 * Shows a trip's documents in a tabbed ViewPager2 and drives a shared ExoPlayer for them.
 * onCreateValidate builds the view binding by checking each required child view in turn. It then
 * wires the pager adapter, the page callback and the tab mediator. Finally it observes one of two
 * view models, chosen by the IS_MODE_VISIT extra, with resultListener. playDocument seeks or stops
 * the player, remembers positions per media id in playbackPositions, and posts a StateHolder with
 * the player and current document to the notification view model. onDestroy undoes the
 * registrations made in onCreateValidate, using the same listener instances.
 */
package com.velbevik.view.travel.destination.document;

import app.guide.task.BackgroundTask2;
import app.guide.task.FilterDialogTask;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import com.globus.avalon.guides.R;
import com.google.android.material.tabs.TabLayout;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import androidx.media3.exoplayer.ExoPlayer;

import app.guide.sync.GuideSyncHelper;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

import app.trip.ui.FragmentObserver;

import org.apache.commons.io.input.OwnerCallback;

import app.util3.StringUtils;

import app.itinerary3.ItineraryPagerAdapter;

import androidx.media3.common.MediaItem;

import bindings.TripDocumentBinding;

import app.viewmodel19.AppContextViewModel;
import app.viewmodel19.AppContextViewModelFactory;
import app.viewmodel19.DataLoaderFactory;
import app.viewmodel19.DataLoaderViewModel;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.notification.viewmodel.NotificationViewModelProvider;

import app.state5.StateHolder;

import v3.TripUtils;

import app.document.model.DocumentItem;

public class TalbeVoActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;
    public AppContextViewModelFactory appViewModel;
    public TripDocumentBinding binding;
    public ExoPlayer player;

    public int sessionId;
    public ItineraryPagerAdapter pagerAdapter;
    public TabLayoutMediator tabMediator;
    public DataLoaderFactory listController;
    /**
     * Maps a media id string to a Long pair of item index and position in milliseconds. An entry
     * is written when an image document matches the current media item, and read back when that
     * document is played again without a match.
     */
    public final HashMap playbackPositions = new HashMap();

    /**
     * Held as a field so the exact instance registered on the pager in onCreateValidate can be
     * unregistered in onDestroy.
     */
    public final PageSelectedCallback pageChangeCallback = new PageSelectedCallback(this, 10);
    /**
     * Observes whichever view model onCreateValidate picked; the same instance is removed from it
     * in onDestroy.
     */
    public final FragmentObserver resultListener = new FragmentObserver(this, 27);


    /**
     * Does nothing at all when no player exists. Every other path ends by posting a StateHolder
     * carrying the player and the document (null when none), so observers of the notification view
     * model always learn the current selection.
     */
    public final void playDocument(DocumentItem document, MediaItem mediaItem, int forcePlay, long timePosition) {
        if (player == null) return;

        // A null document posts state with a null cache, so observers see that no document is
        // selected.
        if (document == null) {
            NotificationViewModelProvider notifications = (NotificationViewModelProvider) TripHelper.getViewModel(
                    NotificationViewModelProvider.class, this);
            StateHolder state = new StateHolder();
            state.settings = this.player;
            state.cache = null;
            notifications.postValue(state);
            return;
        }

        if (document.isImage()) {
            // The numeric id is compared as text: a document id 42 and mediaId "42" match, so the
            // given index and position are stored, applied and played at once.
            if (mediaItem != null && String.valueOf(document.id).equalsIgnoreCase(mediaItem.mediaId)) {
                // Stored before seeking so a later call for this document without a matching media
                // item can restore the same spot.
                playbackPositions.put(mediaItem.mediaId, new Long[]{(long) forcePlay, timePosition});
                this.player.seekTo(forcePlay, timePosition);
                this.player.play();
                NotificationViewModelProvider notifications = (NotificationViewModelProvider) TripHelper.getViewModel(
                        NotificationViewModelProvider.class, this);
                StateHolder state = new StateHolder();
                state.settings = this.player;
                state.cache = document;
                notifications.postValue(state);
                return;
            }

            // restore the last known position of this document
            Long[] position = (Long[]) playbackPositions.get(
                    String.valueOf(document.id));
            // With no stored entry the player keeps its current position.
            if (position != null) {
                this.player.seekTo(position[0].intValue(), position[1]);
            }

        } else {
            // A non-image document halts playback through the helper rather than seeking.
            TripUtils.stopMediaIfNeeded(this.player);
        }
        // Shared by the non-matching image path and the non-image path; the matching image path
        // posted its own state and returned already.
        NotificationViewModelProvider notifications = (NotificationViewModelProvider) TripHelper.getViewModel(
                NotificationViewModelProvider.class, this);
        StateHolder state = new StateHolder();
        state.settings = this.player;
        state.cache = document;
        notifications.postValue(state);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        TripHelper.prepare(this);

        View view = getLayoutInflater().inflate(R.layout.trip_document_activity, null, false);
        // id of the required child view reported when the layout lacks it
        int missingId = R.id.backBtnFragment;
        if ((FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.backBtnFragment) != null) {
            missingId = R.id.shareBtn;
            if ((IconTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.shareBtn) != null) {
                missingId = R.id.sliding_tabs;
                TabLayout tabLayout = (TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.sliding_tabs);
                if (tabLayout != null) {
                    missingId = R.id.titleNumberOfPage;
                    TextViewStyleBase titleNumber = (TextViewStyleBase) androidx.viewbinding.ViewBindings.findChildViewById(view,
                            R.id.titleNumberOfPage);
                    if (titleNumber != null) {
                        missingId = R.id.top_bar_layout;
                        FrameLayout topBarLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                R.id.top_bar_layout);
                        if (topBarLayout != null) {
                            missingId = R.id.viewpager;
                            ViewPager2 viewPager = (ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.viewpager);
                            if (viewPager != null) {
                                missingId = R.id.waitingShareBtn;
                                WaitingButton waitingShareBtn = (WaitingButton) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                        R.id.waitingShareBtn);
                                if (waitingShareBtn != null) {
                                    // The layout's root must be a LinearLayout; the binding and
                                    // setContentView both use it.
                                    LinearLayout root = (LinearLayout) view;
                                    binding = new TripDocumentBinding(root, tabLayout, titleNumber, topBarLayout,
                                            viewPager, waitingShareBtn, 13);
                                    setContentView(root);

                                    BaseInAppActivity.setupTopMarginOnly((FrameLayout) binding.topBarLayout);

                                    pagerAdapter = new ItineraryPagerAdapter(getSupportFragmentManager(), getLifecycle());
                                    ((ViewPager2) binding.viewPager).setAdapter(pagerAdapter);

                                    ((ViewPager2) binding.viewPager).registerOnPageChangeCallback(pageChangeCallback);

                                    // If a mediator is already present it is detached and its tabs
                                    // cleared, so the new mediator does not add a second set of
                                    // tabs.
                                    if (tabMediator != null) {
                                        tabMediator.detach();
                                        ((TabLayout) binding.tabLayout).removeAllTabs();
                                    }
                                    tabMediator = new TabLayoutMediator((TabLayout) binding.tabLayout,
                                            (ViewPager2) binding.viewPager, new OwnerCallback(this, 27));
                                    // attach must come after setAdapter, because TabLayoutMediator
                                    // refuses to attach to a ViewPager2 without an adapter.
                                    tabMediator.attach();

                                    ((WaitingButton) binding.waitingShareBtn).setWaitingTask(new FilterDialogTask(this, 3));
                                    ((TextViewStyleBase) binding.titleNumber).setText("");

                                    // Falls back to -1 when the extra is missing.
                                    sessionId = getIntent().getIntExtra("facebook-session", -1);

                                    // A missing extra yields -1, so a missing, zero or negative
                                    // mode takes the list loader path. A positive value such as 5
                                    // takes the app context path and is handed to the background
                                    // task.
                                    int n = getIntent().getIntExtra("IS_MODE_VISIT", -1);

                                    if (n <= 0) {
                                        DataLoaderFactory controller = (DataLoaderFactory) TripHelper.getViewModel(
                                                DataLoaderFactory.class, this);
                                        ((DataLoaderViewModel) controller.getLiveData(true)).observe(this, resultListener);
                                        // Only one of listController and appViewModel is set per
                                        // creation; onDestroy checks both.
                                        listController = controller;
                                    } else {
                                        AppContextViewModelFactory factory = (AppContextViewModelFactory) TripHelper.getViewModel(
                                                AppContextViewModelFactory.class, this);
                                        ((AppContextViewModel) factory.getLiveData(true)).observe(this, resultListener);
                                        appViewModel = factory;

                                        AppContextViewModel viewModel = (AppContextViewModel) factory.getLiveData(false);

                                        Context context2 = viewModel.context;
                                        // Loading runs on the image thread with the view model,
                                        // the mode value and the view model's context.
                                        TaskExecutor.runOnImageThread(new BackgroundTask2(viewModel, n, context2, 15));
                                    }
                                    // Returning here skips the exception below, which is reached
                                    // only when some required view was not found.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name of the first missing view is used in the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Teardown mirrors setup: the page callback is unregistered while the binding still holds
        // the pager, then every observer is removed with the instance that was registered.
        super.onDestroy();

        if (binding != null) {
            ((ViewPager2) binding.viewPager).unregisterOnPageChangeCallback(pageChangeCallback);
            ((TabLayout) binding.tabLayout).removeAllTabs();
            binding = null;
        }
        pagerAdapter = null;

        if (tabMediator != null) {
            tabMediator.detach();
            tabMediator = null;
        }

        if (listController != null) {
            listController.removeObserver(resultListener);
            listController = null;
        }

        if (appViewModel != null) {
            appViewModel.removeObserver(resultListener);
            appViewModel = null;
        }

        System.gc();
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // Back always opens FensaRiaActivity and reports the event as handled.
        FensaRiaActivity.launch(this, true, false);
        return true;
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    /**
     * The view is hidden first and stays hidden for a blank path or any failure before it is
     * shown. Only paths starting with "https" go to Glide; any other text is decoded as Base64.
     * Exceptions are swallowed, so a bad Base64 string simply leaves the view gone.
     */
    public static void loadImage(String path, ImageView imageView) {
        try {
            // 8 is View.GONE and 0 is View.VISIBLE.
            imageView.setVisibility(8);
            if (!StringUtils.isBlank(path)) {
                if (path.startsWith("https")) {
                    imageView.setVisibility(0);
                    // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the
                    // bitmap is loaded at its own dimensions.
                    com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap().override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .load(path).into(imageView);
                } else {
                    // anything else is treated as Base64 encoded image data
                    byte[] decodedString = Base64.decode(path, 0);
                    // The view is made visible only after decoding, so a Base64 error thrown by
                    // decode never shows an empty view.
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
                    imageView.setVisibility(0);
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }
}

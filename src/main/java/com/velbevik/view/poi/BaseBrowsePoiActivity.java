/*
 * Base for a full-screen pager that shows one POI page, built from ids stored in preferences.
 * `onCreateValidate` reads the subject, POI id and selection position under keys tied to
 * `BrowseResultPoiGeofenceActivity` and the offline region, then submits a single `VisitItem` to a
 * `DayPlanPagerAdapter`. `MotionLayout` transition callbacks from the current page drive
 * `applyScrollProgress`, which fades in the top banner and fades out the button shadows as
 * progress goes from 0 to 1. The share button and list-dialog selections act on the current page's
 * item. `onDestroy` unregisters listeners and drops view references. A subclass may write the
 * stored keys before calling `super.onCreateValidate`.
 */
package com.velbevik.view.poi;

import app.storage.PreferenceStore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import app.util3.AnalyticsLogger;
import app.util3.AnalyticsLogger2;
import app.dispatch6.DialogItineraryNameBinding;
import journal6.ActionClickListener;
import theme.colors.ColorScheme;
import v1.ColorUtils;
import app.dialog.ItemSelectionListener;
import app.dialog.ListDialogFragment;
import app.feedback.BrowsePoiObserver;
import app.guide.view.TitleProvider;
import itinerary.DayPlanPagerAdapter;
import offline.OfflineRegion;
import refresh.RefreshViewModelFactory;
import app.prefs.UserPrefs;
import app.dispatch3.AppUtils;
import app.login3.UiTask;
import ui.pager.TouchDispatcher;
import viewmodel.LiveDataViewModel;
import app.visit.VisitItem;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.guide.GuideActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A fullscreen activity to browse POI data.
 * <p>
 */
@Deprecated
public abstract class BaseBrowsePoiActivity extends BaseActivity
        implements TitleProvider, View.OnClickListener, ItemSelectionListener,
        MotionLayout.TransitionListener {

    public static final int DEFAULT_MODE = 0;

    /**
     * -1 means no subject is known yet; only then is the value read from preferences, so a value
     * already set in memory takes precedence.
     */
    public int savedPosition = -1;
    /**
     * The RGB channels of the shadow color are kept separately so button backgrounds can be
     * rebuilt with any alpha via `Color.argb`; `pressedColor` and `normalColor` are the text
     * colors for the pressed and disabled states.
     */
    public int red, green, blue, pressedColor, normalColor;
    /**
     * `ColorStateList` uses the first spec that matches, so pressed is checked before disabled and
     * the empty spec acts as the fallback; the color arrays built below must keep this same order.
     */
    public int[][] colorStates = new int[][]{
            new int[]{android.R.attr.state_pressed}, // pressed
            new int[]{-android.R.attr.state_enabled}, // disabled
            new int[]{} // enabled
    };

    public ColorScheme themeColors;
    public View fakeEdgeView, bannerView;
    public TextView shareButton, backButton;
    public DayPlanPagerAdapter pagerAdapter;
    public ViewPager2 pager;
    public PageSelectedCallback pageChangeCallback = new PageSelectedCallback(this, 14);
    public BrowsePoiObserver backClickListener = new BrowsePoiObserver(this, 0);
    public RefreshViewModelFactory backPressCallback;
    public DialogItineraryNameBinding subscription;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        // view
        super.onCreateValidate(savedInstanceState);
        AnalyticsLogger2.logActivityView(getApplicationContext(), "POI");

        setContentView(R.layout.guide_html_poi_pager_activity);
        Context context = getApplicationContext();
        themeColors = new ColorScheme(context);

        bannerView = findViewById(R.id.bannerPoiViewFL);
        TouchDispatcher touchDispatcher = new TouchDispatcher(7);
        bannerView.setOnTouchListener(touchDispatcher);
        bannerView.setBackgroundColor(Color.TRANSPARENT);
        fakeEdgeView = findViewById(R.id.fakeEdgeView);

        // The shadow color is split into channels here because later calls vary only its alpha.
        int color = ColorUtils.getColor(context, R.color.darkGreyColor_shadow);
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);

        pressedColor = ColorUtils.getColor(context, R.color.bottomBarTextIconColor_pressed);
        normalColor = ColorUtils.getColor(context, R.color.ultraLightGreyColor);

        // setup
        pager = findViewById(R.id.pager);
        pagerAdapter = new DayPlanPagerAdapter(101000, false,
                getSupportFragmentManager(), getLifecycle());
        pager.setAdapter(pagerAdapter);

        shareButton = findViewById(R.id.shareBtn2);
        shareButton.setOnClickListener(this);
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new ActionClickListener(this, 14));

        // `Math.abs(127)` is 127, so the buttons start at about half-opaque shadow; the first
        // `applyScrollProgress` call at progress 0 changes this to 255 * 0.3 = 76.
        int startColor = Color.argb(Math.abs(127), red, green, blue);
        shareButton.setBackgroundColor(startColor);
        backButton.setBackgroundColor(startColor);

        // The enabled color is `blendColor(0.0F, true)`, the same value `applyScrollProgress`
        // gives at progress 0, so the text does not jump on the first transition callback.
        ColorStateList csl = new ColorStateList(colorStates, new int[]{
                pressedColor, normalColor, themeColors.blendColor(0.0F, true)});
        shareButton.setTextColor(csl);
        backButton.setTextColor(csl);

        PreferenceStore prefs = UserPrefs.getInstance(getApplicationContext());
        if (savedPosition == -1) {
            savedPosition = prefs.getInt(-1, getCurrentSubjectKey());
        }

        // no stored subject: clear the browse keys and return to the guide
        if (savedPosition == -1) {
            // Clears the subject, search-open flag, message, POI id and selection keys. Execution
            // still continues after `startGuide`, so the pager below is populated anyway.
            prefs.removeAll(new String[]{getCurrentSubjectKey(),
                    "is_search_open_" + BrowseResultPoiGeofenceActivity.class.getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix,
                    "mess_" + BrowseResultPoiGeofenceActivity.class.getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix,
                    getCurrentSubjectKey(), getPoiIdKey(), getSelectionKey()});

            GuideActivity.startGuide(this);
        }

        subscription = DialogItineraryNameBinding.bind(new BrowsePoiObserver(this, 1), this);
        List<VisitItem> newItems = new ArrayList<>();
        // The page item takes the stored POI id, defaulting to 0, and `add.position` takes the
        // stored selection, also defaulting to 0.
        VisitItem add = new VisitItem(UserPrefs.getInstance(getApplicationContext()).getInt(0,
                getPoiIdKey()), -1, -1, -1, null, true);
        add.position = UserPrefs.getInstance(getApplicationContext()).getInt(0, getSelectionKey());
        newItems.add(add);
        // Only one item is ever submitted, so the pager holds exactly one page.
        pagerAdapter.submitList(newItems, new UiTask(this, 5));
        BaseInAppActivity.setupTopMarginOnly(findViewById(R.id.bannerPoiViewFL));
    }

    @Override
    public final void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
    }

    @Override
    public final void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
        // The layout's tag holds the item id of its page, and only the page currently shown may
        // recolor the shared banner and buttons.
        if (!isCurrentItemId((int) motionLayout.getTag(R.string.view_position_key))) {
            return;
        }
        applyScrollProgress(progress);
    }

    @Override
    public final void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
        if (!isCurrentItemId((int) motionLayout.getTag(R.string.view_position_key))) {
            return;
        }
        // Uses the layout's own current progress rather than the `progress` argument of the
        // trigger.
        applyScrollProgress(motionLayout.getProgress());
    }

    @Override
    public final void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
        if (!isCurrentItemId((int) motionLayout.getTag(R.string.view_position_key))) {
            return;
        }
        applyScrollProgress(motionLayout.getProgress());
    }

    public final void applyScrollProgress(float progress) {
        // Worked example at progress 0.5: the edge view has alpha 0.5, the banner alpha is 127,
        // and the button shadow alpha is (int) (255 * 0.15) = 38; at progress 1 the banner is
        // opaque and the shadow alpha is 0.
        fakeEdgeView.setAlpha(progress);
        bannerView.setBackgroundColor(Color.argb((int) (255 * progress),
                themeColors.topBarBackgroundRed,
                themeColors.topBarBackgroundGreen,
                themeColors.topBarBackgroundBlue)
        );
        int actionBarTextColor = themeColors.blendColor(progress, true);
        ColorStateList newColorStateList = new ColorStateList(colorStates, new int[]{
                pressedColor, normalColor, actionBarTextColor});
        shareButton.setTextColor(newColorStateList);
        backButton.setTextColor(newColorStateList);

        // `Math.max` keeps the alpha at 0 or above when progress exceeds 1.
        int startColor = Color.argb((int) (255 * Math.max(0F, 0.3F - progress * 0.3F)),
                red, green, blue);
        shareButton.setBackgroundColor(startColor);
        backButton.setBackgroundColor(startColor);
    }

    public final boolean isCurrentItemId(int i) {
        // Returns false while either the pager or the adapter is null, as after `onDestroy`, so
        // late transition callbacks do nothing.
        return pager != null && pagerAdapter != null && pagerAdapter.getItemId(pager.getCurrentItem()) == i;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Nulling the adapter first makes `isCurrentItemId`, `onClick` and `onItemSelected` treat
        // the page as gone from this point on.
        pagerAdapter = null;

        if (pager != null) {
            // The page callback is unregistered before the adapter is detached and the pager
            // reference dropped.
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
            pager.setAdapter(null);
            pager = null;
        }
        pageChangeCallback = null;

        shareButton = null;
        backButton = null;
        bannerView = null;
        colorStates = null;
        fakeEdgeView = null;
        // The back observer is removed from its view model before both references are dropped.
        LiveDataViewModel.removeViewModelObserverSafely(backPressCallback, backClickListener);
        backPressCallback = null;
        backClickListener = null;
        // Releases the binding created in `onCreateValidate`.
        DialogItineraryNameBinding.unbind(subscription);
        subscription = null;
    }

    /**
     * Creates the cursor containing the result data.
     *
     * @return the built cursor.
     */
    public abstract MatrixCursor buildResultCursor();

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        if (v.getId() == R.id.shareBtn2) {
            VisitItem item = null;
            if (pagerAdapter != null && pager != null) {
                int index = pager.getCurrentItem();
                item = (VisitItem) pagerAdapter.getItem(index);
            }
            if (item != null) {
                // The item's `tripId` is used as the POI id and its `rowId` as the accommodation
                // id. The type check ignores case, so "Accommodation" also opens the list dialog.
                int poiId = item.tripId;
                int accommodationId = item.rowId;
                if ("accommodation".equalsIgnoreCase(item.type)) {
                    ListDialogFragment.showListDialog(accommodationId, getSupportFragmentManager());
                } else {
                    if (poiId > 0) {
                        // A share is logged only for a positive POI id, but the suggest action
                        // below still runs for ids of 0 or less.
                        AnalyticsLogger.logShare(getApplicationContext(), poiId, "poi");
                    }
                    AppUtils.handlePoiSuggestAction(accommodationId, poiId,
                            0, null, this);
                }
            }
        }
    }

    public final String getSelectionKey() {
        // The key names `BrowseResultPoiGeofenceActivity` rather than the runtime class, so every
        // subclass reads and writes the same stored values as that activity.
        return "current_selection_" + BrowseResultPoiGeofenceActivity.class.getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final void onItemSelected(int position) {
        VisitItem item = null;
        if (pagerAdapter != null && pager != null) {
            int index = pager.getCurrentItem();
            item = (VisitItem) pagerAdapter.getItem(index);
        }
        if (item == null) {
            return;
        }
        // Performs the same action as the share path but passes the position picked in the dialog
        // instead of 0.
        AppUtils.handlePoiSuggestAction(item.rowId, item.tripId,
                position,
                null, this);
    }

    //=========================================================================
    @Override
    public final String getCurrentSubjectKey() {
        return "KY_CURRENT_SUBJECT_" + BrowseResultPoiGeofenceActivity.class.getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public String getPoiIdKey() {
        // Not final, so a subclass may override it; the key depends on the offline region, so a
        // region change switches which POI id is read.
        return "id_poi_key_of_br_" + BrowseResultPoiGeofenceActivity.class.getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix;
    }
}

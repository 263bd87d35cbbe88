/*
 * Runs the augmented-reality screen on top of BaseAugmentedActivity. It wires a settings panel
 * with a distance slider and a subject grid, a details panel for a touched marker, and a
 * sensor-calibration warning. Location updates are debounced through a Handler before the update
 * task runs. Touching a marker fills the details panel and stores the point's id in
 * MarkerSorter.selectedIndex, which the drawing view reads each frame; touching empty space clears
 * it. onDestroy releases views, observers and pending tasks, and nulls the handler so later
 * scheduleUpdate calls do nothing.
 */
package com.velbevik.ar;

import a10.MultiDispatchListener;

import app.dispatch.DispatchRunnable;
import app.dispatch.GlobalLayoutHandler;

import app.ui.action.ClickActionListener;
import app.ui.action.MarkerSorter;

import app.ui.actions.ClickDispatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks2.MultiPurposeTask;

import app.ar.ArEventBinding;
import app.ar.ArListAdapter;
import app.ar.ArOverlayViews;
import app.ar.ArSubjectCallback;
import app.ar.DistanceSeekBarListener;
import app.ar.LiveDataObserver;
import app.ar.ToggleClickListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.guide.GuideActivity;

import app.subjects.SubjectListLoader;

import app.support.TripHelper;

import app.marker.MapMarker;

import java.text.DecimalFormat;

import viewmodel.LiveDataViewModel;
import viewmodel.RefreshableViewModel;

import org.jsoup.Jsoup;

import app.task.TaskExecutor;

import app.util3.AnalyticsLogger2;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.GeoUtils;

import app.prefs.UserPrefs;

import app.task2.ContextTaskViewModel;

import app.poi2.PointOfInterest2;

public class AugmentedRealityActivity extends BaseAugmentedActivity {
    public static final int DEFAULT_INDEX = 0;
    public ArEventBinding settingsHolder;
    public boolean metricUnits;
    public DecimalFormat distanceFormat;
    public View notCalibrateView;
    public int distanceProgress;
    public SparseArray cache = new SparseArray();
    public ArOverlayViews infoHolder;
    public Handler handler = new Handler();
    /**
     * Runs after the debounce delay in scheduleUpdate; both it and the handler are nulled in
     * onDestroy.
     */
    public DispatchRunnable updateTask = new DispatchRunnable(this, 1);

    public static Bitmap toBitmap(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }
        int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 1;
        }
        int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
        Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight > 0 ? intrinsicHeight : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        bitmapDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bitmapDrawable.draw(canvas);
        return createBitmap;
    }

    public final void hideSettings() {
        ArEventBinding arEventBinding = this.settingsHolder;
        // productId holds the settings panel view; 8 is View.GONE, so a panel that is already
        // hidden is left alone.
        if (arEventBinding == null || ((View) arEventBinding.productId).getVisibility() == 8) {
            return;
        }
        ((View) arEventBinding.productId).setVisibility(8);
    }

    public final void scheduleUpdate() {
        // Debounce: any pending run is cancelled and a new one is posted 400 ms out, so location
        // updates at 0, 300 and 600 ms cause a single run at 1000 ms. The null and isFinishing
        // checks stop posting after onDestroy or while the activity is finishing.
        if (this.handler != null && this.updateTask != null && !isFinishing()) {
            this.handler.removeCallbacks(this.updateTask);
            this.handler.postDelayed(this.updateTask, 400L);
        }
    }

    @Override
    public final String getScreenName() {
        return "AugmentedReality";
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
        if (sensor == null || this.notCalibrateView == null) {
            return;
        }
        // Type 2 is the magnetic field sensor and type 1 the accelerometer; accuracy 0 is
        // unreliable and 1 is low. The warning shows when either sensor reports such accuracy or
        // when sensorUnstable is set; any other report hides it.
        if (this.sensorUnstable || ((sensor.getType() == 2 || sensor.getType() == 1) && (i == 0 || i == 1))) {
            this.notCalibrateView.setVisibility(0);
        } else {
            this.notCalibrateView.setVisibility(8);
        }
    }

    @Override
    public final void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        Context applicationContext = getApplicationContext();
        this.metricUnits = UserPrefs.isMetricDistanceUnit(applicationContext);
        this.distanceFormat = new DecimalFormat();
        // Distances always show two decimals, so 1.5 becomes 1.50.
        this.distanceFormat.setMaximumFractionDigits(2);
        this.distanceFormat.setMinimumFractionDigits(2);
        this.notCalibrateView = findViewById(R.id.notCalibrateLL, 8);
        findViewById(R.id.exitARTV).setOnClickListener(new ClickActionListener(this, 0));
        ArEventBinding arEventBinding = new ArEventBinding(0);
        arEventBinding.listener = new DistanceSeekBarListener(arEventBinding);
        arEventBinding.transportName = this;
        arEventBinding.code = (TextView) findViewById(R.id.distancePoiViewTV);
        arEventBinding.encodedPayload = (SeekBar) findViewById(R.id.distanceSeekBar);
        // The slider's maximum comes from AppSettings, and its start position is the saved
        // preference, falling back to half the maximum (500 for a maximum of 1000). The listener
        // is attached only after that, so restoring the value does not fire it.
        Context applicationContext1 = getApplicationContext();
        ((SeekBar) arEventBinding.encodedPayload).setMax(AppSettings.getInstance(applicationContext1).maxDistance);
        ((SeekBar) arEventBinding.encodedPayload).setProgress(UserPrefs.getInstance(applicationContext1).getInt(((SeekBar) arEventBinding.encodedPayload).getMax() / 2, "com.velbevik.pref.key.ar.distance"));
        ((SeekBar) arEventBinding.encodedPayload).setOnSeekBarChangeListener((DistanceSeekBarListener) arEventBinding.listener);
        arEventBinding.eventMillis = (RecyclerView) findViewById(R.id.recyclerViewList);
        ((RecyclerView) arEventBinding.eventMillis).setHasFixedSize(false);
        // Subject items are laid out five per row; the item animator is removed on the next lines.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        ((RecyclerView) arEventBinding.eventMillis).setLayoutManager(gridLayoutManager);
        ((RecyclerView) arEventBinding.eventMillis).setItemAnimator(null);
        // The settings toggle starts hidden; its click handler is set further down.
        arEventBinding.payloadBytes = findViewById(R.id.settingsARTV);
        ((View) arEventBinding.payloadBytes).setVisibility(8);
        ArSubjectCallback arSubjectCallback = new ArSubjectCallback(arEventBinding, this);
        ArListAdapter arListAdapter = new ArListAdapter(arSubjectCallback, 0);
        arEventBinding.uptimeMillis = arListAdapter;
        ((RecyclerView) arEventBinding.eventMillis).setAdapter(arListAdapter);
        arEventBinding.productId = findViewById(R.id.arSettingLL);
        ((View) arEventBinding.payloadBytes).setOnClickListener(new ClickDispatcher(arEventBinding, this, 6));
        // The label is filled once here from the restored slider value, before any slider change
        // arrives.
        double progress = ((SeekBar) arEventBinding.encodedPayload).getProgress();
        boolean isMetricDistanceUnit = UserPrefs.isMetricDistanceUnit(applicationContext1);
        TextView textView = (TextView) arEventBinding.code;
        if (textView != null) {
            textView.setText(applicationContext1.getString(R.string.Max_distance_tow_points__STRING, GeoUtils.formatDistance(progress, isMetricDistanceUnit, applicationContext1)));
        }
        LiveDataObserver liveDataObserver = new LiveDataObserver(arEventBinding, this, 0);
        arEventBinding.sourceCode = liveDataObserver;
        // The subject list comes from the view model tied to this activity; the observer is kept
        // in the binding so onDestroy can remove it.
        RefreshableViewModel contextTaskViewModel = (ContextTaskViewModel) TripHelper.getViewModelForActivity(SubjectListLoader.class, this);
        contextTaskViewModel.getLiveData(true).observe(this, liveDataObserver);
        arEventBinding.autoMetadata = contextTaskViewModel;
        this.settingsHolder = arEventBinding;
        // Keeps the starting slider value.
        this.distanceProgress = ((SeekBar) arEventBinding.encodedPayload).getProgress();
        MultiDispatchListener multiDispatchListener = new MultiDispatchListener(this, 3);
        ArOverlayViews arOverlayViews = new ArOverlayViews();
        arOverlayViews.detailsView = findViewById(R.id.descriptionScrollView);
        arOverlayViews.detailsView.setVisibility(8);
        arOverlayViews.detailsView.setOnClickListener(new ClickDispatcher(arOverlayViews, multiDispatchListener, 7));
        findViewById(R.id.closeToolBarInfoIM).setOnClickListener(new ToggleClickListener(arOverlayViews, 0));
        arOverlayViews.titleView = (TextView) findViewById(R.id.poiNameTV);
        arOverlayViews.subtitleView = (TextView) findViewById(R.id.categoryNameTV);
        arOverlayViews.ratingView = (RatingTextView) findViewById(R.id.arRatingBar);
        arOverlayViews.imageView = findViewById(R.id.arIconDescriptionIV);
        TextView textView2 = (TextView) findViewById(R.id.descriptionTV);
        arOverlayViews.priceView = textView2;
        ToggleClickListener toggleClickListener = new ToggleClickListener(arOverlayViews, 1);
        textView2.setOnClickListener(toggleClickListener);
        arOverlayViews.imageView.setOnClickListener(toggleClickListener);
        findViewById(R.id.arDescriptionLL).setOnClickListener(toggleClickListener);
        arOverlayViews.detailsLayout = (LinearLayout) findViewById(R.id.arInfoToolBarLL);
        arOverlayViews.detailsLayout.setVisibility(8);
        arOverlayViews.durationView = (TextView) findViewById(R.id.openAndDistanceTV);
        this.infoHolder = arOverlayViews;
        arOverlayViews.detailsView.setVisibility(8);
        // This static selection is shared with the drawing view; resetting it stops a selection
        // from an earlier visit from being drawn.
        MarkerSorter.selectedIndex = -1;
        arOverlayViews.detailsLayout.setVisibility(8);
        AnalyticsLogger2.logActivityView(applicationContext, "AR");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.notCalibrateView = null;
        this.handler = null;
        this.updateTask = null;
        this.distanceFormat = null;
        SparseArray sparseArray = this.cache;
        if (sparseArray != null) {
            sparseArray.clear();
            this.cache = null;
        }
        ArEventBinding arEventBinding = this.settingsHolder;
        if (arEventBinding != null) {
            // Releases the grid items and the adapter before dropping the references.
            AppUtils.clearRecyclerItems((RecyclerView) arEventBinding.eventMillis);
            arEventBinding.eventMillis = null;
            AppUtils.cancelQuietly((ArListAdapter) arEventBinding.uptimeMillis);
            arEventBinding.uptimeMillis = null;
            arEventBinding.productId = null;
            // Removing the observer stops the view model from holding this activity after destroy.
            LiveDataViewModel.removeViewModelObserverSafely((ContextTaskViewModel) arEventBinding.autoMetadata, (LiveDataObserver) arEventBinding.sourceCode);
            arEventBinding.autoMetadata = null;
            arEventBinding.sourceCode = null;
            arEventBinding.payloadBytes = null;
            arEventBinding.code = null;
            arEventBinding.encodedPayload = null;
            arEventBinding.transportName = null;
            arEventBinding.listener = null;
            this.settingsHolder = null;
        }
        ArOverlayViews arOverlayViews = this.infoHolder;
        if (arOverlayViews != null) {
            arOverlayViews.title = null;
            arOverlayViews.titleView = null;
            arOverlayViews.ratingView = null;
            arOverlayViews.subtitleView = null;
            arOverlayViews.imageView = null;
            arOverlayViews.priceView = null;
            arOverlayViews.detailsLayout = null;
            arOverlayViews.durationView = null;
            // Cancels any running detail load before its views are released.
            TaskExecutor.cancelTask(arOverlayViews.loadTask);
            arOverlayViews.loadTask = null;
            arOverlayViews.detailsView = null;
            this.infoHolder = null;
        }
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // Back opens the guide screen and reports the press as handled.
        GuideActivity.startGuide(this);
        return true;
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final void updateLocation(Location location) {
        super.updateLocation(location);
        // The location goes to the base class first, then a debounced refresh is scheduled.
        scheduleUpdate();
    }

    @Override
    public final void onObjectTouched(MapMarker mapMarker) {
        // Touches on markers without a point of interest are ignored.
        if (mapMarker.source == null) {
            return;
        }
        hideSettings();
        PointOfInterest2 pointOfInterest2 = mapMarker.source;
        double d = mapMarker.distance;
        boolean z = this.metricUnits;
        Context applicationContext = getApplicationContext();
        pointOfInterest2.distanceText = "";
        pointOfInterest2.amount = d;
        // A distance of -1 or less leaves the text empty.
        if (d > -1.0d) {
            pointOfInterest2.distanceText = GeoUtils.formatDistance(d, z, applicationContext);
        }
        ArOverlayViews arOverlayViews = this.infoHolder;
        PointOfInterest2 pointOfInterest22 = mapMarker.source;
        // The description panel is hidden on each touch, and state records which point the details
        // panel shows.
        arOverlayViews.detailsView.setVisibility(8);
        if (pointOfInterest22 == null) {
            arOverlayViews.state = -1;
        } else {
            arOverlayViews.state = pointOfInterest22.localPoiId;
            // The panel is refilled only when the name differs, ignoring case, from the one shown.
            // Touching the same point again keeps the loaded text and running task and only shows
            // the panel.
            if (arOverlayViews.title == null || !arOverlayViews.title.equalsIgnoreCase(pointOfInterest22.name)) {
                arOverlayViews.titleView.setText(pointOfInterest22.name);
                arOverlayViews.subtitleView.setText(pointOfInterest22.categoryName);
                if (pointOfInterest22.enabled) {
                    arOverlayViews.ratingView.setVisibility(0);
                    arOverlayViews.ratingView.setRating(pointOfInterest22.rating);
                } else {
                    // 4 is View.INVISIBLE, which keeps the rating's layout space.
                    arOverlayViews.ratingView.setVisibility(4);
                }
                arOverlayViews.ratingView.setPrice(pointOfInterest22.priceRange);
                // The description icon is shown only when there is description text.
                if (AppUtils.isBlank(pointOfInterest22.descriptionHtml)) {
                    arOverlayViews.imageView.setVisibility(8);
                } else {
                    arOverlayViews.imageView.setVisibility(0);
                    TextView descriptionView = arOverlayViews.priceView;
                    String description = pointOfInterest22.descriptionHtml;
                    try {
                        // Jsoup reduces the HTML to its plain text.
                        description = Jsoup.parse(description).text();
                    } catch (Exception e) {
                        // fall back to plain line breaks when the HTML cannot be parsed
                        description = AppUtils.defaultIfNull(description, "").replaceAll("<br/>", "\n");
                    }
                    descriptionView.setText(description);
                }
                arOverlayViews.title = pointOfInterest22.name;
                // The duration text is cleared before a new background task starts for this point;
                // the previous task is handed to replaceFetch along with it.
                arOverlayViews.durationView.setText("");
                arOverlayViews.loadTask = TaskExecutor.replaceFetch(new MultiPurposeTask(arOverlayViews, pointOfInterest22, arOverlayViews.durationView.getContext(), 1), arOverlayViews.loadTask);
            }
            arOverlayViews.detailsLayout.setVisibility(0);
        }
        ArOverlayViews arOverlayViews2 = this.infoHolder;
        GlobalLayoutHandler globalLayoutHandler = new GlobalLayoutHandler(this, 1);
        arOverlayViews2.detailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutHandler);
        // From the next frame, AugmentedLayout draws the line overlay to this marker.
        MarkerSorter.selectedIndex = mapMarker.source.localPoiId;
    }

    @Override
    public final void onNoObjectTouched() {
        ArOverlayViews arOverlayViews = this.infoHolder;
        if (arOverlayViews != null) {
            // Hides both panels and clears the selection, so the drawing view stops drawing the
            // line. The settings panel is hidden even when no info holder exists.
            arOverlayViews.detailsView.setVisibility(8);
            MarkerSorter.selectedIndex = -1;
            arOverlayViews.detailsLayout.setVisibility(8);
        }
        hideSettings();
    }
}

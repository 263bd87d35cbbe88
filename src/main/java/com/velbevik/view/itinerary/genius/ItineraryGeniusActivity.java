/*
 * Builds the genius screen in code: a date calendar on top, then an intensity label and seek bar,
 * a favourites row with a switch, a category list that fills the rest, and two buttons. Views that
 * the tasks and listeners read go into binding. The bar starts from the saved U_DO_INTENSITY
 * preference, and its listener gets the same max and shift. Category rows come from a
 * JournalListLoader that the favourites switch reloads. Schedule data reaches scheduleObserver,
 * and each planning step runs as a GeniusTaskLoader on the IO thread. onDestroy removes the
 * observer, the loader and the binding.
 */
package com.velbevik.view.itinerary.genius;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.calendar.ItineraryGeniusTowDateFragment;
import com.velbevik.view.component.police.TextViewStyleBase;

import java.util.Locale;

import app.journal.listeners.JournalListLoader;
import app.prefs.UserPrefs;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.ui.FragmentObserver;
import genius.GeniusActivityHolder;
import genius.GeniusTaskLoader;
import genius.IntensitySeekListener;
import guide.adapter.GuideRowAdapter;

/**
 * The trip genius: the user picks the dates (ItineraryGeniusTowDateFragment), the overall
 * intensity, the intensity of each category and whether to plan with favourites only, then the
 * itinerary is generated (GeniusTaskLoader 0) or the start at the hotel is chosen first
 * (GeniusTaskLoader 2). The result is RESULT_OK once the plan is written.
 */
public class ItineraryGeniusActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;
    public static final int DEFAULT_VALUE = 0;
    public static final int INIT_MARKER = 0;
    /** The intensity bar runs from 0 to 120; the saved intensity is progress / 120 + 0.5. */
    public static final int INTENSITY_MAX = 120;
    /**
     * Subtracted from the saved intensity before scaling to bar progress, so saved values run from
     * 0.5 at progress 0 to 1.5 at progress 120.
     */
    public static final double INTENSITY_SHIFT = 0.5;

    /** The views the genius tasks and listeners read. */
    public static final class Binding {
        /**
         * The fields are typed Object, so readers must cast them to the view types assigned in
         * onCreateValidate.
         */
        public Object onlyFavoritesSwitch;
        public Object onlyFavoritesLabel;
        public Object intensityLabel;
        public Object intensityBar;
        public Object categoryList;
    }

    /** The category list's refresher, when one is held (SeekBarTouchListener calls it). */
    public static final class State {
        public Object value;
    }

    public Binding binding;
    public final State state = new State();
    public ScheduleRequest scheduleRequest;
    public boolean waitDismissed;
    public boolean onlyFavorites;
    /** True when the POI table has rows, which enables the favourites switch. */
    public boolean isLoading;
    public JournalListLoader categoryLoader;
    public ScheduleViewModel scheduleViewModel;
    public FragmentObserver scheduleObserver = new FragmentObserver(this, 20);

    /** Does nothing when the calling activity is unavailable. */
    public static void launch(Activity activity) {
        if (TripHelper.isActivityUnavailable(activity)) return;
        activity.startActivity(new Intent(activity, ItineraryGeniusActivity.class));
    }

    /** Shows the intensity as a percentage of the bar, e.g. progress 60 of 120 gives "50%". */
    public static void setIntensityLabel(TextViewStyleBase label, int progress, int max) {
        // A null label or a max of zero or less is ignored, which also keeps the division below
        // from dividing by zero.
        if (label == null || max <= 0) return;
        // Locale.US fixes the digit format whatever the device locale. The float division and
        // round give the nearest whole percent, e.g. 61 of 120 gives 50.83, shown as "51%".
        label.setText(String.format(Locale.US, "%d%%", Math.round(progress * 100f / max)));
    }

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        Context context = this;
        // A fresh Binding is made on each create and filled as the views are built below.
        binding = new Binding();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FragmentContainerView calendar = new FragmentContainerView(context);
        calendar.setId(R.id.default_container_fragment);
        root.addView(calendar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextViewStyleBase intensityLabel = new TextViewStyleBase(context, null);
        root.addView(intensityLabel);
        SeekBar intensityBar = new SeekBar(context);
        intensityBar.setMax(INTENSITY_MAX);
        // When nothing is saved the default is 1, which maps to progress 60, the middle of the
        // bar.
        float intensity = UserPrefs.getInstance(getApplicationContext()).getFloat("U_DO_INTENSITY", 1f);
        // Example: a saved 1.25 gives (1.25 - 0.5) * 120 = 90.
        int progress = (int) Math.round((intensity - INTENSITY_SHIFT) * INTENSITY_MAX);
        // Clamped to 0..120, so a saved value below 0.5 or above 1.5 still gives a valid position.
        intensityBar.setProgress(Math.max(0, Math.min(INTENSITY_MAX, progress)));
        root.addView(intensityBar);
        binding.intensityLabel = intensityLabel;
        binding.intensityBar = intensityBar;
        // The label is set once from the clamped progress, before the listener is attached.
        setIntensityLabel(intensityLabel, intensityBar.getProgress(), INTENSITY_MAX);
        intensityBar.setOnSeekBarChangeListener(new IntensitySeekListener(this, INTENSITY_MAX, INTENSITY_SHIFT));

        LinearLayout favoritesRow = new LinearLayout(context);
        TextViewStyleBase favoritesLabel = new TextViewStyleBase(context, null);
        favoritesLabel.setText(R.string.Favorites);
        SwitchButton favoritesSwitch = new SwitchButton(context, null, androidx.appcompat.R.attr.switchStyle);
        // The switch starts disabled and stays so until other code enables it.
        favoritesSwitch.setEnabled(false);
        // A change stores the choice in the field and in KY_IS_ONLY_FAV, then reloads the
        // categories with TRUE. The null check covers a change before categoryLoader is created
        // below or after onDestroy has cleared it.
        favoritesSwitch.setOnCheckedChangeListener((button, checked) -> {
            onlyFavorites = checked;
            UserPrefs.getInstance(getApplicationContext()).putBoolean("KY_IS_ONLY_FAV", checked);
            if (categoryLoader != null) categoryLoader.load(Boolean.TRUE);
        });
        favoritesRow.addView(favoritesLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        favoritesRow.addView(favoritesSwitch);
        root.addView(favoritesRow);
        binding.onlyFavoritesLabel = favoritesLabel;
        binding.onlyFavoritesSwitch = favoritesSwitch;

        RecyclerView categoryList = new RecyclerView(context);
        // A height of 0 with weight 1 lets the list take the space left by the other rows.
        root.addView(categoryList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        binding.categoryList = categoryList;

        Button hotelButton = new Button(context);
        hotelButton.setText(R.string.Accommodation);
        // The hotel step starts kind 2 directly, without the bounded-range check that generate
        // applies.
        hotelButton.setOnClickListener(v -> TaskExecutor.runOnIoThread(new GeniusTaskLoader(this, 2)));
        root.addView(hotelButton);
        Button generateButton = new Button(context);
        generateButton.setText(R.string.My_itinerary);
        generateButton.setOnClickListener(v -> generate());
        root.addView(generateButton);

        setContentView(root);

        // The calendar fragment is added only on a fresh start. The container id and
        // setContentView must come before this commit, or commitNow cannot find the container
        // view.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.default_container_fragment, new ItineraryGeniusTowDateFragment())
                    .commitNow();
        }
        // The loader is made after the list exists because attach receives it. The first load
        // passes FALSE, whereas switch changes pass TRUE.
        categoryLoader = new JournalListLoader(this, 2);
        categoryLoader.attach(new GuideRowAdapter(new GeniusActivityHolder(this), 10), categoryList, this);
        categoryLoader.load(Boolean.FALSE);
        scheduleViewModel = ScheduleViewModel.obtain(scheduleObserver, this);
        // Kind 1 starts on every create, including recreation.
        TaskExecutor.runOnIoThread(new GeniusTaskLoader(this, 1));
    }

    /** The plan is generated only for a bounded date range. */
    public final void generate() {
        // Copied to a local so the null check and isBounded act on the same object.
        ScheduleRequest request = scheduleRequest;
        // Without a request, or with a range that is not bounded, the click does nothing.
        if (request == null || !request.isBounded()) return;
        TaskExecutor.runOnIoThread(new GeniusTaskLoader(this, 0));
    }

    @Override
    public String getScreenName() {
        return "ItineraryGenius";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed from the view model before both fields are nulled.
        viewmodel.LiveDataViewModel.removeObserverSafely(scheduleViewModel, scheduleObserver);
        scheduleViewModel = null;
        scheduleObserver = null;
        if (categoryLoader != null) {
            categoryLoader.destroy();
            categoryLoader = null;
        }
        binding = null;
    }
}

/*
 * Shows an airport guide screen with a banner header over an embedded airport map, plus a
 * countdown banner for the flight given in the fragment arguments. onCreateView inflates and
 * checks the layout into a GuideAdsBinding, and onViewCreated attaches or re-shows the tagged map
 * fragment. If the departure is less than 30 minutes in the past, onResume fills the banner text
 * and schedules an AirportCountdownTask at the next minute boundary, which then starts the
 * refresher; otherwise it hides the banner. onPause stops the refresher and cancels the timer, and
 * onDestroy stops it and drops both refresher and binding.
 */
package app.airport2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.airport.map.AirportMapFragment;
import app.binding.GuideAdsBinding;
import app.dialog.BaseAlertDialogFragment;
import app.dispatch6.DialogItineraryNameBinding;
import app.guide.sync.GuideSyncHelper;
import app.login2.MultiActionClickListener;
import app.parcel.TaggedHolder;
import app.support.TripHelper;
import app.ui.action2.MapFragment;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import app.util3.DeferredTask;
import app.schedule2.WebUtils;
import v3.TripUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoField;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class AirportGuideFragment2 extends BaseAlertDialogFragment {
    public GuideAdsBinding binding;
    /**
     * Started by AirportCountdownTask and stopped in onPause and onDestroy; set to null in
     * onDestroy.
     */
    public CountdownRefresher refresher = new CountdownRefresher(new DeferredTask(this, 8));
    /**
     * Set in onResume and cancelled and cleared in onPause, so a new Timer is built on each
     * resume.
     */
    private Timer countdownTimer;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.airport_guide_layout, container, false);
        // i always holds the ID currently being looked up, so the exception names the first
        // missing view; if R.id.bottom is absent, i is R.id.bottom at the throw.
        int i = R.id.airport_banner;
        View findViewByIdRecursive = GuideSyncHelper.findViewByIdRecursive(view, R.id.airport_banner);
        if (findViewByIdRecursive != null) {
            i = R.id.backBtn;
            View findViewByIdRecursive2 = GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive, R.id.backBtn);
            if (findViewByIdRecursive2 != null) {
                IconTextView iconTextView = (IconTextView) findViewByIdRecursive2;
                TaggedHolder activityBinding = TaggedHolder.bind(iconTextView);
                i = R.id.titleTV;
                TextViewStyleBase textViewStyleBase = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive, R.id.titleTV);
                if (textViewStyleBase != null) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) findViewByIdRecursive;
                    AirportBannerBinding albumHelper = new AirportBannerBinding(constraintLayout, activityBinding, textViewStyleBase, 9);
                    i = R.id.airportGuideFC;
                    // The fragment container, bottom, guideline and top views are only checked for
                    // presence and are not kept in the binding.
                    if (((FragmentContainerView) GuideSyncHelper.findViewByIdRecursive(view, R.id.airportGuideFC)) != null) {
                        // The root view is cast to MotionLayout and becomes the fragment's view.
                        MotionLayout motionLayout = (MotionLayout) view;
                        i = R.id.airport_map_fragment_container;
                        FrameLayout frameLayout = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.airport_map_fragment_container);
                        if (frameLayout != null) {
                            i = R.id.bottom;
                            if (((LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.bottom)) != null) {
                                i = R.id.centerHorizontalGuideline;
                                if (((Guideline) GuideSyncHelper.findViewByIdRecursive(view, R.id.centerHorizontalGuideline)) != null) {
                                    i = R.id.top;
                                    if (((LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.top)) != null) {
                                        this.binding = new GuideAdsBinding(motionLayout, albumHelper, frameLayout, 26);
                                        return motionLayout;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(i));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.refresher != null) {
            this.refresher.stop();
        }

        this.refresher = null;
        // With binding null, a later updateDepartureText call throws inside its try block and
        // leaves nothing changed.
        this.binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (this.refresher != null) {
            this.refresher.stop();
        }
        // Cancelling stops the pending task from starting the refresher while paused; a cancelled
        // Timer cannot schedule again, hence the new one in onResume.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getView() != null) {
            // The departure is read as epoch seconds; a null result is handled as no departure and
            // hides the banner.
            OffsetDateTime departureTime = TripUtils.epochSecondsToOffset(TripHelper.getLongOrDefault(this.getArguments(), "departure_date"));
            OffsetDateTime nowTime = OffsetDateTime.now();
            // The banner stays while now is before departure plus 30 minutes; a 10:00 departure
            // keeps it until 10:30.
            if (departureTime != null && nowTime.isBefore(departureTime.plusMinutes(30L))) {
                updateDepartureText();
                // Holds the current second of the minute, not the minute.
                int minute = nowTime.getSecond();
                Timer timer = new Timer();
                this.countdownTimer = timer;
                // SECOND_OF_MINUTE's maximum is 59, so the delay runs until the start of the next
                // minute.
                long maximum = ChronoField.SECOND_OF_MINUTE.range().getMaximum();
                // At 12:34:20 the delay is (59 - 20 + 1) s = 40000 ms, so mode 1 fires at 12:35:00
                // and starts the refresher.
                timer.schedule(new AirportCountdownTask(this, 1), TimeUnit.SECONDS.toMillis(maximum - minute + 1));
            } else {
                // Otherwise the status bar appearance is applied and the whole banner is hidden.
                TripHelper.applyStatusBarAppearance(true, true, this);
                ((AirportBannerBinding) binding.headerBinding).root.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseInAppActivity.setupTopMarginOnly(((AirportBannerBinding) binding.headerBinding).root);
        ((IconTextView) ((TaggedHolder) ((AirportBannerBinding) binding.headerBinding).nestedBinding).secondary).setOnClickListener(new MultiActionClickListener(this, 14));

        FragmentManager fm = getChildFragmentManager();
        // A map fragment already held under this tag is reused; otherwise a new AirportMapFragment
        // gets the same arguments as this fragment.
        Fragment map = (MapFragment) fm.findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (map == null) {
            map = new AirportMapFragment();
            map.setArguments(getArguments());
        }
        FragmentTransaction ft = fm.beginTransaction();
        // An already added map is just shown, so no second copy is placed in binding.container.
        if (map.isAdded()) {
            ft.show(map);
        } else {
            ft.add(binding.container.getId(), map, "CURRENT_FRAGMENT_MAP");
        }

        ft.commit();
        // Runs the commit at once so the map fragment is attached before onViewCreated returns.
        fm.executePendingTransactions();
        AnalyticsLogger2.logEvent(getContext(), "Transport", "Airport");
    }

    public final void updateDepartureText() {
        // Any exception here is swallowed and the banner keeps its previous text.
        try {
            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            String delayInfo = args.getString("delay_info");

            long time = TripHelper.getLongOrDefault(getArguments(), "departure_date");
            OffsetDateTime departureTime = TripUtils.epochSecondsToOffset(time);
            Duration duration = app.dispatch3.AppUtils.durationUntilNow(departureTime);

            // toHours truncates, so 24 h 59 min still counts as 24 and gets the countdown; only 25
            // hours or more shows the bolded delay_info alone.
            if (duration.toHours() > 24L) {
                ((TextViewStyleBase) ((AirportBannerBinding) binding.headerBinding).textView).setText(AppUtils.htmlToSpanned(WebUtils.bold(delayInfo)));
                return;
            }

            // The remaining time is formatted from whole seconds of the duration.
            String departureTimeStr = AppUtils.formatDurationSeconds(duration.getSeconds(), this.getContext());
            String estimatedDepartureGate = args.getString("estimated_departureGate");

            // Without a gate the same delay_info fallback is used; otherwise delay_info, the
            // formatted time and the gate, each bolded, fill the string resource, which is
            // converted from HTML.
            if (AppUtils.isBlank(estimatedDepartureGate)) {
                ((TextViewStyleBase) ((AirportBannerBinding) binding.headerBinding).textView).setText(AppUtils.htmlToSpanned(WebUtils.bold(delayInfo)));
                return;
            }

            ((TextViewStyleBase) ((AirportBannerBinding) binding.headerBinding).textView).setText(AppUtils.htmlToSpanned(this.getString(
                    R.string.Your_flight_is_STRING_leaving_in_STRING_from_gate_STRING,
                    WebUtils.bold(delayInfo),
                    WebUtils.bold(departureTimeStr),
                    WebUtils.bold(estimatedDepartureGate))));
        } catch (Exception e) {
        }
    }

}

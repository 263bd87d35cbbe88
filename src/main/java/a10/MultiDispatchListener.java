package a10;

import accessibility.AccessibilityActionArgs;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import a6.SeiMessageReader;

import app.guide.task.GuideTask;
import app.guide.task.TipFilterDialog;
import app.guide.task.TipItemConsumer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.splash.SplashDataLoader;

import b0.RequestCompleteListener;

import app.playback.DecoderStats;
import app.playback.PlayerStateHolder;

import app.dialog.BaseAlertDialogFragment;

import c4.AnalyticsTime;
import c4.StatsCollector;

import com.globus.avalon.guides.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.velbevik.ar.BaseAugmentedActivity;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.view.travel.segment.TripCreateFragment;

import app.support.TripHelper;

import androidx.core.view.OnApplyWindowInsetsListener;
import i2.InsetsSource;
import androidx.core.view.WindowInsetsCompat;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.database.MultiHandler;

import l4.LoadEvent;
import l4.LoadInfo;

import okhttp3.EventListener;

import org.json.JSONObject;

import t4.SeiUtil;

import app.navigation2.Refreshable;

import app.state4.RunStatus;

import app.widget.Selectable;

import u3.AudioConfig;
import u3.PlaybackSettings;
import u3.PlayerListener;

import app.guide.view.ItemCallback;
import app.guide.view.ResponseCallback;

import w3.CueList;

import x3.ByteArrayReader;
import x3.ListenerEvent;

import androidx.core.graphics.Insets;

import y3.MessageConsumer;

import app.location5.LocationPermissionFlow;

/**
 * One class serves many single-method callbacks. kind picks the behaviour and target is cast to
 * whatever that kind expects, so a mismatched pair throws ClassCastException only when the
 * callback fires.
 */
public final class MultiDispatchListener implements EventListener.Factory, MessageConsumer, OnApplyWindowInsetsListener, RunStatus, CallbackToFutureAdapter.Resolver, ListenerEvent, Selectable, ItemCallback, Refreshable, Branch.BranchReferralInitListener, Deferred.DeferredHandler, Continuation {
    public final int kind;
    public final Object target;

    /**
     * Fixes kind 17. Only the decoder stats are kept; invoke adds their counts to a
     * StatsCollector.
     */
    public MultiDispatchListener(AnalyticsTime eventTime, DecoderStats decoderStats) {
        this.kind = 17;
        this.target = decoderStats;
    }

    /**
     * Fixes kind 19. The event time and timestamp are discarded, and invoke only null-checks the
     * listener for this kind.
     */
    public MultiDispatchListener(AnalyticsTime eventTime, Object obj, long timestamp) {
        this.kind = 19;
        this.target = obj;
    }

    /**
     * Fixes kind 18. Only loadInfo is kept; the load event, error and cancelled flag are
     * discarded.
     */
    public MultiDispatchListener(AnalyticsTime eventTime, LoadEvent loadEvent, LoadInfo loadInfo, IOException error, boolean cancelled) {
        this.kind = 18;
        this.target = loadInfo;
    }

    /**
     * General form. The caller must pair each kind with the target type its callbacks cast to.
     */
    public MultiDispatchListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void consume(long presentationTimeUs, ByteArrayReader reader) {
        // Kind 1 uses consume; every other kind uses consumeAll. Both write into the reader's
        // outputs.
        switch (this.kind) {
            case 1:
                SeiUtil.consume(presentationTimeUs, reader, ((SeiMessageReader) this.target).outputs);
                return;
            default:
                SeiUtil.consumeAll(presentationTimeUs, reader, ((SeiMessageReader) this.target).outputs);
                return;
        }
    }

    @Override
    public void b(JSONObject referringParams, BranchError error) {
        // Kind 20 and all other kinds deliver the referring params the same way. The error is
        // never forwarded, so onResponse also runs when the referral failed.
        switch (this.kind) {
            case 20:
                ((ResponseCallback) this.target).onResponse(referringParams);
                return;
            default:
                ((ResponseCallback) this.target).onResponse(referringParams);
                return;
        }
    }

    @Override
    public boolean onSelect() {
        // Always returns true, whatever the kind.
        TipFilterDialog tipFilterDialog = ((TipItemConsumer) this.target).dialog;
        LocationPermissionFlow.requestStart(tipFilterDialog.countdown, tipFilterDialog);
        return true;
    }

    @Override
    public void onDone() {
        AccessibilityActionArgs.showMessage(R.string.Email_has_been_copied_to_your_clipboard, ((TripCreateFragment) ((GuideTask) this.target).target).getActivity(), 0);
    }

    @Override
    public void onInsetsApplied(WindowInsetsCompat sessionStore, Insets insetsSnapshot) {
        // getView() must be non-null here, so this only works once the dialog's view exists. Only
        // the top padding follows the insets; the other sides are set to 0.
        View findViewById = ((BaseAlertDialogFragment) this.target).getView().findViewById(R.id.top_bar_layout);
        if (findViewById != null) {
            findViewById.setPadding(0, insetsSnapshot.top, 0, 0);
        }
    }

    @Override
    public void handle(Provider provider) {
        // Kind 22 and kind 23 go to the Crashlytics proxies; every other kind goes to the auth
        // credentials provider.
        switch (this.kind) {
            case 22:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
                return;
            case 23:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.target, provider);
                return;
            default:
                FirebaseAuthCredentialsProvider.b((FirebaseAuthCredentialsProvider) this.target, provider);
                return;
        }
    }

    @Override
    public void invoke(Object listener) {
        // The listener's type depends on kind. Kinds 8–11 expect a PlayerListener; 17, 18 and the
        // default expect a StatsCollector.
        switch (this.kind) {
            case 8: {
                AudioConfig audioConfig = (AudioConfig) this.target;
                ((PlayerListener) listener).onAudioConfigChanged(audioConfig);
                return;
            }
            case 9: {
                CueList cueList = (CueList) this.target;
                ((PlayerListener) listener).onCueListChanged(cueList);
                return;
            }
            case 10: {
                PlayerStateHolder playerStateHolder = (PlayerStateHolder) this.target;
                ((PlayerListener) listener).onFlagChanged(playerStateHolder.info.flag);
                return;
            }
            case 11: {
                PlaybackSettings playbackSettings = (PlaybackSettings) this.target;
                ((PlayerListener) listener).onPlaybackSettingsChanged(playbackSettings);
                return;
            }
            case 17: {
                DecoderStats decoderStats = (DecoderStats) this.target;
                StatsCollector statsCollector = (StatsCollector) listener;
                // Counts accumulate across events. For example, droppedTotal 3 plus an event with
                // 2 dropped gives 5.
                statsCollector.droppedTotal += decoderStats.dropped;
                statsCollector.skippedTotal += decoderStats.skipped;
                return;
            }
            case 18: {
                LoadInfo loadInfo = (LoadInfo) this.target;
                StatsCollector statsCollector = (StatsCollector) listener;
                // getClass() only forces a NullPointerException on a null listener before the
                // field write.
                statsCollector.getClass();
                statsCollector.lastType = loadInfo.type;
                return;
            }
            default:
                ((StatsCollector) listener).getClass();
                return;
        }
    }

    @Override
    public boolean isRunning() {
        boolean inactive;
        // Kinds 5 and 6 take the same path. The default expects a MultiHandler whose target is a
        // TripCreateFragment.
        switch (this.kind) {
            case 5:
                SplashScreenFragment splashScreenFragment = ((SplashDataLoader) this.target).fragment;
                inactive = TripHelper.isInactive(splashScreenFragment);
                break;
            case 6:
                SplashScreenFragment splashScreenFragment2 = ((SplashDataLoader) this.target).fragment;
                inactive = TripHelper.isInactive(splashScreenFragment2);
                break;
            default:
                TripCreateFragment tripCreateFragment = (TripCreateFragment) ((MultiHandler) this.target).target;
                inactive = TripHelper.isInactive(tripCreateFragment);
                break;
        }
        return !inactive;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Hands the completer to the listener so it can finish the request later. The returned
        // text only labels it.
        RequestCompleteListener requestCompleteListener = (RequestCompleteListener) this.target;
        requestCompleteListener.completer = completer;
        return "RequestCompleteListener[" + requestCompleteListener + "]";
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat sessionStore) {
        BaseAugmentedActivity baseAugmentedActivity = (BaseAugmentedActivity) this.target;
        int defaultMode = BaseAugmentedActivity.defaultMode;
        InsetsSource insetsSource = sessionStore.source;
        // leftInset is stored on the activity and reused below for both the description margin and
        // the exit button's offset.
        int leftInset = insetsSource.getInsets(128).left;
        baseAugmentedActivity.leftInset = leftInset;
        // The bottom spacing is never smaller than md_default_margin. For example, a 0px inset
        // with a 16px margin gives 16.
        int bottomInset = Math.max(insetsSource.getInsets(2).bottom, baseAugmentedActivity.getResources().getDimensionPixelSize(R.dimen.md_default_margin));
        int topInset = insetsSource.getInsets(519).top;
        baseAugmentedActivity.findViewById(R.id.arInfoToolBarLL).setPadding(0, topInset, 0, 0);
        View findViewById2 = baseAugmentedActivity.findViewById(R.id.arDescriptionLL);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById2.getLayoutParams();
        // This adds to the existing margin rather than setting it, so every insets pass adds
        // leftInset again.
        layoutParams.leftMargin += leftInset;
        findViewById2.setLayoutParams(layoutParams);
        ConstraintLayout constraintLayout = (ConstraintLayout) baseAugmentedActivity.findViewById(R.id.arConstraintLayout);
        // The cast truncates the float dimension, for example 16.5 becomes 16, while
        // getDimensionPixelSize above rounds.
        int dimension = (int) baseAugmentedActivity.getResources().getDimension(R.dimen.md_default_margin);
        androidx.constraintlayout.widget.d_2 constraintSet = new androidx.constraintlayout.widget.d_2();
        constraintSet.f(constraintLayout);
        constraintSet.r(R.id.exitARTV, 6, leftInset + dimension);
        // For example, a 16px dimension with a 48px bottom inset gives 64, shared by both buttons.
        int bottomMargin = dimension + bottomInset;
        constraintSet.r(R.id.exitARTV, 4, bottomMargin);
        constraintSet.r(R.id.settingsARTV, 4, bottomMargin);
        constraintSet.b(constraintLayout);
        // Returning CONSUMED stops these insets from reaching child views.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public Object then(Task task) {
        // Kinds 24–26 each expect a different target type. Every other kind expects a
        // SuccessContinuation.
        switch (this.kind) {
            case 24:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.target, task);
            case 25:
                return Utils.a((CountDownLatch) this.target, task);
            case 26:
                return CrashlyticsWorker.d((Runnable) this.target, task);
            default:
                return CrashlyticsWorker.e((SuccessContinuation) this.target, task);
        }
    }
}

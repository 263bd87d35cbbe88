package app.parcel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.session.legacy.MediaButtonReceiver;

import com.globus.avalon.guides.R;
import com.velbevik.audio.PlaybackService;
import com.velbevik.receiver.CruiseBroadcastReceiver;
import com.velbevik.view.account.signup.validate.SignUpValidateEmailFragment;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.SwitchButton;
import com.zentatec.ngx.SKCoordinate;

import app.common.source.ItemSource;
import app.cruise.map.CruiseRouteMapDialog;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.dispatch2.ManagedSession;
import app.dispatch2.ProvisionRequest;
import app.dispatch2.RequestTask;
import app.dispatch3.AppUtils;
import app.signup.EmailForm;
import app.dispatch6.MultiRoleAdapter;
import app.image.ImageViewController;
import app.network.ApiResponse;
import app.playback.PlaybackRenderer;
import app.playback.RendererListener;
import app.playback.ToggleState;
import app.poi2.PointOfInterest;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.text.BPlusFormFields;
import app.trip.util.TripUtils;
import app.ui.AudioSinkBuilder;
import app.ui.action2.MapFragment;
import app.util.AppHelpers;
import app.util.MapProjection;
import app.util4.ProcessingChain;
import app.util4.ProcessingStage;
import app.util4.TimeConversions;
import app.voyage.VoyageDao;
import app.widget.ImageLoadCallback;
import audio.AudioCapabilities;
import audio.AudioRenderer;
import audio.AudioSink;
import audio.AudioSinkDefaults;
import androidx.viewbinding.ViewBinding;
import captions.CaptionRenderer;
import collect.MediaSources;
import collect.ReadOnlyListIterator;
import core.DateTimeUtils;
import app.dispatch3.DispatchRunnable;
import app.event.EventMessage;
import extract.DiscardingTrackSink;
import extract.TrackSink;
import geo.GeoCoordinate;
import geo.PointD;
import imagedecode.ImageDecoderFactory;
import imagedecode.ImageRenderer;
import labels.MapLabel;
import locate.TravelerLocateDialog;
import app.location5.LocationPermissionFlow;
import mediacommon.VideoUpdate;
import mediautil.BuildInfo;
import mediautil.Checks;
import mediautil.Logger;
import messaging.HandlerClient;
import messaging.TaggedHandler;
import messaging.TaggedHandlerCallback;
import metadata.MetadataRenderer;
import motion.MotionRenderer;
import accessibility.AccessibilityActionArgs;
import rpc.CallStatus;
import selector.CodecSelector;
import signup.EmailValidationListener;
import source.LoadIds;
import source.SampleBuffer;
import video.VideoRenderer;
import video.VideoRendererBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Multi-purpose holder whose behaviour is selected by {@link #kind}.
 */
public final class TaggedHolder implements ItemSource, ImageLoadCallback, ViewBinding {
    /**
     * The kind is fixed at construction, and each method casts primary and secondary to the types
     * that the constructor for that kind stored. Calling a method meant for another kind fails
     * with a ClassCastException.
     */
    public final int kind;
    public Object primary;
    public Object secondary;

    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                // 512 is only the starting capacity; the stream grows as needed.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
                this.primary = byteArrayOutputStream;
                this.secondary = new DataOutputStream(byteArrayOutputStream);
                return;
            case 8:
                this.primary = new Canvas();
                Path path = new Path();
                this.secondary = path;
                // With even-odd fill, regions enclosed an even number of times stay unfilled.
                path.setFillType(Path.FillType.EVEN_ODD);
                return;
            case 9:
                this.primary = new HashSet();
                return;
            default:
                this.primary = new Rect();
                this.secondary = new Rect();
                return;
        }
    }

    /**
     * Both slots stay null.
     */
    public TaggedHolder(int kind, boolean unusedFlag) {
        this.kind = kind;
    }

    public TaggedHolder(HandlerClient client, Looper looper) {
        this.kind = 5;
        this.secondary = client;
        this.primary = new Handler(looper, new TaggedHandlerCallback(this, 0));
    }

    public TaggedHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 20:
                this.secondary = "passive";
                this.primary = (LocationManager) context.getSystemService("location");
                return;
            default:
                this.primary = context;
                this.secondary = new CodecSelector(context, false);
                return;
        }
    }

    public TaggedHolder(Handler handler, RendererListener listener) {
        this.kind = 24;
        // A non-null listener requires a non-null handler, and getClass() makes a null one throw
        // here. Without a listener the handler is dropped, so dispatchUpdate does nothing.
        if (listener != null) {
            handler.getClass();
        } else {
            handler = null;
        }
        this.primary = handler;
        this.secondary = listener;
    }

    public TaggedHolder(PlaybackService playbackService, String tag, ComponentName componentName, PendingIntent pendingIntent, Bundle bundle) {
        this.kind = 0;
        // A null or empty tag is rejected before anything is created.
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag must not be null or empty");
        }
        // With no component given, the app's own package is searched for a MEDIA_BUTTON receiver.
        // Exactly one match is needed; zero or several leave the component null.
        if (componentName == null) {
            int receiverState = MediaButtonReceiver.a;
            Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
            intent.setPackage(playbackService.getPackageName());
            List<ResolveInfo> queryBroadcastReceivers = playbackService.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (queryBroadcastReceivers.size() != 1) {
                queryBroadcastReceivers.size();
                componentName = null;
            } else {
                ResolveInfo resolveInfo = queryBroadcastReceivers.get(0);
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
            }
        }
        // A broadcast PendingIntent is made only when a component is known and the caller gave
        // none. From API 31 it is flagged mutable.
        if (componentName != null && pendingIntent == null) {
            Intent mediaButtonIntent = new Intent("android.intent.action.MEDIA_BUTTON");
            mediaButtonIntent.setComponent(componentName);
            // 33554432 = PendingIntent.FLAG_MUTABLE
            pendingIntent = PendingIntent.getBroadcast(playbackService, 0, mediaButtonIntent, Build.VERSION.SDK_INT >= 31 ? 33554432 : 0);
        }
        // The session implementation is chosen by API level: 29 and up, 28, then the base class.
        if (Build.VERSION.SDK_INT >= 29) {
            this.primary = new SessionImplApi29(playbackService, tag, bundle);
        } else if (Build.VERSION.SDK_INT >= 28) {
            this.primary = new SessionImplApi28(playbackService, tag, bundle);
        } else {
            this.primary = new SessionImpl(playbackService, tag, bundle);
        }
        Looper myLooper = Looper.myLooper();
        // Callbacks run on the calling thread's looper, or on the main looper when the thread has
        // none.
        Handler handler = new Handler(myLooper == null ? Looper.getMainLooper() : myLooper);
        attachCallback(new EmptySessionCallback(), handler);
        ((SessionImpl) this.primary).mediaSession.setMediaButtonReceiver(pendingIntent);
        // This needs the session token, so it must stay after primary is assigned.
        this.secondary = new MultiRoleAdapter(playbackService, ((SessionImpl) this.primary).token);
    }

    public TaggedHolder(Object value, int kind) {
        this.kind = kind;
        this.secondary = value;
    }

    public TaggedHolder(Object secondValue, Object firstValue, int kind) {
        this.kind = kind;
        this.secondary = secondValue;
        this.primary = firstValue;
    }

    public TaggedHolder(Object firstValue, Object secondValue, boolean unusedFlag, int kind) {
        this.kind = kind;
        this.primary = firstValue;
        this.secondary = secondValue;
    }

    public TaggedHolder(CallStatus status, Object value) {
        this.kind = 13;
        com.bumptech.glide.g_2.m(status, "status");
        this.primary = status;
        this.secondary = value;
    }

    public TaggedHolder(ArrayList points) {
        this.kind = 14;
        new Path();
        new Path();
        Paint paint = new Paint();
        this.secondary = paint;
        paint.setStrokeWidth(15.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setAlpha(110);
        // The points are copied, so later changes to the caller's list do not reach this route.
        this.primary = Collections.synchronizedList(new ArrayList<>(points));
    }

    private final void emptyHook() {
    }

    /**
     * The view must be non-null and an IconTextView. It fills both slots, and kind 25 makes
     * getRoot return it.
     */
    public static TaggedHolder bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        IconTextView iconTextView = (IconTextView) view;
        return new TaggedHolder(iconTextView, iconTextView, false, 25);
    }

    /**
     * A null bundle is ignored. Otherwise the bundle unmarshals values with this app's class
     * loader.
     */
    public static void ensureClassLoader(Bundle bundle) {
        if (bundle != null) {
            ClassLoader classLoader = TaggedHolder.class.getClassLoader();
            classLoader.getClass();
            bundle.setClassLoader(classLoader);
        }
    }

    private final void emptyCallback() {
    }

    /**
     * Every session joins the waiting set, but only the first one starts a provisioning request.
     * The holder remembers it in secondary, and later sessions wait until that request completes
     * or fails.
     */
    public final void enqueueProvisioning(ManagedSession session) {
        ((HashSet) this.primary).add(session);
        if (((ManagedSession) this.secondary) != null) {
            return;
        }
        this.secondary = session;
        ProvisionRequest request = session.mediaDrm.getProvisionRequest();
        session.currentProvisionRequest = request;
        Handler handler = session.requestHandler;
        String deviceInfo = BuildInfo.description;
        request.getClass();
        handler.getClass();
        // The request id comes from a shared counter, so each provisioning task gets a distinct,
        // increasing id.
        handler.obtainMessage(1, new RequestTask(LoadIds.nextId.getAndIncrement(), true, SystemClock.elapsedRealtime(), request)).sendToTarget();
    }

    public final void attachCallback(SessionCallback callback, Handler handler) {
        SessionImpl session = (SessionImpl) this.primary;
        // The session lock is always taken before the callback lock. Keeping this order avoids a
        // deadlock with code that nests them the same way.
        synchronized (session.lock) {
            session.callback = callback;
            session.mediaSession.setCallback(callback.frameworkCallback, handler);
            synchronized (callback.lock) {
                // The callback holds the session only weakly, so it does not keep the session
                // alive.
                callback.sessionImpl = new WeakReference<>(session);
                Handler callbackHandler = callback.callbackHandler;
                if (callbackHandler != null) {
                    // Messages still queued on the previous handler are dropped so they cannot
                    // reach the callback on its new looper.
                    callbackHandler.removeCallbacksAndMessages(null);
                }
                callback.callbackHandler = new TaggedHandler(callback, handler.getLooper(), 2);
            }
        }
    }

    @Override
    public final void clear2() {
        switch (this.kind) {
            case 3:
                ((SignUpValidateEmailFragment) this.secondary).waitingButton.setEnabled(false);
                EmailForm listEnvironment = (EmailForm) this.primary;
                ((View) listEnvironment.secondary).setEnabled(false);
                // The email text is copied here while the inputs are disabled. getSelection sends
                // this copy, not the live field.
                listEnvironment.tertiary = ((EditTextFrameLayout) listEnvironment.primary).getTextAsString();
                return;
            default:
                return;
        }
    }

    public final void setPlaybackState(PlaybackStateData state) {
        SessionImpl session = (SessionImpl) this.primary;
        session.playbackState = state;
        synchronized (session.lock) {
            // Controllers are notified from the highest index down. A RemoteException or
            // SecurityException from one controller is ignored so the rest still get the state.
            int index = session.controllerCallbacks.beginBroadcast();
            while (true) {
                index--;
                if (index < 0) {
                    break;
                }
                ControllerCallback controllerCallback = (ControllerCallback) session.controllerCallbacks.getBroadcastItem(index);
                try {
                    controllerCallback.onPlaybackStateChanged(state);
                } catch (RemoteException | SecurityException ignored) {
                }
            }
            session.controllerCallbacks.finishBroadcast();
        }
        MediaSession mediaSession = session.mediaSession;
        // The framework PlaybackState is built once per state object and cached in frameworkState.
        // Later calls with the same object reuse it, so fields changed after the first call are
        // not reflected.
        if (state.frameworkState == null) {
            PlaybackState.Builder builder = new PlaybackState.Builder();
            builder.setState(state.state, state.position, state.speed, state.updateTime);
            builder.setBufferedPosition(state.bufferedPosition);
            builder.setActions(state.actions);
            builder.setErrorMessage(state.errorMessage);
            for (Iterator iterator = ((List) state.customActions).iterator(); iterator.hasNext();) {
                CustomActionData actionData = (CustomActionData) iterator.next();
                PlaybackState.CustomAction customAction = actionData.frameworkAction;
                // A custom action without a cached framework object is built from its action,
                // name, icon and extras.
                if (customAction == null) {
                    PlaybackState.CustomAction.Builder actionBuilder = new PlaybackState.CustomAction.Builder(actionData.action, actionData.name, actionData.icon);
                    actionBuilder.setExtras(actionData.extras);
                    customAction = actionBuilder.build();
                }
                if (customAction != null) {
                    builder.addCustomAction(customAction);
                }
            }
            builder.setActiveQueueItemId(state.activeItemId);
            int sdkInt = Build.VERSION.SDK_INT;
            builder.setExtras(state.extras);
            state.frameworkState = builder.build();
        }
        mediaSession.setPlaybackState(state.frameworkState);
    }

    public final void dispatchUpdate(VideoUpdate update) {
        Handler handler = (Handler) this.primary;
        // A null handler means no listener was supplied, so the update is dropped silently.
        if (handler != null) {
            handler.post(new DispatchRunnable(this, update, 21));
        }
    }

    /**
     * The in-flight marker is cleared first, and errors are delivered from a copy taken before the
     * set is cleared. A session's onError may therefore enqueue again without disturbing this
     * loop. The first argument is 1 for provisioning failures and 3 otherwise.
     */
    public final void failAll(Exception exception, boolean fromProvisioning) {
        this.secondary = null;
        HashSet sessions = (HashSet) this.primary;
        MediaSources snapshot = MediaSources.copyOf(sessions);
        sessions.clear();
        ReadOnlyListIterator iterator = snapshot.listIterator(0);
        while (iterator.hasNext()) {
            ((ManagedSession) iterator.next()).onError(fromProvisioning ? 1 : 3, exception);
        }
    }

    @Override
    public final boolean contains(Object result) {
        switch (this.kind) {
            case 3: {
                ApiResponse apiResponse = (ApiResponse) result;
                EmailForm listEnvironment = (EmailForm) this.primary;
                SignUpValidateEmailFragment signUpValidateEmailFragment = (SignUpValidateEmailFragment) this.secondary;
                if (!TripHelper.isFragmentUnavailable(signUpValidateEmailFragment)) {
                    ((View) listEnvironment.secondary).setEnabled(true);
                    signUpValidateEmailFragment.waitingButton.setEnabled(true);
                    EmailValidationListener listener = signUpValidateEmailFragment.getParentFragment() instanceof EmailValidationListener ? (EmailValidationListener) signUpValidateEmailFragment.getParentFragment() : signUpValidateEmailFragment.getActivity() instanceof EmailValidationListener ? (EmailValidationListener) signUpValidateEmailFragment.getActivity() : null;
                    EditTextFrameLayout editTextFrameLayout = (EditTextFrameLayout) listEnvironment.primary;
                    // A null field reports an empty address.
                    listener.onEmailValidated(apiResponse, editTextFrameLayout == null ? "" : editTextFrameLayout.getText().toString());
                }
                return false;
            }
            case 10: {
                Object[] values = (Object[]) result;
                CruiseRouteMapDialog cruiseRouteMapDialog = (CruiseRouteMapDialog) this.secondary;
                // The result must be the two-element array from getSelection. values[1] becomes -1
                // when it is not an int.
                if (!TripHelper.isFragmentUnavailable(cruiseRouteMapDialog) && values != null && values.length == 2) {
                    if (AppUtils.parseBooleanFromObject(values[0])) {
                        if (((SwitchButton) cruiseRouteMapDialog.binding.reminderSwitch).isChecked()) {
                            int alarmId = AppUtils.toIntOrMinusOne(values[1]);
                            OffsetDateTime offsetDateTime = cruiseRouteMapDialog.selectedTime;
                            GeoCoordinate geoPoint = (GeoCoordinate) this.primary;
                            Context activity = cruiseRouteMapDialog.getActivity();
                            try {
                                // Any earlier alarm for this id is cancelled, and the same
                                // PendingIntent is cancelled in AlarmManager, so at most one is
                                // left pending. Any failure while scheduling is swallowed.
                                CruiseBroadcastReceiver.cancelSaveTimeAlarm(alarmId, activity);
                                Intent buildCruiseIntent = CruiseBroadcastReceiver.buildCruiseIntent(alarmId, activity);
                                buildCruiseIntent.putExtra("BCD_51", geoPoint.toCoordString());
                                // 201326592 = FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
                                PendingIntent broadcast = PendingIntent.getBroadcast(activity, 122, buildCruiseIntent, 201326592);
                                // The save time is stored in epoch seconds and scheduled in
                                // milliseconds, so 1700000000 s becomes 1700000000000 ms.
                                long epochSeconds = DateTimeUtils.toEpochSeconds(offsetDateTime.atZoneSameInstant(ZoneId.of("UTC")));
                                UserPrefs.getInstance(activity).putLong(epochSeconds, "key.SAVE_TIME_" + alarmId);
                                AlarmManager alarmManager = (AlarmManager) activity.getSystemService("alarm");
                                if (alarmManager != null) {
                                    alarmManager.cancel(broadcast);
                                }
                                AppUtils.scheduleAlarm(0, epochSeconds * 1000L, broadcast, activity);
                            } catch (Exception ignored) {
                            }
                        } else {
                            CruiseBroadcastReceiver.cancelSaveTimeAlarm(AppUtils.toIntOrMinusOne(values[1]), cruiseRouteMapDialog.getContext());
                        }
                        // The location flow starts whether the reminder switch is on or off, as
                        // long as the update succeeded.
                        LocationPermissionFlow.requestStart(cruiseRouteMapDialog.reminderScheduler, cruiseRouteMapDialog);
                    } else {
                        AccessibilityActionArgs.showMessage((CoordinatorLayout) cruiseRouteMapDialog.binding.coordinatorLayout, R.string.An_error_has_occured__please_try_later);
                    }
                }
                return false;
            }
            default: {
                Object[] values = (Object[]) result;
                TravelerLocateDialog travelerLocateDialog = (TravelerLocateDialog) this.secondary;
                if (!TripHelper.isFragmentUnavailable(travelerLocateDialog) && values != null && values.length == 2) {
                    if (AppUtils.parseBooleanFromObject(values[0])) {
                        if (((SwitchButton) travelerLocateDialog.binding.reminderSwitch).isChecked()) {
                            int alarmId = AppUtils.toIntOrMinusOne(values[1]);
                            OffsetDateTime offsetDateTime = travelerLocateDialog.selectedDateTime;
                            GeoCoordinate geoPoint = (GeoCoordinate) this.primary;
                            Context activity = travelerLocateDialog.getActivity();
                            try {
                                CruiseBroadcastReceiver.cancelTripTimeAlarm(alarmId, activity);
                                Intent buildCruiseTimeIntent = CruiseBroadcastReceiver.buildCruiseTimeIntent(alarmId, activity);
                                buildCruiseTimeIntent.putExtra("BCD_51", geoPoint.toCoordString());
                                // 201326592 = FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
                                PendingIntent broadcast = PendingIntent.getBroadcast(activity, 122, buildCruiseTimeIntent, 201326592);
                                long epochSeconds = TimeConversions.toUtcEpochSeconds(offsetDateTime);
                                UserPrefs.getInstance(activity).putLong(epochSeconds, "key.SAVE_TIME_" + alarmId);
                                // This variant also stores the time under a second key for the
                                // same alarm id.
                                UserPrefs.getInstance(activity).putLong(epochSeconds, "key.SAVE_TIME_T_TIME_" + alarmId);
                                AlarmManager alarmManager = (AlarmManager) activity.getSystemService("alarm");
                                if (alarmManager != null) {
                                    alarmManager.cancel(broadcast);
                                }
                                AppUtils.scheduleAlarm(0, epochSeconds * 1000L, broadcast, activity);
                            } catch (Exception ignored) {
                            }
                        } else {
                            CruiseBroadcastReceiver.cancelTripTimeAlarm(AppUtils.toIntOrMinusOne(values[1]), travelerLocateDialog.getContext());
                        }
                        LocationPermissionFlow.requestStart(travelerLocateDialog.reminderHelper, travelerLocateDialog);
                    } else {
                        AccessibilityActionArgs.showMessage((CoordinatorLayout) travelerLocateDialog.binding.coordinatorLayout, R.string.An_error_has_occured__please_try_later);
                    }
                }
                return false;
            }
        }
    }

    public final void drawLabels(List list) {
        Canvas canvas = (Canvas) this.primary;
        // Labels are drawn from the last to the first, so earlier entries in the list end up on
        // top.
        int index = list.size();
        while (true) {
            index--;
            if (index < 0) {
                return;
            }
            MapLabel label = (MapLabel) list.get(index);
            int primaryPaintId = label.primaryPaintId;
            double y = label.y;
            int textId = label.textId;
            // A primary paint id of -1 skips the first pass. The second paint is always tried and
            // drawn over the first. A missing paint or text skips only that pass.
            if (primaryPaintId != -1) {
                Paint primaryPaint = BPlusFormFields.getInstance().getPaint(label.primaryPaintId);
                if (primaryPaint != null) {
                    String text = BPlusFormFields.getInstance().getString(textId);
                    if (text != null) {
                        canvas.drawText(text, (float) label.x, (float) y, primaryPaint);
                    }
                }
            }
            Paint secondaryPaint = BPlusFormFields.getInstance().getPaint(label.secondaryPaintId);
            if (secondaryPaint != null) {
                String text = BPlusFormFields.getInstance().getString(textId);
                if (text != null) {
                    canvas.drawText(text, (float) label.x, (float) y, secondaryPaint);
                }
            }
        }
    }

    public final void drawRoute(byte zoom, Canvas canvas, PointD offset) {
        // The list is a synchronizedList, and iterating it requires holding its lock for the whole
        // walk. Routes with fewer than 2 points draw nothing.
        synchronized ((List) this.primary) {
            if (((List) this.primary).size() >= 2) {
                Path path = new Path();
                path.reset();
                boolean moveOnly;
                if (((List) this.primary).size() > 0) {
                    SKCoordinate first = (GeoCoordinate) ((List) this.primary).get(0);
                    double latitude = first.b;
                    path.moveTo((float) (MapProjection.longitudeToPixelX(first.a, zoom) - offset.x), (float) (MapProjection.latitudeToPixelY(latitude, zoom) - offset.y));
                    moveOnly = false;
                } else {
                    moveOnly = true;
                }
                // Iteration restarts at index 0, so the first point also gets a zero-length lineTo
                // onto itself. Null points are skipped.
                Iterator iterator = ((List) this.primary).iterator();
                while (iterator.hasNext()) {
                    SKCoordinate coordinate = (GeoCoordinate) iterator.next();
                    if (coordinate != null) {
                        double latitude = coordinate.b;
                        // Screen position is the projected pixel at this zoom minus the view
                        // offset.
                        float pixelX = (float) (MapProjection.longitudeToPixelX(coordinate.a, zoom) - offset.x);
                        float pixelY = (float) (MapProjection.latitudeToPixelY(latitude, zoom) - offset.y);
                        if (moveOnly) {
                            path.moveTo(pixelX, pixelY);
                            continue;
                        }
                        path.lineTo(pixelX, pixelY);
                    }
                }
                ((Paint) this.secondary).setARGB(100, 255, 0, 0);
                ((Paint) this.secondary).setAlpha(120);
                canvas.drawPath(path, (Paint) this.secondary);
                return;
            }
        }
    }

    /**
     * List order defines renderer indices: video, audio, captions, two metadata renderers, motion,
     * image. eventHandler must not be null because its looper is read.
     */
    public final PlaybackRenderer[] createRenderers(Handler eventHandler, RendererListener videoListener, RendererListener audioListener, RendererListener textListener, RendererListener metadataListener) {
        ArrayList list = new ArrayList<>();
        Context context = (Context) this.primary;
        VideoRendererBuilder videoBuilder = new VideoRendererBuilder(context);
        CodecSelector codecSelector = (CodecSelector) this.secondary;
        videoBuilder.codecSelector = codecSelector;
        videoBuilder.joiningTimeMs = 5000L;
        videoBuilder.eventHandler = eventHandler;
        videoBuilder.eventListener = videoListener;
        videoBuilder.maxDroppedFrames = 50;
        int sdkInt = Build.VERSION.SDK_INT;
        // A video builder may be built only once. Its handler and listener must both be set or
        // both be null.
        Checks.checkState(!videoBuilder.built);
        Handler builderHandler = videoBuilder.eventHandler;
        Checks.checkState((builderHandler == null && videoBuilder.eventListener == null) || (builderHandler != null && videoBuilder.eventListener != null));
        videoBuilder.built = true;
        list.add(new VideoRenderer(videoBuilder));
        AudioSinkBuilder sinkBuilder = new AudioSinkBuilder();
        sinkBuilder.context = context;
        sinkBuilder.capabilities = AudioCapabilities.DEFAULT_CAPABILITIES;
        sinkBuilder.bufferProvider = AudioSinkDefaults.DEFAULT_BUFFER_PROVIDER;
        sinkBuilder.trackProvider = AudioSinkDefaults.DEFAULT_TRACK_PROVIDER;
        Checks.checkState(!sinkBuilder.built);
        sinkBuilder.built = true;
        // Unset audio parts get defaults: an empty processing chain and a helper created from the
        // context.
        if (((ProcessingChain) sinkBuilder.processorChain) == null) {
            sinkBuilder.processorChain = new ProcessingChain(new ProcessingStage[0]);
        }
        if (((MultiRoleAdapter) sinkBuilder.playbackHelper) == null) {
            sinkBuilder.playbackHelper = new MultiRoleAdapter(context);
        }
        AudioSink audioSink = new AudioSink(sinkBuilder);
        Context rendererContext = (Context) this.primary;
        list.add(new AudioRenderer(rendererContext, codecSelector, eventHandler, audioListener, audioSink));
        Looper looper = eventHandler.getLooper();
        list.add(new CaptionRenderer(textListener, looper));
        Looper metadataLooper = eventHandler.getLooper();
        list.add(new MetadataRenderer(metadataListener, metadataLooper));
        list.add(new MetadataRenderer(metadataListener, metadataLooper));
        list.add(new MotionRenderer());
        list.add(new ImageRenderer(new ImageDecoderFactory(context)));
        return (PlaybackRenderer[]) list.toArray(new PlaybackRenderer[0]);
    }

    @Override
    public final boolean onLoadFailed() {
        // Only points whose category is "accommodation", in any case, fall back to the default
        // image. Returning false leaves failure handling to the caller.
        if ("accommodation".equalsIgnoreCase(((PointOfInterest) this.primary).category)) {
            ((ImageViewController) this.secondary).showDefaultImage();
        }
        return false;
    }

    @Override
    public final void onLoadStart() {
    }

    public final void setShadowPadding(int left, int top, int right, int bottom) {
        ((CardView) this.secondary).d.set(left, top, right, bottom);
        CardView cardView = (CardView) this.secondary;
        Rect rect = cardView.c;
        // Each side passed on is the new padding plus the matching side of c. For example, left 4
        // with c.left 2 gives 6.
        CardView.b(cardView, left + rect.left, top + rect.top, right + rect.right, bottom + rect.bottom);
    }

    public final byte[] encode(EventMessage message) {
        DataOutputStream dataOutputStream = (DataOutputStream) this.secondary;
        ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) this.primary;
        // The shared buffer is reset on each call, so the result holds only this message, and
        // calls on one holder must not overlap. Layout is scheme, 0, value, 0, duration as 8
        // bytes, id as 8 bytes, then data. For example, a 3-char scheme, 1-char value and 4 data
        // bytes give 3+1+1+1+8+8+4 = 26 bytes.
        byteArrayOutputStream.reset();
        try {
            // writeBytes keeps only the low byte of each char.
            dataOutputStream.writeBytes(message.schemeIdUri);
            dataOutputStream.writeByte(0);
            dataOutputStream.writeBytes(message.value);
            dataOutputStream.writeByte(0);
            dataOutputStream.writeLong(message.durationMs);
            dataOutputStream.writeLong(message.id);
            dataOutputStream.write(message.messageData);
            dataOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final View getRoot() {
        switch (this.kind) {
            case 25:
                return (IconTextView) this.primary;
            case 26:
                return (LinearLayout) this.primary;
            case 27:
                return (ImageViewWithCallBack) this.primary;
            case 28:
                return (LinearLayout) this.primary;
            default:
                return (ProgressBar) this.primary;
        }
    }

    @Override
    public final Object getSelection() {
        switch (this.kind) {
            case 3: {
                EmailForm listEnvironment = (EmailForm) this.primary;
                Context context = ((SignUpValidateEmailFragment) this.secondary).getContext();
                String email = (String) listEnvironment.tertiary;
                ApiResponse apiResponse;
                try {
                    org.json.JSONObject payload = new org.json.JSONObject();
                    payload.put("email", email);
                    payload.put("guide_id", 37605);
                    apiResponse = org.slf4j.helpers.k_2.i("POST", "https://api.service.example/v1/travelers/validate_profile_email", null, payload, true, context);
                } catch (Exception e) {
                    AppUtils.logError(e, TripUtils.isNetworkAvailable(context), "verifyUserEmail ");
                    apiResponse = null;
                }
                // Any failure, including a network error, yields null, which is logged along with
                // whether the network was available.
                return apiResponse;
            }
            case 10: {
                DatabaseAccessor database = TripDatabase.getInstance(((CruiseRouteMapDialog) this.secondary).getContext());
                GeoCoordinate geoCoordinate = (GeoCoordinate) this.primary;
                boolean updated = false;
                // Nothing is written for a null or invalid coordinate, and the result then reports
                // false. Coordinate a is stored as longitude and b as latitude.
                if (geoCoordinate != null && geoCoordinate.isValid()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ZUSERSHIPSTOPLON", Double.valueOf(geoCoordinate.a));
                    contentValues.put("ZUSERSHIPSTOPLAT", Double.valueOf(geoCoordinate.b));
                    long expiration;
                    resolved: {
                        try {
                            StringBuilder sb2 = new StringBuilder(" select  ZTI_DESTINATION.ZSTARTDATE as ZTIDES_ZSTARTDATE , abs(strftime('%s',datetime('now' ))) as NOW_TIME  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZTI_RELATION ON  ZTI_RELATION.zvoyageid=zvoyage.zidmtrip  AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID  left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 and ZTI_DESTINATION.zstartdate >=NOW_TIME and ZTI_DESTINATION.zstartdate <=abs(strftime('%s',datetime('now' ,'+");
                            LocalDateTime now = LocalDateTime.now();
                            long hours = DateTimeUtils.between(now, DateTimeUtils.endOfDay(now)).toHours();
                            // The window runs from now to now plus the whole hours left until the
                            // end of today, with a minimum of 24. Hours are truncated, so at 08:00
                            // the window is 15 hours, at 22:30 it is 1 hour, and at 23:30 it is 0,
                            // which becomes 24. The row whose start date is closest to now wins.
                            Cursor cursor = database.rawQuery2(sb2.append(hours < 1L ? 24L : hours).append(" hours'))) ").append(TripUtils.activeTripClause()).append(" order by  abs(NOW_TIME- strftime('%s', datetime(ZTI_DESTINATION.zstartdate ,'unixepoch') )) asc  limit 1 ").toString(), null);
                            noRow: {
                                if (cursor != null) {
                                    try {
                                        if (!cursor.moveToFirst()) {
                                            break noRow;
                                        }
                                        long startDate = com.bumptech.glide.g_2.I("ZTIDES_ZSTARTDATE", cursor);
                                        // A start date below 1 (zero or negative) is treated as
                                        // unknown and expires at the last instant of today in UTC.
                                        // Otherwise the stored epoch seconds are used as UTC.
                                        expiration = startDate < 1L
                                                ? DateTimeUtils.toEpochSeconds(OffsetDateTime.now().atZoneSameInstant(ZoneId.of("UTC")).with(LocalTime.MAX))
                                                : DateTimeUtils.toEpochSeconds(TimeConversions.epochSecondsToOffsetUtc(startDate).atZoneSameInstant(ZoneId.of("UTC")));
                                    } catch (Throwable th) {
                                        try {
                                            cursor.close();
                                        } catch (Throwable th2) {
                                            th.addSuppressed(th2);
                                        }
                                        throw th;
                                    }
                                    cursor.close();
                                    // Breaking out of the labelled block skips the end-of-today
                                    // fallback. Only a found row reaches this point. No row, a
                                    // null cursor or any exception, including one rethrown after
                                    // closing the cursor, falls through to the fallback.
                                    break resolved;
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception ignored) {
                        }
                        // No upcoming destination: expire at the end of today (UTC)
                        expiration = DateTimeUtils.toEpochSeconds(OffsetDateTime.now().atZoneSameInstant(ZoneId.of("UTC")).with(LocalTime.MAX));
                    }
                    contentValues.put("ZUSERSHIPSTOPEXPIRATION", Long.valueOf(expiration));
                    // Only the voyage linked to the main trip-role relation is updated. The flag
                    // is true only when at least one row changed.
                    if (database.updateRows("ZVOYAGE", "ZVOYAGE.zidmtrip=( select ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 )", contentValues, null) > 0) {
                        updated = true;
                    }
                }
                // This is always a two-element array of the update flag and the first main voyage
                // id. contains() rejects any other length.
                return new Object[]{updated, VoyageDao.loadFirstMainVoyageId(database)};
            }
            default: {
                TravelerLocateDialog travelerLocateDialog = (TravelerLocateDialog) this.secondary;
                DatabaseAccessor database = TripDatabase.getInstance(travelerLocateDialog.getContext());
                GeoCoordinate geoCoordinate = (GeoCoordinate) this.primary;
                OffsetDateTime offsetDateTime = travelerLocateDialog.selectedDateTime;
                boolean updated = false;
                if (geoCoordinate != null && geoCoordinate.isValid()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ZUSERSHIPSTOPLON", Double.valueOf(geoCoordinate.a));
                    contentValues.put("ZUSERSHIPSTOPLAT", Double.valueOf(geoCoordinate.b));
                    // The expiration is the selected time as UTC epoch seconds.
                    contentValues.put("ZUSERSHIPSTOPEXPIRATION", Long.valueOf(DateTimeUtils.toEpochSeconds(offsetDateTime.atZoneSameInstant(ZoneId.of("UTC")))));
                    if (database.updateRows("ZVOYAGE", "ZVOYAGE.zidmtrip=( select ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 )", contentValues, null) > 0) {
                        updated = true;
                    }
                }
                return new Object[]{updated, VoyageDao.loadFirstMainVoyageId(database)};
            }
        }
    }

    /**
     * The two arrays are parallel, and the first matching type wins. An unmatched type logs a
     * warning and returns a new discarding sink, never null.
     */
    public final TrackSink getTrackRenderer(int trackType) {
        int index = 0;
        while (true) {
            int[] trackTypes = (int[]) this.primary;
            if (index >= trackTypes.length) {
                break;
            }
            if (trackType == trackTypes[index]) {
                return ((SampleBuffer[]) this.secondary)[index];
            }
            index++;
        }
        Logger.warn("Unmatched track of type: " + trackType);
        return new DiscardingTrackSink();
    }

    @Override
    public final boolean isEmpty2() {
        switch (this.kind) {
            case 3: {
                EmailForm listEnvironment = (EmailForm) this.primary;
                androidx.fragment.app.Fragment fragment = (SignUpValidateEmailFragment) this.secondary;
                fragment.getActivity();
                EditTextFrameLayout editTextFrameLayout = (EditTextFrameLayout) listEnvironment.primary;
                boolean valid;
                // Both the length check and the email format must pass. Otherwise the field shows
                // an error and false is returned.
                if (editTextFrameLayout.hasEnoughText() && AppUtils.isValidEmail(editTextFrameLayout.getText().toString())) {
                    valid = com.bumptech.glide.d_2.g(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, fragment);
                } else {
                    editTextFrameLayout.setError(editTextFrameLayout.getContext().getString(R.string.Please_enter_a_valid_email));
                    valid = false;
                }
                return valid;
            }
            case 10: {
                CruiseRouteMapDialog cruiseRouteMapDialog = (CruiseRouteMapDialog) this.secondary;
                boolean locationAvailable = AppUtils.isLocationAvailable(cruiseRouteMapDialog.getContext());
                boolean ready = false;
                // The checks run in order: location enabled, then exact-alarm permission, then a
                // map centre. Each failure shows its own prompt and returns false.
                if (!locationAvailable) {
                    ToggleState.promptLocation(false, cruiseRouteMapDialog.locationTracker, cruiseRouteMapDialog);
                } else if (!AppUtils.canScheduleExactAlarms(cruiseRouteMapDialog.getContext())) {
                    AppHelpers.showAlarmsPermissionDialog(cruiseRouteMapDialog);
                } else {
                    MapFragment mapFragment = (MapFragment) cruiseRouteMapDialog.getChildFragmentManager().F("CURRENT_FRAGMENT_MAP");
                    GeoCoordinate centerPoint = mapFragment != null ? mapFragment.getCenterPoint() : null;
                    // The map centre is kept in primary for getSelection and contains. It is
                    // overwritten with null when no map fragment is present.
                    this.primary = centerPoint;
                    if (centerPoint == null) {
                        AccessibilityActionArgs.showMessage((CoordinatorLayout) cruiseRouteMapDialog.binding.coordinatorLayout, R.string.An_error_has_occured__please_try_later);
                    } else {
                        // The time is checked only when the reminder switch is on. A null or past
                        // time is rejected.
                        if (((SwitchButton) cruiseRouteMapDialog.binding.reminderSwitch).isChecked()) {
                            OffsetDateTime offsetDateTime = cruiseRouteMapDialog.selectedTime;
                            if (offsetDateTime == null || offsetDateTime.isBefore(OffsetDateTime.now())) {
                                AccessibilityActionArgs.showMessage((CoordinatorLayout) cruiseRouteMapDialog.binding.coordinatorLayout, R.string.Please_specify_a_time_in_the_future);
                                return ready;
                            }
                        }
                        ready = true;
                    }
                }
                return ready;
            }
            default: {
                TravelerLocateDialog travelerLocateDialog = (TravelerLocateDialog) this.secondary;
                boolean locationAvailable = AppUtils.isLocationAvailable(travelerLocateDialog.getContext());
                boolean ready = false;
                if (!locationAvailable) {
                    ToggleState.promptLocation(false, travelerLocateDialog.validationHelper, travelerLocateDialog);
                } else if (!AppUtils.canScheduleExactAlarms(travelerLocateDialog.getContext())) {
                    AppHelpers.showAlarmsPermissionDialog(travelerLocateDialog);
                } else {
                    MapFragment mapFragment = (MapFragment) travelerLocateDialog.getChildFragmentManager().F("CURRENT_FRAGMENT_MAP");
                    GeoCoordinate centerPoint = mapFragment != null ? mapFragment.getCenterPoint() : null;
                    this.primary = centerPoint;
                    if (centerPoint == null) {
                        AccessibilityActionArgs.showMessage((CoordinatorLayout) travelerLocateDialog.binding.coordinatorLayout, R.string.An_error_has_occured__please_try_later);
                    } else {
                        if (((SwitchButton) travelerLocateDialog.binding.reminderSwitch).isChecked()) {
                            OffsetDateTime offsetDateTime = travelerLocateDialog.selectedDateTime;
                            // now() keeps its wall-clock time but is re-labelled as UTC. For
                            // example, at 10:00 on a +02:00 device the limit is 10:00Z, which is
                            // 12:00 local.
                            if (offsetDateTime == null || offsetDateTime.isBefore(OffsetDateTime.now().withOffsetSameLocal(ZoneOffset.UTC))) {
                                AccessibilityActionArgs.showMessage((CoordinatorLayout) travelerLocateDialog.binding.coordinatorLayout, R.string.Please_specify_a_time_in_the_future);
                                return ready;
                            }
                        }
                        ready = true;
                    }
                }
                return ready;
            }
        }
    }

    public final void setHeader(String name, String value) {
        ArrayList headers = ((io.grpc.okhttp.internal.e_2) this.secondary).a;
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        int nameLength = name.length();
        int position = 0;
        for (int i = 0; i < nameLength; i++) {
            char ch = name.charAt(i);
            // Only printable ASCII from 0x20 to 0x7e is accepted. Tab (0x09) and any non-ASCII
            // letter are rejected. Both name and value are checked before the list is touched, so
            // a rejected header leaves the existing entries unchanged.
            if (ch <= '\u001f' || ch >= '\u007f') {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Unexpected char %#04x at %d in header name: %s", Integer.valueOf(ch), Integer.valueOf(i),
                        name));
            }
        }
        if (value == null) {
            throw new IllegalArgumentException("value == null");
        }
        int valueLength = value.length();
        for (int i = 0; i < valueLength; i++) {
            char ch = value.charAt(i);
            if (ch <= '\u001f' || ch >= '\u007f') {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Unexpected char %#04x at %d in header value: %s", Integer.valueOf(ch), Integer.valueOf(i),
                        value));
            }
        }
        // Headers are stored as name/value pairs; drop existing entries with the same name
        for (; position < headers.size(); position += 2) {
            if (name.equalsIgnoreCase((String) headers.get(position))) {
                headers.remove(position);
                headers.remove(position);
                // The pair has been removed, so a later pair now sits at this index. Stepping back
                // by 2 lets the loop's "+= 2" check the same index again. Name matching ignores
                // case.
                position -= 2;
            }
        }
        headers.add(name);
        // Control characters are already rejected, so trimming can only strip leading and trailing
        // spaces. The value may be empty, but the name may not.
        headers.add(value.trim());
    }
}

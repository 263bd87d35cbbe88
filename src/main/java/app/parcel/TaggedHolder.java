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
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.image.BitmapFactoryImageDecoder;
import androidx.media3.exoplayer.image.ImageRenderer;
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.metadata.MetadataRenderer;
import androidx.media3.exoplayer.source.SampleQueue;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.text.TextRenderer;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.media3.exoplayer.video.spherical.CameraMotionRenderer;
import androidx.media3.extractor.DiscardingTrackOutput;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import com.globus.avalon.guides.R;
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
import app.trip.util.DeviceState;
import util.AppUtils;
import app.signup.EmailForm;
import app.dispatch6.MultiRoleAdapter;
import app.image.ImageViewController;
import app.network.ApiResponse;
import app.playback.ToggleState;
import app.poi2.PointOfInterest;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.text.BPlusFormFields;
import app.trip.util.TripUtils;
import app.ui.action2.MapFragment;
import app.util.AppHelpers;
import app.util.MapProjection;
import app.util4.ProcessingChain;
import app.voyage.VoyageDao;
import app.widget.ImageLoadCallback;
import androidx.viewbinding.ViewBinding;
import datetime.DateTimeUtils;
import geo.GeoCoordinate;
import geo.PointD;
import labels.MapLabel;
import locate.TravelerLocateDialog;
import app.location5.LocationPermissionFlow;
import accessibility.AccessibilityActionArgs;
import app.register.SignUpValidationListener;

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
     * Selects the branch every switch in this class takes and, through the constructors, which
     * types primary and secondary hold; it is final, so a holder never changes role after
     * construction.
     */
    public final int kind;
    /**
     * First slot, whose type depends on kind: for example a Canvas for kind 8, a synchronized List
     * of coordinates for kind 14, or an EmailForm for kind 3. Unlike kind it is reassigned later,
     * since isEmpty2 stores the map centre here for the dialog kinds.
     */
    public Object primary;
    /**
     * Second slot, usually the collaborator that goes with primary: the DataOutputStream wrapping
     * primary's buffer, the Paint for the route, the listener for the handler, or the fragment
     * whose views the ItemSource methods update.
     */
    public Object secondary;

    /**
     * Builds self-contained resources for kinds that need no outside object; any kind other than
     * 7, 8 or 9 falls into the default branch and gets two fresh Rects, so an unexpected kind
     * still leaves both slots non-null.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                // The 512-byte size is only the starting capacity, and the stream grows as encode
                // writes larger messages. The DataOutputStream in secondary writes into this same
                // buffer, which is why encode can reset primary and read back what secondary
                // wrote.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
                this.primary = byteArrayOutputStream;
                this.secondary = new DataOutputStream(byteArrayOutputStream);
                return;
            case 8:
                this.primary = new Canvas();
                Path path = new Path();
                this.secondary = path;
                // Even-odd filling leaves holes where nested or overlapping subpaths enclose a
                // region an even number of times, instead of filling every enclosed region.
                path.setFillType(Path.FillType.EVEN_ODD);
                return;
            case 9:
                // Only primary is set here; secondary stays null for kind 9.
                this.primary = new HashSet();
                return;
            default:
                this.primary = new Rect();
                this.secondary = new Rect();
                return;
        }
    }

    /**
     * Leaves both slots null; the flag only separates this signature from the int-only
     * constructor, which would allocate resources by kind.
     */
    public TaggedHolder(int kind, boolean unusedFlag) {
        this.kind = kind;
    }

    /**
     * For kind 20 the passive provider name goes with the system LocationManager. Any other kind
     * keeps the context and a default codec adapter factory, which createRenderers later reads
     * back from the two slots.
     */
    public TaggedHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 20:
                this.secondary = "passive";
                this.primary = (LocationManager) context.getSystemService("location");
                return;
            default:
                this.primary = context;
                this.secondary = new DefaultMediaCodecAdapterFactory(context);
                return;
        }
    }

    /**
     * Fixes kind at 24 for dispatchUpdate. With a non-null listener the handler must be non-null,
     * because the getClass call throws NullPointerException otherwise; with a null listener the
     * handler is dropped, so dispatchUpdate does nothing.
     */
    public TaggedHolder(Handler handler, VideoRendererEventListener listener) {
        this.kind = 24;
        if (listener != null) {
            handler.getClass();
        } else {
            handler = null;
        }
        this.primary = handler;
        this.secondary = listener;
    }

    /**
     * Sets only secondary and leaves primary null, so callers that need primary must fill it
     * later, as isEmpty2 does for the dialog kinds.
     */
    public TaggedHolder(Object value, int kind) {
        this.kind = kind;
        this.secondary = value;
    }

    /**
     * The first argument goes to secondary and the second to primary, the reverse of the
     * four-argument constructor; swapping them puts objects in the wrong slot, and the casts in
     * other methods then fail.
     */
    public TaggedHolder(Object secondValue, Object firstValue, int kind) {
        this.kind = kind;
        this.secondary = secondValue;
        this.primary = firstValue;
    }

    /**
     * Stores the arguments in the order given; bind uses it with the same view in both slots.
     */
    public TaggedHolder(Object firstValue, Object secondValue, boolean unusedFlag, int kind) {
        this.kind = kind;
        this.primary = firstValue;
        this.secondary = secondValue;
    }

    /**
     * Creates a kind 14 route holder. The points are copied into a new list before wrapping, so
     * later changes to the caller's list do not reach drawRoute, and the wrapper itself is the
     * lock drawRoute synchronizes on.
     */
    public TaggedHolder(ArrayList points) {
        this.kind = 14;
        new Path();
        new Path();
        Paint paint = new Paint();
        this.secondary = paint;
        // Sets up a 15-pixel stroke with round joins and caps. drawRoute resets the colour and
        // alpha before each draw, so the paths it draws use alpha 120 rather than the 110 set
        // here.
        paint.setStrokeWidth(15.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setAlpha(110);
        this.primary = Collections.synchronizedList(new ArrayList<>(points));
    }

    private final void emptyHook() {
    }

    /**
     * Wraps a root view as a kind 25 binding whose getRoot returns it. A null view throws
     * NullPointerException with the message rootView, and a view that is not an IconTextView fails
     * the cast with ClassCastException.
     */
    public static TaggedHolder bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        IconTextView iconTextView = (IconTextView) view;
        return new TaggedHolder(iconTextView, iconTextView, false, 25);
    }

    /**
     * Delegates to bind, so it has the same null and cast behaviour.
     */
    public static TaggedHolder ofRootView(View view) {
        return bind(view);
    }

    /**
     * Gives the bundle the class loader that loaded this class, so Parcelable values of app
     * classes in it can be unmarshalled. A null bundle is ignored, and a null class loader makes
     * the getClass call throw before anything is set.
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

    @Override
    public final void clear2() {
        // Only kind 3 has work here; for every other kind this is a no-op.
        switch (this.kind) {
            case 3:
                ((SignUpValidateEmailFragment) this.secondary).waitingButton.setEnabled(false);
                EmailForm emailForm = (EmailForm) this.primary;
                // The button and the email group are disabled first so the address cannot change
                // while the request runs. The text is then copied into emailForm.email, which
                // getSelection reads, so this copy must be made before getSelection runs or it
                // sends whatever email held before.
                emailForm.emailGroup.setEnabled(false);
                emailForm.email = emailForm.emailField.getTextAsString();
                return;
            default:
                return;
        }
    }

    /**
     * Posts the size change to the listener on the handler's thread instead of calling it
     * directly; when the constructor dropped the handler because the listener was null, nothing is
     * posted.
     */
    public final void dispatchUpdate(VideoSize update) {
        Handler handler = (Handler) this.primary;
        if (handler != null) {
            handler.post(() -> ((VideoRendererEventListener) this.secondary).onVideoSizeChanged(update));
        }
    }

    @Override
    public final boolean contains(Object result) {
        // Consumes the value getSelection returned for the same kind, then updates the UI or
        // schedules an alarm; every branch returns false.
        switch (this.kind) {
            case 3: {
                ApiResponse apiResponse = (ApiResponse) result;
                EmailForm emailForm = (EmailForm) this.primary;
                SignUpValidateEmailFragment signUpValidateEmailFragment = (SignUpValidateEmailFragment) this.secondary;
                // All UI work is skipped when TripHelper.isFragmentUnavailable reports the
                // fragment unavailable, so views of a gone fragment are not touched.
                if (!TripHelper.isFragmentUnavailable(signUpValidateEmailFragment)) {
                    emailForm.emailGroup.setEnabled(true);
                    signUpValidateEmailFragment.waitingButton.setEnabled(true);
                    // The listener is looked up on the parent fragment first and on the activity
                    // second; the parent wins when both implement SignUpValidationListener.
                    SignUpValidationListener listener = signUpValidateEmailFragment.getParentFragment() instanceof SignUpValidationListener ? (SignUpValidationListener) signUpValidateEmailFragment.getParentFragment() : signUpValidateEmailFragment.getActivity() instanceof SignUpValidationListener ? (SignUpValidationListener) signUpValidateEmailFragment.getActivity() : null;
                    EditTextFrameLayout editTextFrameLayout = emailForm.emailField;
                    // Passes on the response, which is null when getSelection's request threw,
                    // together with the current field text, or an empty string when the form has
                    // no email field.
                    listener.onResultReceived(apiResponse, editTextFrameLayout == null ? "" : editTextFrameLayout.getText().toString());
                }
                return false;
            }
            case 10: {
                Object[] values = (Object[]) result;
                CruiseRouteMapDialog cruiseRouteMapDialog = (CruiseRouteMapDialog) this.secondary;
                // Acts only on the two-element array built by getSelection: element 0 tells
                // whether the voyage row was updated, and element 1 is the voyage id used as the
                // alarm id.
                if (!TripHelper.isFragmentUnavailable(cruiseRouteMapDialog) && values != null && values.length == 2) {
                    // A false flag shows the error message instead of scheduling or cancelling
                    // anything.
                    if (AppUtils.parseBooleanFromObject(values[0])) {
                        if (((SwitchButton) cruiseRouteMapDialog.binding.autoMetadata).isChecked()) {
                            // The voyage id, converted by toIntOrMinusOne, names both the alarm
                            // and its preference key.
                            int alarmId = AppUtils.toIntOrMinusOne(values[1]);
                            OffsetDateTime offsetDateTime = cruiseRouteMapDialog.selectedTime;
                            // primary is the map centre stored by isEmpty2, which returns true
                            // only when that centre is non-null.
                            GeoCoordinate geoPoint = (GeoCoordinate) this.primary;
                            Context activity = cruiseRouteMapDialog.getActivity();
                            try {
                                CruiseBroadcastReceiver.cancelSaveTimeAlarm(alarmId, activity);
                                Intent buildCruiseIntent = CruiseBroadcastReceiver.buildCruiseIntent(alarmId, activity);
                                buildCruiseIntent.putExtra("BCD_51", geoPoint.toCoordString());
                                // 201326592 = FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
                                PendingIntent broadcast = PendingIntent.getBroadcast(activity, 122, buildCruiseIntent, 201326592);
                                // The chosen time is moved to UTC before conversion. The seconds
                                // value is saved under key.SAVE_TIME_ plus the id and multiplied
                                // by 1000 for the alarm, so the alarm fires at the saved instant;
                                // for example 1,000 seconds becomes 1,000,000 ms.
                                long epochSeconds = DateTimeUtils.toEpochSeconds(offsetDateTime.atZoneSameInstant(ZoneId.of("UTC")).toOffsetDateTime());
                                UserPrefs.getInstance(activity).putLong(epochSeconds, "key.SAVE_TIME_" + alarmId);
                                AlarmManager alarmManager = (AlarmManager) activity.getSystemService("alarm");
                                if (alarmManager != null) {
                                    // Both the cancelSaveTimeAlarm call above and this cancel of
                                    // the same PendingIntent come before setAlarm registers it
                                    // again.
                                    alarmManager.cancel(broadcast);
                                }
                                // Any exception in this block is swallowed, so a failed schedule
                                // shows no message and the flow still reaches requestStart.
                                AppUtils.setAlarm(0, epochSeconds * 1000L, broadcast, activity);
                            } catch (Exception ignored) {
                            }
                        } else {
                            // With the switch off, only the existing alarm for this id is
                            // cancelled and nothing new is scheduled.
                            CruiseBroadcastReceiver.cancelSaveTimeAlarm(AppUtils.toIntOrMinusOne(values[1]), cruiseRouteMapDialog.getContext());
                        }
                        // Runs after either branch of the switch check, whether or not an alarm
                        // was set.
                        LocationPermissionFlow.requestStart(cruiseRouteMapDialog.reminderScheduler, cruiseRouteMapDialog);
                    } else {
                        AccessibilityActionArgs.showMessage((CoordinatorLayout) cruiseRouteMapDialog.binding.eventMillis, R.string.An_error_has_occured__please_try_later);
                    }
                }
                return false;
            }
            default: {
                Object[] values = (Object[]) result;
                // The default kind repeats the kind 10 flow for the traveler dialog, with its own
                // fields and alarm helpers.
                TravelerLocateDialog travelerLocateDialog = (TravelerLocateDialog) this.secondary;
                if (!TripHelper.isFragmentUnavailable(travelerLocateDialog) && values != null && values.length == 2) {
                    if (AppUtils.parseBooleanFromObject(values[0])) {
                        if (((SwitchButton) travelerLocateDialog.binding.autoMetadata).isChecked()) {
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
                                // Unlike kind 10, the selected time is converted as it is, without
                                // first moving it to UTC.
                                long epochSeconds = DateTimeUtils.toEpochSeconds(offsetDateTime);
                                UserPrefs.getInstance(activity).putLong(epochSeconds, "key.SAVE_TIME_" + alarmId);
                                // The same seconds value is also stored under a second key, so the
                                // save-time and trip-time entries for this id match.
                                UserPrefs.getInstance(activity).putLong(epochSeconds, "key.SAVE_TIME_T_TIME_" + alarmId);
                                AlarmManager alarmManager = (AlarmManager) activity.getSystemService("alarm");
                                if (alarmManager != null) {
                                    alarmManager.cancel(broadcast);
                                }
                                AppUtils.setAlarm(0, epochSeconds * 1000L, broadcast, activity);
                            } catch (Exception ignored) {
                            }
                        } else {
                            CruiseBroadcastReceiver.cancelTripTimeAlarm(AppUtils.toIntOrMinusOne(values[1]), travelerLocateDialog.getContext());
                        }
                        // As for kind 10, requestStart runs whether the switch was on or off.
                        LocationPermissionFlow.requestStart(travelerLocateDialog.reminderHelper, travelerLocateDialog);
                    } else {
                        AccessibilityActionArgs.showMessage((CoordinatorLayout) travelerLocateDialog.binding.encodedPayload, R.string.An_error_has_occured__please_try_later);
                    }
                }
                return false;
            }
        }
    }

    /**
     * Draws labels on the kind 8 canvas from the last list entry to the first, so labels earlier
     * in the list are painted over later ones; an empty list draws nothing.
     */
    public final void drawLabels(List list) {
        Canvas canvas = (Canvas) this.primary;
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
            // A primary paint id of -1 means the label has no first layer; otherwise text is drawn
            // only when both the paint and the string for textId are non-null.
            if (primaryPaintId != -1) {
                Paint primaryPaint = BPlusFormFields.getInstance().getPaint(label.primaryPaintId);
                if (primaryPaint != null) {
                    String text = BPlusFormFields.getInstance().getString(textId);
                    if (text != null) {
                        canvas.drawText(text, (float) label.x, (float) y, primaryPaint);
                    }
                }
            }
            // The secondary layer is drawn second, on top of the primary one at the same position,
            // and has no -1 check; a null paint or text just skips it.
            Paint secondaryPaint = BPlusFormFields.getInstance().getPaint(label.secondaryPaintId);
            if (secondaryPaint != null) {
                String text = BPlusFormFields.getInstance().getString(textId);
                if (text != null) {
                    canvas.drawText(text, (float) label.x, (float) y, secondaryPaint);
                }
            }
        }
    }

    /**
     * Projects the kind 14 points at the given zoom, shifts them by offset into canvas coordinates
     * and strokes them as one connected path. The whole draw holds the list's lock, so points
     * added elsewhere through the synchronized list wait until the path is built.
     */
    public final void drawRoute(byte zoom, Canvas canvas, PointD offset) {
        synchronized ((List) this.primary) {
            // Fewer than two points draw nothing, since a single point makes no visible line.
            if (((List) this.primary).size() >= 2) {
                Path path = new Path();
                path.reset();
                boolean moveOnly;
                if (((List) this.primary).size() > 0) {
                    SKCoordinate first = (GeoCoordinate) ((List) this.primary).get(0);
                    double latitude = first.b;
                    // Coordinate a is passed as the longitude and b as the latitude; subtracting
                    // offset turns projected pixels at this zoom into canvas pixels.
                    path.moveTo((float) (MapProjection.longitudeToPixelX(first.a, zoom) - offset.x), (float) (MapProjection.latitudeToPixelY(latitude, zoom) - offset.y));
                    moveOnly = false;
                } else {
                    moveOnly = true;
                }
                Iterator iterator = ((List) this.primary).iterator();
                // The loop visits the first point again, so the path starts with a zero-length
                // segment to itself; null entries are skipped without breaking the line.
                while (iterator.hasNext()) {
                    SKCoordinate coordinate = (GeoCoordinate) iterator.next();
                    if (coordinate != null) {
                        double latitude = coordinate.b;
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
                // The colour is set right before drawing: red at alpha 100, then alpha raised to
                // 120, so every route is drawn red at alpha 120.
                canvas.drawPath(path, (Paint) this.secondary);
                return;
            }
        }
    }

    /**
     * Builds renderers from the context and codec adapter factory stored by the Context
     * constructor, each reporting to its own listener through eventHandler; video comes first in
     * the returned array and image last.
     */
    public final Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener, AudioRendererEventListener audioListener, TextOutput textListener, MetadataOutput metadataListener) {
        ArrayList list = new ArrayList<>();
        Context context = (Context) this.primary;
        MediaCodecAdapter.Factory codecSelector = (MediaCodecAdapter.Factory) this.secondary;
        // Video: 5000 ms joining time, and the listener hears of every 50 dropped frames.
        list.add(new MediaCodecVideoRenderer(context, codecSelector, MediaCodecSelector.DEFAULT, 5000L, false, eventHandler, videoListener, 50));
        // Unset audio parts get the sink's defaults: an empty processing chain.
        AudioSink audioSink = new DefaultAudioSink.Builder(context).setAudioCapabilities(AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES).build();
        // The audio renderer uses the same context and factory as video, and
        // MediaCodecSelector.DEFAULT picks decoders for both.
        Context rendererContext = (Context) this.primary;
        list.add(new MediaCodecAudioRenderer(rendererContext, codecSelector, MediaCodecSelector.DEFAULT, false, eventHandler, audioListener, audioSink));
        // Text and metadata outputs are delivered on the event handler's looper, so those
        // listeners run on the same thread that receives the other renderer events.
        Looper looper = eventHandler.getLooper();
        list.add(new TextRenderer(textListener, looper));
        Looper metadataLooper = eventHandler.getLooper();
        list.add(new MetadataRenderer(metadataListener, metadataLooper));
        list.add(new MetadataRenderer(metadataListener, metadataLooper));
        list.add(new CameraMotionRenderer());
        // The image renderer decodes with the platform BitmapFactory and is given no image output.
        list.add(new ImageRenderer(new BitmapFactoryImageDecoder.Factory(), null));
        // Passing an empty array lets toArray allocate a result of the list's size.
        return (Renderer[]) list.toArray(new Renderer[0]);
    }

    @Override
    public final boolean cancelLoad() {
        // The literal is the receiver, so a null subjectType compares false instead of throwing;
        // only accommodation points fall back to the default image, and false is returned either
        // way.
        if ("accommodation".equalsIgnoreCase(((PointOfInterest) this.primary).subjectType)) {
            ((ImageViewController) this.secondary).showDefaultImage();
        }
        return false;
    }

    @Override
    public final void onLoadStart() {
    }

    /**
     * Serialises the message into the kind 7 buffer: scheme URI, a zero byte, value, a zero byte,
     * duration and id as 8-byte big-endian longs, then the raw data. For example a one-character
     * scheme and value with 2 data bytes give 1+1+1+1+8+8+2 = 22 bytes.
     */
    public final byte[] encode(EventMessage message) {
        DataOutputStream dataOutputStream = (DataOutputStream) this.secondary;
        ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) this.primary;
        // Resetting first makes each call return only the current message; without it output would
        // pile up across calls.
        byteArrayOutputStream.reset();
        try {
            // writeBytes keeps only the low byte of each char, so characters above 255 lose their
            // high byte.
            dataOutputStream.writeBytes(message.schemeIdUri);
            dataOutputStream.writeByte(0);
            dataOutputStream.writeBytes(message.value);
            dataOutputStream.writeByte(0);
            dataOutputStream.writeLong(message.durationMs);
            dataOutputStream.writeLong(message.id);
            // The data carries no length prefix, so a reader takes everything after the two longs
            // as the payload.
            dataOutputStream.write(message.messageData);
            dataOutputStream.flush();
            // toByteArray returns a copy, so the result stays intact after the next call resets
            // the buffer.
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // The target is an in-memory buffer, so an IOException is wrapped as unchecked rather
            // than declared.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final View getRoot() {
        // Kinds 25 to 28 hold the root view in primary, as bind does for 25; every other kind is
        // treated as holding a ProgressBar and fails the cast if it does not.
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
        // Does the slow work whose result contains later consumes: an ApiResponse for kind 3, or a
        // two-element array of update flag and voyage id for the dialog kinds.
        switch (this.kind) {
            case 3: {
                EmailForm emailForm = (EmailForm) this.primary;
                Context context = ((SignUpValidateEmailFragment) this.secondary).getContext();
                // Reads the address clear2 copied from the field, so clear2 must have run first.
                String email = emailForm.email;
                ApiResponse apiResponse;
                try {
                    org.json.JSONObject payload = new org.json.JSONObject();
                    payload.put("email", email);
                    payload.put("guide_id", 37605);
                    // The JSON body carries the email and a fixed guide id. On any exception the
                    // error is logged together with the network state and null is returned, which
                    // contains passes on to the listener.
                    apiResponse = org.slf4j.helpers.k_2.i("POST", "https://api.service.example/v1/travelers/validate_profile_email", null, payload, true, context);
                } catch (Exception e) {
                    AppUtils.logException(e, TripUtils.isNetworkAvailable(context), "verifyUserEmail ");
                    apiResponse = null;
                }
                return apiResponse;
            }
            case 10: {
                DatabaseAccessor database = TripDatabase.getInstance(((CruiseRouteMapDialog) this.secondary).getContext());
                GeoCoordinate geoCoordinate = (GeoCoordinate) this.primary;
                boolean updated = false;
                // A null or invalid centre skips the database update, but the voyage id is still
                // loaded and returned with false.
                if (geoCoordinate != null && geoCoordinate.isValid()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ZUSERSHIPSTOPLON", Double.valueOf(geoCoordinate.a));
                    contentValues.put("ZUSERSHIPSTOPLAT", Double.valueOf(geoCoordinate.b));
                    long expiration;
                    resolved: {
                        try {
                            // Selects the start date of the main trip's destination closest to now
                            // among those starting between now and the hour window appended below.
                            StringBuilder sb2 = new StringBuilder(" select  ZTI_DESTINATION.ZSTARTDATE as ZTIDES_ZSTARTDATE , abs(strftime('%s',datetime('now' ))) as NOW_TIME  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZTI_RELATION ON  ZTI_RELATION.zvoyageid=zvoyage.zidmtrip  AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID  left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 and ZTI_DESTINATION.zstartdate >=NOW_TIME and ZTI_DESTINATION.zstartdate <=abs(strftime('%s',datetime('now' ,'+");
                            LocalDateTime now = LocalDateTime.now();
                            // The window is the whole hours from now until endOfDayUtc; under one
                            // hour it becomes 24, so 0 hours gives +24 hours while 5 gives +5
                            // hours.
                            long hours = DateTimeUtils.durationOf(now, DateTimeUtils.endOfDayUtc(now)).toHours();
                            // activeTripClause adds the active-trip condition, and ordering by
                            // distance from NOW_TIME with limit 1 keeps only the nearest start.
                            Cursor cursor = database.rawQuery2(sb2.append(hours < 1L ? 24L : hours).append(" hours'))) ").append(TripUtils.activeTripClause()).append(" order by  abs(NOW_TIME- strftime('%s', datetime(ZTI_DESTINATION.zstartdate ,'unixepoch') )) asc  limit 1 ").toString(), null);
                            noRow: {
                                if (cursor != null) {
                                    try {
                                        // An empty result leaves the noRow block, closes the
                                        // cursor and falls to the end-of-day fallback.
                                        if (!cursor.moveToFirst()) {
                                            break noRow;
                                        }
                                        long startDate = com.bumptech.glide.g_2.I("ZTIDES_ZSTARTDATE", cursor);
                                        // A start date below 1 counts as unset and also yields the
                                        // end of today in UTC; otherwise the row's epoch seconds
                                        // are converted back through a UTC offset time.
                                        expiration = startDate < 1L
                                                ? DateTimeUtils.toEpochSeconds(OffsetDateTime.now().atZoneSameInstant(ZoneId.of("UTC")).with(LocalTime.MAX).toOffsetDateTime())
                                                : DateTimeUtils.toEpochSeconds(DateTimeUtils.epochSecondsToOffsetUtc(startDate));
                                    } catch (Throwable th) {
                                        try {
                                            // When reading fails the cursor is closed and any
                                            // close error kept as suppressed, as
                                            // try-with-resources does, before rethrowing to the
                                            // outer catch, which falls back to end of day.
                                            cursor.close();
                                        } catch (Throwable th2) {
                                            th.addSuppressed(th2);
                                        }
                                        throw th;
                                    }
                                    cursor.close();
                                    // Breaking out of resolved skips the fallback assignment, so a
                                    // found row's expiration is kept.
                                    break resolved;
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception ignored) {
                        }
                        // No upcoming destination: expire at the end of today (UTC)
                        expiration = DateTimeUtils.toEpochSeconds(OffsetDateTime.now().atZoneSameInstant(ZoneId.of("UTC")).with(LocalTime.MAX).toOffsetDateTime());
                    }
                    // The stop longitude, latitude and expiration are written together to the main
                    // trip's voyage row.
                    contentValues.put("ZUSERSHIPSTOPEXPIRATION", Long.valueOf(expiration));
                    // updated becomes true only when at least one row matched the main-trip
                    // subquery.
                    if (database.updateRows("ZVOYAGE", "ZVOYAGE.zidmtrip=( select ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 )", contentValues, null) > 0) {
                        updated = true;
                    }
                }
                // Boxed into the array that contains checks by length and element types.
                return new Object[]{updated, VoyageDao.loadFirstMainVoyageId(database)};
            }
            default: {
                TravelerLocateDialog travelerLocateDialog = (TravelerLocateDialog) this.secondary;
                DatabaseAccessor database = TripDatabase.getInstance(travelerLocateDialog.getContext());
                // primary is the centre isEmpty2 stored; this branch repeats kind 10 but takes the
                // expiration from the dialog's chosen time instead of a query.
                GeoCoordinate geoCoordinate = (GeoCoordinate) this.primary;
                OffsetDateTime offsetDateTime = travelerLocateDialog.selectedDateTime;
                boolean updated = false;
                if (geoCoordinate != null && geoCoordinate.isValid()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ZUSERSHIPSTOPLON", Double.valueOf(geoCoordinate.a));
                    contentValues.put("ZUSERSHIPSTOPLAT", Double.valueOf(geoCoordinate.b));
                    // The expiration is the selected time as UTC epoch seconds, or the end of today
                    // (UTC) when no time is selected.
                    OffsetDateTime expirationTime = offsetDateTime != null ? offsetDateTime.atZoneSameInstant(ZoneId.of("UTC")).toOffsetDateTime() : OffsetDateTime.now().atZoneSameInstant(ZoneId.of("UTC")).with(LocalTime.MAX).toOffsetDateTime();
                    contentValues.put("ZUSERSHIPSTOPEXPIRATION", Long.valueOf(DateTimeUtils.toEpochSeconds(expirationTime)));
                    if (database.updateRows("ZVOYAGE", "ZVOYAGE.zidmtrip=( select ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 )", contentValues, null) > 0) {
                        updated = true;
                    }
                }
                return new Object[]{updated, VoyageDao.loadFirstMainVoyageId(database)};
            }
        }
    }

    /**
     * Finds the sample queue for a track type by scanning the int array in primary and returning
     * the queue at the same index in the SampleQueue array in secondary, so the two arrays must
     * line up by index. The first match wins; an unknown type logs a warning and gets a
     * DiscardingTrackOutput, so its samples are dropped.
     */
    public final TrackOutput getTrackRenderer(int trackType) {
        int index = 0;
        while (true) {
            int[] trackTypes = (int[]) this.primary;
            if (index >= trackTypes.length) {
                break;
            }
            if (trackType == trackTypes[index]) {
                return ((SampleQueue[]) this.secondary)[index];
            }
            index++;
        }
        Log.w("TaggedHolder", "Unmatched track of type: " + trackType);
        return new DiscardingTrackOutput();
    }

    @Override
    public final boolean isEmpty2() {
        // Validates before the other steps run, returning true when they may go ahead and false
        // after showing the reason to the user.
        switch (this.kind) {
            case 3: {
                EmailForm emailForm = (EmailForm) this.primary;
                androidx.fragment.app.Fragment fragment = (SignUpValidateEmailFragment) this.secondary;
                fragment.getActivity();
                EditTextFrameLayout editTextFrameLayout = emailForm.emailField;
                boolean valid;
                // A field with enough text and a valid address still fails when the network check
                // returns false; that check shows its own dialog with the not-connected message.
                if (editTextFrameLayout.hasEnoughText() && AppUtils.isValidEmail(editTextFrameLayout.getText().toString())) {
                    valid = com.bumptech.glide.d_2.ensureNetworkOrShowDialog(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, fragment);
                } else {
                    // An empty or malformed address puts the error on the field itself and returns
                    // false without checking the network.
                    editTextFrameLayout.setError(editTextFrameLayout.getContext().getString(R.string.Please_enter_a_valid_email));
                    valid = false;
                }
                return valid;
            }
            case 10: {
                CruiseRouteMapDialog cruiseRouteMapDialog = (CruiseRouteMapDialog) this.secondary;
                // Checks run in order: location services, then exact-alarm permission, then the
                // map centre; each failure shows its own prompt and returns false without running
                // the later checks.
                boolean locationAvailable = DeviceState.isLocationAvailable(cruiseRouteMapDialog.getContext());
                boolean ready = false;
                if (!locationAvailable) {
                    ToggleState.promptLocation(false, cruiseRouteMapDialog.locationTracker, cruiseRouteMapDialog);
                } else if (!AppUtils.canScheduleExactAlarms(cruiseRouteMapDialog.getContext())) {
                    AppHelpers.showAlarmsPermissionDialog(cruiseRouteMapDialog);
                } else {
                    MapFragment mapFragment = (MapFragment) cruiseRouteMapDialog.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                    // The centre is stored in primary even when null, replacing what was there,
                    // since getSelection and contains read it from this slot.
                    GeoCoordinate centerPoint = mapFragment != null ? mapFragment.getCenterPoint() : null;
                    this.primary = centerPoint;
                    if (centerPoint == null) {
                        AccessibilityActionArgs.showMessage((CoordinatorLayout) cruiseRouteMapDialog.binding.eventMillis, R.string.An_error_has_occured__please_try_later);
                    } else {
                        if (((SwitchButton) cruiseRouteMapDialog.binding.autoMetadata).isChecked()) {
                            OffsetDateTime offsetDateTime = cruiseRouteMapDialog.selectedTime;
                            // With the switch on, a missing time or one earlier than now is
                            // refused; with it off any time passes, because no alarm will be
                            // scheduled.
                            if (offsetDateTime == null || offsetDateTime.isBefore(OffsetDateTime.now())) {
                                AccessibilityActionArgs.showMessage((CoordinatorLayout) cruiseRouteMapDialog.binding.eventMillis, R.string.Please_specify_a_time_in_the_future);
                                return ready;
                            }
                        }
                        // Reached only with a non-null centre and, when the switch is on, a future
                        // time.
                        ready = true;
                    }
                }
                return ready;
            }
            default: {
                TravelerLocateDialog travelerLocateDialog = (TravelerLocateDialog) this.secondary;
                // Same checks as kind 10, against the traveler dialog's own views and helpers.
                boolean locationAvailable = DeviceState.isLocationAvailable(travelerLocateDialog.getContext());
                boolean ready = false;
                if (!locationAvailable) {
                    ToggleState.promptLocation(false, travelerLocateDialog.validationHelper, travelerLocateDialog);
                } else if (!AppUtils.canScheduleExactAlarms(travelerLocateDialog.getContext())) {
                    AppHelpers.showAlarmsPermissionDialog(travelerLocateDialog);
                } else {
                    MapFragment mapFragment = (MapFragment) travelerLocateDialog.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                    GeoCoordinate centerPoint = mapFragment != null ? mapFragment.getCenterPoint() : null;
                    // As in kind 10, the centre is stored even when null.
                    this.primary = centerPoint;
                    if (centerPoint == null) {
                        AccessibilityActionArgs.showMessage((CoordinatorLayout) travelerLocateDialog.binding.encodedPayload, R.string.An_error_has_occured__please_try_later);
                    } else {
                        if (((SwitchButton) travelerLocateDialog.binding.autoMetadata).isChecked()) {
                            OffsetDateTime offsetDateTime = travelerLocateDialog.selectedDateTime;
                            // The limit is the current instant, whatever the device offset.
                            if (offsetDateTime == null || offsetDateTime.isBefore(OffsetDateTime.now())) {
                                AccessibilityActionArgs.showMessage((CoordinatorLayout) travelerLocateDialog.binding.encodedPayload, R.string.Please_specify_a_time_in_the_future);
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
}

/*
 * Holds two payloads, value and other, whose meaning follows the role number in type that each
 * constructor sets: a lifecycle-keyed cache of Glide request managers, two toggle buttons, a
 * placemark list filled by XML parsing, a camera state publisher, a capture session with a handler
 * holder, or a wrapped media source with ids. The notification methods expect a dialog reference
 * in value and a message view holder in other, while onSuccess expects a surface texture and a
 * surface holder. Except for toString, the methods that read the fields cast them without checking
 * type, so calling one on a holder of another role throws ClassCastException.
 */
package app.camera.surface;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Lifecycle;

import app.core.CameraInternalState;
import app.core.CameraStateHolder;
import app.core.CameraStateMachine;
import app.common.source.ItemSource;
import app.guide.sync.CameraState;
import app.guide.sync.CameraStateInfo;
import app.guide.sync.FeatureResult;
import app.guide.sync.SurfaceRequestResult;
import app.notification.dialog.DialogRef;
import app.notification.dialog.NotificationCenterDialog;
import app.notification.message.NotificationMessage;
import app.notification.message.UpsellingData;
import app.notifications.MessageViewHolder;
import com.google.common.base.Preconditions;
import app.connectivity.ThreadFragment;
import app.risk.RiskAlertDialog;
import app.support.TripHelper;
import app.util3.AppUtils;
import v3.TripUtils;
import app.widget.SwitchTouchListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.f_2;
import com.bumptech.glide.RequestManager;

import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;

import javax.xml.parsers.SAXParserFactory;

import com.google.common.util.concurrent.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import results.ResultLogger;

import requests.LifecycleTracker;
import requests.RequestCleanup;
import requests.RequestManagerFactory;

import media.MediaItemSource;
import media.MediaSources;


import preview.SurfaceHolder;
import preview.PendingSurface;

import session.HandlerHolder;

import kml.Placemark;

import upselling.UpsellingLauncher;

import threads.CharTable;



import xml.XmlHandler;

public class TaggedHolder implements FutureCallback, ItemSource {
    // Selects which role this holder plays; set by the constructors
    public final int type;

    /**
     * Second payload. It is the only non-final field, and the no-argument constructor leaves it
     * null.
     */
    public Object other;

    public final Object value;

    /**
     * The arguments cross over: the first goes to other and the second to value. Type is stored as
     * given, so this constructor can set any role number.
     */
    public TaggedHolder(Object obj, Object object1, int type) {
        this.type = type;
        other = obj;
        value = object1;
    }

    /**
     * Role 2 keeps the first button in value and the second in other. Both buttons get a touch
     * listener bound to this holder, flagged 1 for the first button and 0 for the second.
     */
    public TaggedHolder(ToggleButton firstButton, ToggleButton secondButton) {
        type = 2;
        value = firstButton;
        other = secondButton;
        firstButton.setOnTouchListener(new SwitchTouchListener(this, null, 1));
        secondButton.setOnTouchListener(new SwitchTouchListener(this, null, 0));
    }

    /**
     * Role 1 starts with an empty map from Lifecycle to RequestManager, which
     * getOrCreateRequestManager fills using the factory kept in other.
     */
    public TaggedHolder(RequestManagerFactory factory) {
        type = 1;
        value = new HashMap<>();
        other = factory;
    }

    /**
     * The list is filled with kml.Placemark items while parsing, and other stays null.
     */
    public TaggedHolder() {
        type = 3;
        value = new ArrayList<>();
    }

    public TaggedHolder(CameraCaptureSession session, HandlerHolder handlerHolder) {
        type = 6;
        // Fails fast with NullPointerException on a null session instead of storing it.
        session.getClass();
        value = session;
        other = handlerHolder;
    }

    /**
     * Role 5 publishes CameraStateInfo through the LiveData in other. The initial CLOSED state is
     * posted, so it only lands after a main-thread dispatch, and getValue may return null until
     * then.
     */
    public TaggedHolder(CameraStateMachine stateMachine) {
        type = 5;
        value = stateMachine;
        MutableLiveData stateData = new MutableLiveData();
        other = stateData;
        stateData.postValue(new CameraStateInfo(CameraState.CLOSED, null));
    }

    public TaggedHolder(MediaItemSource source, int[] ids) {
        type = 7;
        value = MediaSources.wrap(source);
        other = ids;
    }

    /**
     * Parses placemark XML from the stream into a fresh role 3 holder. Any failure, whether in
     * parser setup, reading or malformed input, returns null rather than a partly filled holder.
     */
    public static TaggedHolder parseFromStream(InputStream paramInputStream) {
        try {
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            try {
                // Do not resolve external entities of the document
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception unsupported) {
                // The reader does not support these features
            }
            XmlHandler xmlHandler = new XmlHandler();
            xmlHandler.inTag = false;
            xmlHandler.inText = false;
            xmlHandler.inAttr = false;
            xmlHandler.result = new TaggedHolder();
            xmlReader.setContentHandler(xmlHandler);
            xmlReader.parse(new InputSource(paramInputStream));
            return xmlHandler.result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always returns false. Its only effect comes when the dialog fragment is still available,
     * json is non-null and the message type is train or flight: it then passes the JSON text, its
     * transport_type, the transport id, the child fragment manager and the context to f_2.O.
     */
    @Override
    public boolean contains(Object paramObject) {
        JSONObject json = (JSONObject) paramObject;
        DialogRef dialogRef = (DialogRef) value;
        NotificationMessage notificationMessage = ((MessageViewHolder) other).message;
        Fragment fragment = dialogRef.notificationCenterDialog;
        // Checked first so that the child manager and context of a detached fragment are never
        // touched.
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        if (json != null) {
            String str = "train";
            String str1 = notificationMessage.type;
            if ((str.equals(str1) || "flight".equals(str1))) {
                f_2.O(json.toString(),
                        json.optString("transport_type"),
                        notificationMessage.getTransportId(), fragment.getChildFragmentManager(), fragment.getContext());
            }
        }
        return false;
    }

    @Override
    public void clear2() {}

    /**
     * Returns the request manager cached for the lifecycle, or creates one on the first request.
     * The factory builds it with a new LifecycleTracker and ResultLogger, the manager is cached,
     * and a RequestCleanup for this holder and lifecycle is attached to the tracker. Example: a
     * first call with start true creates and starts a manager, while a second call for the same
     * lifecycle returns that manager without calling onStart again.
     */
    public RequestManager getOrCreateRequestManager(Context context, Glide glide, Lifecycle lifecycle, FragmentManager fragmentManager, boolean start) {
        CharTable.ensureMainThread();

        Object obj = value;

        CharTable.ensureMainThread();
        RequestManager existing = (RequestManager) ((HashMap) obj).get(lifecycle);
        if (existing == null) {
            LifecycleTracker lifecycleTracker = new LifecycleTracker(lifecycle);
            RequestManager requestManager = ((RequestManagerFactory) other).createRequestManager(glide,
                    lifecycleTracker, new ResultLogger(), context);
            ((HashMap) value).put(lifecycle, requestManager);
            lifecycleTracker.addCleanup(new RequestCleanup(this, lifecycle));
            // The start flag affects only newly created managers; cached ones are returned as they
            // are.
            if (start) {

                requestManager.onStart();
            }
            return requestManager;
        }

        return existing;
    }

    /**
     * Maps an internal camera state and an optional error to a public CameraStateInfo, and posts
     * it to the role 5 LiveData only when it differs from the current value. Error code 8 forces
     * CLOSED whatever the internal state: OPEN with code 8 yields CLOSED carrying that error,
     * while OPEN without an error yields OPEN.
     */
    public void updateCameraState(CameraInternalState internalInfo, FeatureResult info) {
        CameraStateInfo cameraStateHolder;
        if (info != null && info.code == 8) {
            cameraStateHolder = new CameraStateInfo(CameraState.CLOSED, info);
        }
        else {
            switch (internalInfo) {

                // Any error info is dropped here. The result depends only on whether any camera
                // tracked by the state machine is CLOSING.
                case PENDING_OPEN: {
                    CameraStateMachine cameraStateMachine = (CameraStateMachine) value;
                    // Another camera still closing means this one is effectively opening
                    boolean closing = false;
                    // Iterated under the machine's lock so the states map is read consistently;
                    // the loop stops at the first CLOSING entry.
                    synchronized (cameraStateMachine.lock) {
                        Iterator iterator = cameraStateMachine.states.entrySet().iterator();
                        while (iterator.hasNext()) {
                            CameraStateHolder stateHolder = (CameraStateHolder) ((Map.Entry) iterator.next()).getValue();
                            if (stateHolder.state == CameraInternalState.CLOSING) {
                                closing = true;
                                break;
                            }
                        }
                    }

                    CameraState cameraState;
                    if (closing) {
                        cameraState = CameraState.OPENING;
                    } else {
                        cameraState = CameraState.PENDING_OPEN;
                    }

                    cameraStateHolder = new CameraStateInfo(cameraState, (FeatureResult) null);
                    break;
                }
                case CLOSED:
                case RELEASED:
                    cameraStateHolder = new CameraStateInfo(CameraState.CLOSED, info);
                    break;
                case OPEN:
                case CONFIGURED:
                    cameraStateHolder = new CameraStateInfo(CameraState.OPEN, info);
                    break;
                case CLOSING:
                case RELEASING:
                    cameraStateHolder = new CameraStateInfo(CameraState.CLOSING, info);
                    break;
                case OPENING:
                    cameraStateHolder = new CameraStateInfo(CameraState.OPENING, info);
                    break;
                // Reached only by internal states not listed above.
                default:
                    throw new IllegalStateException("Unknown internal camera state: " + internalInfo);
            }
        }

        cameraStateHolder.toString();
        Objects.toString(internalInfo);
        Objects.toString(info);
        int sdkInt = Build.VERSION.SDK_INT;

        // Compares against the last value actually set. A value still pending from postValue is
        // not seen, so two quick identical updates can both be posted.
        CameraStateInfo currentState = (CameraStateInfo) ((MutableLiveData) other).getValue();
        if (!Objects.equals(currentState, cameraStateHolder)) {
            cameraStateHolder.toString();
            ((MutableLiveData) other).postValue(cameraStateHolder);
        }

    }

    /**
     * Handles a tap on the notification in other, using the dialog in value. In edit mode it does
     * nothing and returns false. Otherwise it acts by message type and returns true only when
     * upselling is launched, or when the type matches no branch and is not default.
     */
    @Override
    public boolean isEmpty2() {
        DialogRef dialogRef = (DialogRef) value;
        MessageViewHolder holder = (MessageViewHolder) other;
        NotificationMessage notificationMessage = holder.message;
        NotificationCenterDialog dialog = dialogRef.notificationCenterDialog;
        if (dialog.editMode) {
            return false;
        } else {
            String alert = "";
            if (!AppUtils.isBlank("") && "".equals(notificationMessage.type)) {
                UpsellingData upsellingData = notificationMessage.toUpsellingData();
                if (upsellingData != null) {
                    UpsellingLauncher.launch(upsellingData, dialog.getChildFragmentManager());
                    return true;
                }
            } else if ("flight_online_checkin".equals(notificationMessage.type)) {
                JSONObject jsonData = notificationMessage.getJSONData();
                if (jsonData != null) {
                    // optInt yields 0 when a key is missing or not numeric, so absent ids reach
                    // f_2.N as 0.
                    int voyageId = jsonData.optInt("voyage_id");
                    int transportId = jsonData.optInt("transport_id");
                    f_2.N(voyageId, (BaseActivity) dialog.getActivity(), transportId);
                }
            } else if ("risk_alert".equals(notificationMessage.type)) {
                JSONObject jsonData = notificationMessage.getJSONData();
                if (jsonData != null) {
                    RiskAlertDialog.showRiskAlert(jsonData.toString(), dialog.getChildFragmentManager(), dialog.getContext());
                }
            } else if ("voyage".equals(notificationMessage.type)) {
                int travelId = notificationMessage.getTravelId();
                TripRole role = TripRole.ROLE_TRAVELER;
                TripHelper.downloadOrShareTrip(travelId, dialog.getActivity(), role);
            } else if ("agent_chat".equals(notificationMessage.type)) {
                // Uses the part after the first _group_ separator. For example, 12_group_34 gives
                // 34, while 12_group_ splits to one element because trailing empty strings are
                // dropped, so no dialog is shown.
                String[] threadParts = notificationMessage.getThreadId().split("_group_");
                if (threadParts.length >= 2) {
                    boolean inTrip = dialog.getActivity() instanceof TripActivity;
                    ThreadFragment.showThreadDialog(AppUtils.toIntOrMinusOne(threadParts[1]), inTrip, notificationMessage.getTravelId(), dialog.getChildFragmentManager());
                }
            } else if ("contextual_notification".equals(notificationMessage.type)) {
                JSONObject notificationData = notificationMessage.getJSONNotificationData();
                if (notificationData != null) {
                    Intent intent = new Intent();
                    try {
                        JSONObject jsonData = notificationMessage.getJSONData();
                        if (jsonData != null) {
                            alert = jsonData.getString("alert");
                        }
                    } catch (JSONException e) {
                        // Without an alert text the empty one is used
                    }
                    // The alert text travels as the BCD_2 extra, and stays empty when the data or
                    // its alert key is missing.
                    TripUtils.handleNotificationAction(intent.putExtra("BCD_2", alert), notificationData, dialog.getActivity());
                }
            } else {
                // An unrecognised type returns true without taking any action. Only default falls
                // through, opening its data URL when that URL is not blank.
                if (!"default".equals(notificationMessage.type)) {
                    return true;
                }

                String dataUrl = notificationMessage.getDataUrl();
                if (!AppUtils.isBlank(dataUrl)) {
                    AppUtils.handleUrlClick(dataUrl, -1, true, false, false, false, dialog.getActivity());
                }
            }

            // Handled branches report false, including the upselling branch when no upselling data
            // exists.
            return false;
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Every type rethrows the failure wrapped in IllegalStateException.
        switch (this.type) {
            default:
                throw new IllegalStateException("SurfaceReleaseFuture did not complete nicely.", throwable);
        }
    }

    /**
     * Ignores type and treats value as the surface texture and other as the surface holder. A
     * result code of 3 fails checkArgument with IllegalArgumentException before anything is
     * released. Otherwise the texture is released and the holder's pending surface reference is
     * cleared.
     */
    @Override
    public void onSuccess(Object result) {
        switch (this.type) {
            default: {
                SurfaceRequestResult requestResult = (SurfaceRequestResult) result;
                Preconditions.checkArgument(requestResult.resultCode != 3, "Unexpected result from SurfaceRequest. Surface was provided twice.");
                int sdkInt = Build.VERSION.SDK_INT;

                SurfaceTexture texture = (SurfaceTexture) value;
                texture.release();
                PendingSurface pending = ((SurfaceHolder) other).pending;
                if (pending.surface != null) {
                    pending.surface = null;
                }

                return;
            }
        }
    }

    /**
     * Role 3 joins each placemark as name, newline, description, blank line. For placemarks A with
     * description a and B with description b, the text is A\na\n\nB\nb\n\n. An empty list gives an
     * empty string, and a null name or description appears as null. Other roles use
     * Object.toString.
     */
    @Override
    public String toString() {
        int holderType = this.type;
        String text = "";
        switch (holderType) {
            default:
                return super.toString();

            case 3:
                Iterator iterator = ((ArrayList) value).iterator();

                while (iterator.hasNext()) {
                    Placemark messageEntry = (Placemark) iterator.next();
                    StringBuilder sb = new StringBuilder();
                    sb.append(text);
                    sb.append(messageEntry.name);
                    sb.append("\n");
                    String message = messageEntry.description;

                    sb.append(message);
                    sb.append("\n\n");

                    text = sb.toString();
                }
                return text;

        }
    }

    /**
     * Returns the result of f_2.r for train and flight messages and null for other types. The
     * getClass call on the dialog reference makes a null value fail with NullPointerException
     * before the type check.
     */
    @Override
    public Object getSelection() {
        DialogRef dialogRef = (DialogRef) this.value;
        MessageViewHolder holder = (MessageViewHolder) this.other;
        NotificationMessage notificationMessage = holder.message;
        dialogRef.getClass();
        if (!"train".equals(notificationMessage.type) && !"flight".equals(notificationMessage.type)) {
            return null;
        }
        int transportId = notificationMessage.getTransportId();
        int travelId = notificationMessage.getTravelId();
        return f_2.r(transportId, dialogRef.notificationCenterDialog.getActivity(), travelId);
    }
}

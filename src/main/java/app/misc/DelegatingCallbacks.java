package app.misc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.camera.CameraImpl;
import app.camera.CaptureSession;
import app.camera.StateCallbackAdapter;
import app.common.source.ItemSource;
import app.guides2.TypedHolder;
import app.jobs.JobTask;
import app.link.DocumentOpener;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util2.TripUtils;

import androidx.viewbinding.ViewBinding;

import cameracompat.AvailabilityCallbackAdapter;
import cameracompat.CameraAccessWrapperException;
import cameracompat.CameraConfig;

import com.globus.avalon.guides.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import http2.ClientFactory;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import layout.SizeSpec;

import location.LocationListener;

import media.MediaGroup;
import media.MediaSources;

import render.ContextRenderer;
import render.Renderer;
import render.RendererFactory;

import app.state5.StateHolder;
import tasks.SyncTask;

import talbevo.DocumentInfo;
import talbevo.TalbeVoNoRendererFragment;

/**
 * One object serves many callback roles. Each constructor stores different types in source and
 * target, and each method casts them to the types it needs. Calling a method on an instance built
 * for another role throws ClassCastException. kind picks the branch in onSuccess and onFailure.
 */
public class DelegatingCallbacks implements ViewBinding, SyncTask, LocationListener, SizeSpec, ItemSource, RendererFactory {

    public final Object source;
    public final Object target;
    public final int kind;

    public DelegatingCallbacks(Context androidContext, CameraConfig cameraConfig) {
        kind = 8;
        target = (CameraManager) androidContext.getSystemService(Context.CAMERA_SERVICE);
        source = cameraConfig;
    }

    public DelegatingCallbacks(Context context) {
        kind = 10;
        ClientFactory ehFactory = new ClientFactory(3);
        // Only the application context is kept, not the passed context.
        target = context.getApplicationContext();
        source = ehFactory;
    }

    public DelegatingCallbacks(MediaGroup surface, int[] display) {
        kind = 9;
        target = MediaSources.from(surface);
        source = display;
    }

    /**
     * The caller supplies kind. Here the first argument goes to target; the other constructor
     * below stores it in source, and its boolean is ignored.
     */
    public DelegatingCallbacks(Object topBar, Object toolBar, int i) {
        kind = i;
        target = topBar;
        source = toolBar;
    }

    public DelegatingCallbacks(Object toolBar, Object topBar, boolean flag, int i) {
        kind = i;
        source = toolBar;
        target = topBar;
    }

    public DelegatingCallbacks() {
        kind = 5;
        target = new AtomicReference<>();
        source = new StateHolder(0);
    }

    @Override
    public View getRoot() {
        return (LinearLayout) target;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        // X0 of 0 maps to WRAP_CONTENT; any other value, including MATCH_PARENT, becomes the
        // height. Width is always MATCH_PARENT, so X0 = 120 gives MATCH_PARENT x 120.
        int mFabHeight = ((ExtendedFloatingActionButton) source).X0;
        int mInlineHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        int mHorizontalMargin = mFabHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mFabHeight;
        return new ViewGroup.LayoutParams(mInlineHeight, mHorizontalMargin);
    }

    /**
     * A parent that is not a View, for example a null parent when detached, falls back to the
     * holder's width.
     */
    @Override
    public int getWidth() {
        final ExtendedFloatingActionButton mFab = (ExtendedFloatingActionButton) source;
        final TypedHolder self = (TypedHolder) target;

        if (!(mFab.getParent() instanceof View)) return self.getWidth();
        View parent = (View) mFab.getParent();
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        // Unless the parent wraps its content, the width is the parent's inner width minus the
        // button's horizontal margins. For example, 1080 wide with padding 16+16 and margins 24+24
        // gives 1000.
        if (lp == null || lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            int childMargin = 0;
            int parentPadding = parent.getPaddingLeft() + parent.getPaddingRight();
            if (mFab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mFab.getLayoutParams();
                if (marginLayoutParams != null) {
                    childMargin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                }
            }
            return parent.getWidth() - childMargin - parentPadding;
        }

        return self.getWidth();
    }

    @Override
    public int getHeight() {
        final ExtendedFloatingActionButton mFab = (ExtendedFloatingActionButton) source;
        final View self = (ExtendedFloatingActionButton) ((TypedHolder) target).fab;

        // A MATCH_PARENT X0 derives the height from the parent, the same way getWidth does. An X0
        // of 0 or WRAP_CONTENT uses the measured height, and any other X0 is returned as a fixed
        // pixel height.
        if (mFab.X0 == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (!(mFab.getParent() instanceof View)) return self.getMeasuredHeight();
            View parent = (View) mFab.getParent();
            ViewGroup.LayoutParams currLp = parent.getLayoutParams();
            if (currLp == null || currLp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                int childMargin = 0;
                int parentPadding = parent.getPaddingTop() + parent.getPaddingBottom();
                if (mFab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mFab.getLayoutParams();
                    if (marginLayoutParams != null) {
                        childMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                    }
                }
                return parent.getHeight() - childMargin - parentPadding;
            }
            return self.getMeasuredHeight();
        }
        if (mFab.X0 == 0 || mFab.X0 == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return self.getMeasuredHeight();
        }
        return mFab.X0;
    }

    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton) source).P0;
    }

    @Override
    public int getPaddingEnd() {
        return ((ExtendedFloatingActionButton) source).Q0;
    }

    @Override
    public void clearState() {
    }

    private void ignoreError(final Throwable errorIfReturn) {
    }

    @Override
    public Object getSelection() {
        DocumentInfo ddi = ((TalbeVoNoRendererFragment) source).documentArgs;
        // The path joins folder and fileName with a slash, so "docs" and "a.pdf" give
        // "docs/a.pdf".
        return TripUtils.resolveFileAction(ddi.id, ddi.name, ddi.folder + "/" + ddi.fileName, false, ddi.type, ((TalbeVoNoRendererFragment) source).getContext());
    }

    @Override
    public Renderer createProvider() {
        return new ContextRenderer((Context) target, ((ClientFactory) source).create());
    }

    /**
     * This always returns false; it is called for its side effect. A null opener is allowed, but
     * any other non-DocumentOpener value throws ClassCastException.
     */
    @Override
    public boolean contains(Object v) {
        final DocumentOpener opener = (DocumentOpener) v;
        final Fragment fragment = (TalbeVoNoRendererFragment) source;
        if (!TripHelper.isFragmentUnavailable(fragment) && opener != null) {
            ((View) target).setEnabled(true);
            opener.open(-1, -1, false, null, fragment.getActivity());
        }
        return false;
    }

    @Override
    public void clear2() {
        ((View) target).setEnabled(false);
    }

    @Override
    public boolean isEmpty2() {
        final Fragment self = (TalbeVoNoRendererFragment) source;
        return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, self.getActivity());
    }

    @Override
    public void runInBackground() {
        final SyncTask work = (SyncTask) target;
        final Context context = (Context) source;

        // The job is queued on the IO thread, so this returns before the work runs.
        TaskExecutor.runOnIoThread(new JobTask(context, work, 29));
    }

    @Override
    public void onSuccess(final Object result) {
        // Every kind other than 6 takes the default branch, which expects a Surface in target and
        // a SurfaceTexture in source. The result is ignored there, so it must be null or a Void.
        switch (kind) {
            default:
                final Void ignored = (Void) result;
                ((Surface) target).release();
                ((SurfaceTexture) source).release();
                break;
            case 6:
                final Void unused = (Void) result;
                ((CameraImpl) source).releasedSessions.remove((CaptureSession) target);
                // These ordinals depend on the declaration order of the state enum, so reordering
                // its constants changes which states reach the close check below. States 1 and 5
                // go straight to it; 6 always does and 7 only with a nonzero errorCode, after
                // logging; every other state stops here.
                int ordinal = ((CameraImpl) source).state.ordinal();
                if (ordinal != 1 && ordinal != 5) {
                    if (ordinal != 6 && (ordinal != 7 || ((CameraImpl) source).errorCode == 0)) {
                        break;
                    }
                    ((CameraImpl) source).debugLog("Camera reopen required. Checking if the current camera can be closed safely.");
                }
                // The device is closed only once no released sessions remain pending. The field is
                // nulled so a later completion in this branch skips the close.
                if (((CameraImpl) source).releasedSessions.isEmpty()) {
                    final CameraImpl camera = (CameraImpl) source;
                    if (camera.cameraDevice != null) {
                        camera.debugLog("closing camera");
                        ((CameraImpl) source).cameraDevice.close();
                        ((CameraImpl) source).cameraDevice = null;
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(final Throwable t) {
        // For kind 6 a failed future is swallowed. Every other kind treats failure as impossible
        // and rethrows it wrapped.
        switch (kind) {
            default:
                throw new IllegalStateException("Future should never fail. Did it get completed by GC?", t);
            case 6: return;
        }
    }

    public Set getCameraIds() throws CameraAccessWrapperException {
        // This always reports no camera ids.
        return Collections.EMPTY_SET;
    }

    public CameraCharacteristics getCharacteristics(String cameraId) throws CameraAccessWrapperException {
        try {
            return ((CameraManager) target).getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw new CameraAccessWrapperException(e);
        }
    }

    public void openCamera2(String s, Executor executor, CameraDevice.StateCallback stateCallback) throws CameraAccessWrapperException {
        // These calls act as null checks and throw NullPointerException before a camera open is
        // attempted.
        executor.getClass();
        stateCallback.getClass();
        // The wrapper lets the state callback run on the given executor, while CameraManager uses
        // the config's handler.
        StateCallbackAdapter stateCallbackExecutorWrapper = new StateCallbackAdapter(executor, stateCallback);

        try {
            ((CameraManager)target).openCamera(s, stateCallbackExecutorWrapper, ((CameraConfig) source).handler);
        } catch (CameraAccessException e) {
            throw new CameraAccessWrapperException(e);
        }
    }

    public void addAvailabilityListener(Executor executor, CameraManager.AvailabilityCallback availabilityCallback) {
        if(null == executor) throw new IllegalArgumentException("executor was null");

        final CameraConfig thiz = ((CameraConfig) source);
        AvailabilityCallbackAdapter adapter;
        // There is at most one adapter per callback. Adding the same callback again reuses the
        // first adapter and its original executor, so the new executor is not used.
        synchronized (thiz.callbackMap) {
            adapter = (AvailabilityCallbackAdapter) thiz.callbackMap
                    .get(availabilityCallback);
            if (null == adapter) {
                adapter = new AvailabilityCallbackAdapter(executor, availabilityCallback);
                thiz.callbackMap.put(availabilityCallback, adapter);
            }
        }

        ((CameraManager)target).registerAvailabilityCallback(adapter, thiz.handler);
    }

    public void removeAvailabilityListener(CameraManager.AvailabilityCallback availabilityCallback) {
        // adapter stays null when the callback is null or was never added.
        AvailabilityCallbackAdapter adapter = null;
        if(null != availabilityCallback) {
            final CameraConfig thiz = ((CameraConfig) source);
            synchronized (thiz.callbackMap) {
                adapter = (AvailabilityCallbackAdapter) thiz.callbackMap
                        .remove(availabilityCallback);
            }
        }

        if(null != adapter) {
            // The disabled flag is set while holding the adapter's own lock.
            synchronized (adapter.lock) {
                adapter.disabled = true;
            }
        }

        ((CameraManager)target).unregisterAvailabilityCallback(adapter);
    }
}

/*
 * Shows a GPS status glyph whose color and text follow a GPS mode stored in UserPrefs under
 * "GPS_MODE", with a timer that is stopped whenever the glyph must stay fully visible. Location
 * callbacks feed it: an out-of-bound report forces mode 801 and may open a dialog, while a
 * received location is either re-requested or handed to a BackgroundTask2 on the disk thread.
 * onCreate must run before onViewCreated, because the status refresh there needs the colors loaded
 * in onCreate. onViewCreated builds three LocationPermissionFlow objects, and the dialog button
 * callbacks pass every click to all three. onDestroy stops the timer, unregisters the location
 * listener and releases the flows.
 */
package com.velbevik.view.map.gps;

import app.text2.MultiTaskAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import app.location3.LocationCache;


import v1.ColorUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.map.BaseMapViewActivity;

import app.task.TaskExecutor;

import app.map.ui.ActionClickListener;

import fragments.BaseFragment;

import app.util.AppHelpers;

import app.splash.InsetsPaddingHandler;

import app.location.LocationHelper;

import app.location5.LocationPermissionFlow;

import app.prefs.UserPrefs;

import app.guide.task.BackgroundTask2;

import timing.RegionInfo;

import app.ui.action.LocationUpdateCallback;

import app.guides.gps.WaitingGpsTask;

public class WaitingGPSFragment extends BaseFragment
{
    /**
     * Loaded in onCreate and picked by updateStatusView; after onDestroy they are null, and the
     * text color is then left unchanged.
     */
    public ColorStateList grayColor;
    public ColorStateList blueColor;
    /**
     * The three flows are created in onViewCreated and differ only in id (32, 42, 52) and the
     * WaitingGpsTask index (0, 1, 2); they are null before that and after onDestroy.
     */
    public LocationPermissionFlow modeDialogA;
    public LocationPermissionFlow modeDialogB;
    public LocationPermissionFlow modeDialogC;
    public LocationUpdateCallback locationListener;
    /**
     * Null counts as not out of bound, as isOutOfBound shows.
     */
    public Boolean outOfBound;
    /** The last GPS on/off state delivered through StateListener.onStateChanged. */
    public boolean isGpsOn;
    /** Set when the GPS mode cycles to 2 before the fine-location flow starts. */
    public boolean fallbackMode;
    public TextView centerPositionView;
    public boolean autoCenter;

    /**
     * The inner callback is bound to this fragment, and the wrapper around it is the object
     * registered with and removed from LocationHelper.
     */
    public WaitingGPSFragment()
    {
        LocationUpdateCallback callback = new LocationUpdateCallback(this, 5);
        locationListener = new LocationUpdateCallback(callback);
    }

    /**
     * onCreateView is final and inflates whatever this returns, so subclasses change the layout
     * only by overriding it.
     */
    public int getLayoutRes()
    {
        return R.layout.gps_waiting_navigation_on_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        grayColor = ColorUtils.getColorStateList(getContext(), R.drawable._txt_icon_dark_gray_color);
        blueColor = ColorUtils.getColorStateList(getContext(), R.drawable._txt_icon_blue_color);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(getLayoutRes(), container, false);
    }
    /**
     * Built when the fragment is constructed, so it exists before any view; setTimerEnabled does
     * nothing once onDestroy has nulled it.
     */
    public RegionInfo timer = new RegionInfo(new GpsWaitTick(this));
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (timer != null)
        {
            timer.stop();
            timer = null;
        }
        centerPositionView = null;
        grayColor = null;
        blueColor = null;
        // The listener must be unregistered before it is nulled; removeUpdates still needs the
        // same instance that was registered.
        LocationHelper.removeUpdates(locationListener, getActivity());
        locationListener = null;
        LocationPermissionFlow.release(modeDialogA);
        modeDialogA = null;
        LocationPermissionFlow.release(modeDialogB);
        modeDialogB = null;
        LocationPermissionFlow.release(modeDialogC);
        modeDialogC = null;
    }

    @Override
    final public void onLocationOutOfBound(int errorCode, Location location)
    {
        // The mode is stored and the glyph refreshed on every out-of-bound report; the dialog
        // opens only if outOfBound is not true and the code is 801, 738 or 729.
        setGpsMode(801);
        if (!isOutOfBound() && (errorCode == 801 || errorCode == 738 || errorCode == 729))
        {
            AppHelpers.showDestinationNotReachedDialog(getActivity());
        }
    }

    @Override
    final public void onLocationReceived(int errorCode, Location location)
    {
        // Code 729 registers for updates again; any other code passes the location and code to a
        // BackgroundTask2 on the disk thread.
        if (errorCode == 729)
        {
            LocationHelper.requestUpdatesSafely(locationListener, getContext());
        }
        else
        {
            TaskExecutor.runOnDiskThread(new BackgroundTask2(this, location, errorCode, 13));
        }
    }

    @Override
    final public void onDialogDismiss(int dialogId)
    {
    }

    @Override
    final public void onPositiveBtnClick(int dialogId, String tag, Object arg)
    {
        super.onPositiveBtnClick(dialogId, tag, arg);
        // The dialog id is matched against all three flows: positive clicks use dispatchAny,
        // negative clicks dispatchResult, and neutral clicks recordSkip without calling the
        // superclass.
        LocationPermissionFlow.dispatchAny(dialogId, this, modeDialogA, modeDialogB, modeDialogC);
    }

    @Override
    final public void onNegativeBtnClick(int dialogId, String tag, Object arg)
    {
        super.onNegativeBtnClick(dialogId, tag, arg);
        LocationPermissionFlow.dispatchResult(dialogId, this, modeDialogA, modeDialogB, modeDialogC);
    }

    @Override
    final public void onNeutralBtnClick(int dialogId, String dialogTag, Object dialog)
    {
        LocationPermissionFlow.recordSkip(dialogId, this, modeDialogA, modeDialogB, modeDialogC);
    }

    public ColorStateList getGrayColor()
    {
        return grayColor;
    }

    public final boolean isOutOfBound()
    {
        return this.outOfBound != null && this.outOfBound;
    }

    public final void setTimerEnabled(boolean enabled)
    {
        // After onDestroy the timer is null, so late calls are ignored.
        if (timer == null)
        {
            return;
        }
        if (enabled)
        {
            timer.start();
        }
        else
        {
            timer.stop();
            // A stopped blink leaves the glyph fully shown.
            if (centerPositionView != null)
            {
                centerPositionView.setAlpha(1.0F);
            }
        }
    }

    @Override
    final public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        View gpsParentLayout = view.findViewById(R.id.gpsParentLayout);
        if (gpsParentLayout != null)
        {
            // Insets are applied only when the inflated layout contains gpsParentLayout.
            BaseInAppActivity.setupSystemMargin(view, new InsetsPaddingHandler(gpsParentLayout, 6));
        }
        View rootView = getView();
        Context context = getContext();

        // The layout must contain centerInUserPositionIV; its click listener is set below with no
        // null check.
        this.centerPositionView = rootView.findViewById(R.id.centerInUserPositionIV);
        View focusOnMapBtn = rootView.findViewById(R.id.focusOnMapBtn);

        if (focusOnMapBtn != null)
        {
            focusOnMapBtn.setVisibility(View.VISIBLE);
            focusOnMapBtn.setOnClickListener(new ActionClickListener(this, context, 2));
        }

        centerPositionView.setOnClickListener(new journal6.ActionClickListener(this, 8));

        modeDialogA = new LocationPermissionFlow(32, 2460000, false, new WaitingGpsTask(this, 0), this);
        modeDialogB = new LocationPermissionFlow(42, 2460000, false, new WaitingGpsTask(this, 1), this);
        modeDialogC = new LocationPermissionFlow(52, 2460000, false, new WaitingGpsTask(this, 2),this);

        UserPrefs prefs = UserPrefs.getInstance(getContext());
        // The initial glyph comes from the stored mode; a fresh cached location then stops the
        // timer, which leaves the glyph at full alpha.
        updateStatusView(prefs.getInt(739, "GPS_MODE"));
        if (LocationCache.instance.getFreshLocation() != null)
        {
            setTimerEnabled(false);
        }

        // Any stored mode other than 739 clears autoCenter.
        if (prefs.getInt(739, "GPS_MODE") != 739)
        {
            autoCenter = false;
        }
        BaseMapViewActivity.deliverCached(new MultiTaskAdapter(this, 28), getContext());
    }

    /**
     * The mode is stored before the view is refreshed, so later reads of "GPS_MODE" agree with
     * what is on screen.
     */
    public final void setGpsMode(int mode)
    {
        UserPrefs.getInstance(getContext()).putInt(mode, "GPS_MODE");
        updateStatusView(mode);
    }

    public final void updateStatusView(int gpsMode)
    {
        ColorStateList textColor;
        // Only mode 2 turns blue. For example, mode 2 gives blue and the first glyph; 801 gives
        // gray and the first glyph with the timer untouched; 5 gives gray and the second glyph and
        // stops the timer.
        if (gpsMode == 2)
        {
            textColor = blueColor;
        }
        else
        {
            textColor = getGrayColor();
        }
        if (centerPositionView != null && textColor != null)
        {
            centerPositionView.setTextColor(textColor);
        }
        switch (gpsMode)
        {
            case 801:
            case 2:
            case 738:
                if (centerPositionView == null)
                {
                    return;
                }
                centerPositionView.setText("È");
                break;
            default:
                if (centerPositionView != null)
                {
                    centerPositionView.setText("Í");
                }
                // This runs even when the view is null, so an unknown mode always stops the timer.
                setTimerEnabled(false);
                break;
        }
    }
}

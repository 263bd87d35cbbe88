package com.google.firebase.remoteconfig.internal;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.globus.avalon.guides.R;
import com.velbevik.view.safety.SafetyMapActivity;
import com.velbevik.view.travel.destination.GuideAboutYourTripActivity;

import app.cruise.map.DepartureTimeTask;
import app.fensaria.ItineraryTask;
import app.journal.listeners.JournalDataListener;
import app.journal.listeners.JournalSyncCallback;
import app.map7.StateListener;
import app.state4.RunStatus;
import app.support.TripHelper;
import app.util3.UrlClickListener;
import map.LocatePositionDialog;
import map.safety.SafetyGoogleFragment;
import map.safety.SafetySkFragmentFactory;

/**
 * One listener object for several screens; the kind given to the constructor picks the owner
 * that {@code target} holds and what each callback does.
 */
public final class MultiScreenListener implements StateListener, RunStatus, UrlClickListener, JournalDataListener {

    public final Object target;
    public final int kind;

    public MultiScreenListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** The saved map flag: true picks the Google map, false the offline map. */
    @Override
    public void onStateChanged(boolean state) {
        switch (kind) {
            case 2: {
                SafetyMapActivity activity = (SafetyMapActivity) target;
                if (TripHelper.isFragmentActivityUnavailable(activity)) {
                    return;
                }
                FragmentManager manager = activity.getSupportFragmentManager();
                // A map fragment already held under the tag is kept.
                if (manager.findFragmentByTag("CURRENT_FRAGMENT_MAP") != null) {
                    return;
                }
                Fragment mapFragment = state ? new SafetyGoogleFragment() : new SafetySkFragmentFactory();
                Intent intent = activity.getIntent();
                if (intent != null) {
                    mapFragment.setArguments(intent.getExtras());
                }
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
                transaction.commit();
                return;
            }
            case 18:
                ((LocatePositionDialog) target).showMapFragment(state);
                return;
            default:
                throw new IllegalStateException("no state callback for kind " + kind);
        }
    }

    /** The state build goes on only while the screen that waits for it is still there. */
    @Override
    public boolean isRunning() {
        switch (kind) {
            case 20:
                return !TripHelper.isInactive((Fragment) ((ItineraryTask) target).target);
            case 22:
                return !TripHelper.isInactive(((DepartureTimeTask) target).owner);
            default:
                throw new IllegalStateException("no run status for kind " + kind);
        }
    }

    @Override
    public void onUrlClicked(String url) {
        // kind 3: a link in the trip notes of GuideAboutYourTripActivity.
        GuideAboutYourTripActivity activity = (GuideAboutYourTripActivity) target;
        if (!TripHelper.isFragmentActivityUnavailable(activity)) {
            app.dispatch3.AppUtils.openUrlOrPdf(activity, url);
        }
    }

    @Override
    public void onDataChanged() {
        // kind 17: a journal was deleted; the journal list is read again.
        JournalSyncCallback callback = (JournalSyncCallback) target;
        if (!TripHelper.isFragmentUnavailable(callback.fragment)) {
            callback.fragment.recyclerLoader.load(Boolean.FALSE);
        }
    }
}

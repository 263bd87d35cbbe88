/*
 * Restores saved scroll state in one of two fragment kinds, reading values from UserPrefs and
 * removing them once they are applied so each is used only once. Kind 4 restores a list position,
 * or falls back to the top when the flag asks. Kind 5 restores motion layout progress and a
 * recycler position, but only when the flag allows it. Each branch does nothing if TripHelper
 * reports the fragment unavailable.
 */
package com.google.firebase.firestore.core;

import guide.adapter.GuideRowAdapter;

import com.velbevik.view.guide.GuideActivityFragment;

import app.support.TripHelper;

import app.storage.PreferenceStore;

import tripsearch.SearchFragment2;

import app.prefs.UserPrefs;

import app.util3.DeferredTask;

/**
 * Field a picks which target c is and how flag b is applied. Only kinds 4 and 5 are app code;
 * the kinds that drove library internals (Firestore client, map surface, camera control, media
 * playback, camera state) were constructed nowhere and are left out.
 */
public final class h_2 implements Runnable {
    public final int a;
    public final Object c;
    public final boolean b;

    public h_2(int kind, Object target, boolean flag) {
        this.a = kind;
        this.c = target;
        this.b = flag;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 4:
                SearchFragment2 searchFragment2 = (SearchFragment2) this.c;
                boolean scrollToTop = this.b;
                if (!TripHelper.isFragmentUnavailable(searchFragment2)) {
                    int savedPosition = UserPrefs.getInstance(searchFragment2.getContext()).getInt(0, "KY_KEY_SCROLL_STATE_TAF");
                    // A saved position is restored only if it is positive and the adapter has
                    // rows. For example, position 12 with 30 rows selects row 12 and then removes
                    // the key.
                    if (savedPosition > 0 && ((GuideRowAdapter) searchFragment2.adapter).getItemCount() > 0) {
                        searchFragment2.listView.setSelectionNew(savedPosition);
                        UserPrefs.getInstance(searchFragment2.getContext()).remove("KY_KEY_SCROLL_STATE_TAF");
                    } else if (scrollToTop) {
                        searchFragment2.listView.setSelection(0);
                        searchFragment2.listView.post(new DeferredTask(searchFragment2, 16));
                    }
                }
                return;
            case 5:
                GuideActivityFragment guideActivityFragment = (GuideActivityFragment) this.c;
                boolean restore = this.b;
                if (!TripHelper.isFragmentUnavailable(guideActivityFragment)) {
                    PreferenceStore prefs = UserPrefs.getInstance(guideActivityFragment.getContext());
                    // Both values share one float array, so the integer position is cast back to
                    // int when it is applied.
                    float[] scrollState = {prefs.getInt(0, "KY_KEY_SCROLL_STATE"), prefs.getFloat("KY_KEY_SCROLL_STATE_TRAVEL_2_0_G", 0.0f)};
                    // All three must hold: position 8, progress 0.5 and restore true apply both
                    // values, while a progress of 0 leaves the saved keys untouched.
                    if (scrollState[0] > 0.0f && scrollState[1] > 0.0f && restore) {
                        UserPrefs.getInstance(guideActivityFragment.getContext()).removeAll("KY_KEY_SCROLL_STATE", "KY_KEY_SCROLL_STATE_TRAVEL_2_0_G");
                        guideActivityFragment.motionLayout.setProgress(scrollState[1]);
                        guideActivityFragment.recyclerList.scrollToPosition((int) scrollState[0]);
                    }
                }
                return;
        }
    }
}

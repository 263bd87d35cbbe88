/*
 * Placeholder fragment that shows an empty LinearLayout and ignores received events and
 * subscription, so it fills its slot without content or behaviour.
 */
package com.velbevik.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.event.EventMessage;

import fragments.ManagedFragment;

public class ToolBarFragment extends ManagedFragment {

    @Override
    public final void onDataReceived(EventMessage eventMessage) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code rather than inflated, so no layout resource is needed.
        return new LinearLayout(getContext());
    }

    @Override
    public final void subscribe() {
    }
}

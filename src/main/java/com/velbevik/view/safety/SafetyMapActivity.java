/*
 * Shows the safety_map_activity layout as this activity's content, with a
 * DialogItineraryNameBinding over its root LinearLayout and the map_fragment_container
 * FrameLayout, then hands a MultiScreenListener built on this activity to
 * BaseMapViewActivity.deliverCached. Back presses are always consumed: they go to the guide when
 * the launching intent asks for it, and otherwise to FensaRiaActivity.
 */
package com.velbevik.view.safety;

import androidx.viewbinding.ViewBindings;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;
import com.google.firebase.remoteconfig.internal.MultiScreenListener;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.map.BaseMapViewActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;


import app.dispatch6.DialogItineraryNameBinding;

public class SafetyMapActivity extends BaseActivity {

    public static final int DEFAULT_TAB = 0;

    public DialogItineraryNameBinding binding;

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.safety_map_activity, null, false);
        View mapFragmentContainer = ViewBindings.findChildViewById(view, R.id.map_fragment_container);
        // Fails at once with the ID's resource name, instead of passing a null container into the
        // binding.
        if (mapFragmentContainer == null) {
            String resourceName = view.getResources().getResourceName(R.id.map_fragment_container);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        FrameLayout fragmentContainer = (FrameLayout) mapFragmentContainer;

        binding = new DialogItineraryNameBinding((LinearLayout) view, fragmentContainer, 29);

        setContentView(view);
        // Runs after setContentView, so the content view is already set when deliverCached
        // receives the listener.
        BaseMapViewActivity.deliverCached(new MultiScreenListener(this, 2), getApplicationContext());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // binding is null after destruction, so nothing may read it past this point.
        binding = null;
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        Intent intent = getIntent();
        // A null intent or an absent IS_RETURN_TO_GUIDE extra falls through to FensaRiaActivity;
        // both branches return true.
        if (intent != null && intent.getBooleanExtra("IS_RETURN_TO_GUIDE", false)) {
            GuideActivity.startGuide(this);
            return true;
        }
        FensaRiaActivity.launch(this, true, false);
        return true;
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }
}

/*
 * Displays the guide_more_subway_activity layout after checking that four required child views
 * exist, binding the root, the PinchImageView and the top bar FrameLayout into a SubwayMapBinding.
 * Once the content is set it gives the top bar a top margin, logs a "Subway map" view to analytics
 * and hands a MapImageLoadTask for this activity to the disk thread. onDestroy nulls the binding,
 * so anything reading it after destruction finds null.
 */
package com.velbevik.view.settings;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.PinchImageView;
import com.velbevik.view.component.police.TextViewStyleBase;


import converter.MapImageLoadTask;

import app.task.TaskExecutor;

import app.util3.AnalyticsLogger2;


public class TransportMapActivity extends BaseActivity {

    public static final int DEFAULT_TAB = 0;

    public SubwayMapBinding binding;

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.guide_more_subway_activity, null, false);

        // Each lookup throws NullPointerException naming the missing ID's resource name, so a
        // layout lacking any of the four views fails here, before setContentView runs.
        FragmentContainerView backBtnFragment = (FragmentContainerView) ViewBindings.findChildViewById(view, R.id.backBtnFragment);
        if (backBtnFragment == null) {
            String resourceName = view.getResources().getResourceName(R.id.backBtnFragment);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        PinchImageView imageView = (PinchImageView) ViewBindings.findChildViewById(view, R.id.image);
        if (imageView == null) {
            String resourceName = view.getResources().getResourceName(R.id.image);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        TextViewStyleBase titleView = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.titleDescription);
        if (titleView == null) {
            String resourceName = view.getResources().getResourceName(R.id.titleDescription);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // This view must be a FrameLayout, since it is cast below; it becomes binding.topBarLayout
        // for the margin setup.
        View mapFragmentContainer = ViewBindings.findChildViewById(view, R.id.top_bar_layout);
        if (mapFragmentContainer == null) {
            String resourceName = view.getResources().getResourceName(R.id.top_bar_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        FrameLayout fragmentContainer = (FrameLayout) mapFragmentContainer;

        binding = new SubwayMapBinding((LinearLayout) view, imageView, fragmentContainer);

        setContentView(view);
        // Relies on binding having been assigned above; calling this earlier would dereference a
        // null binding.
        BaseInAppActivity.setupTopMarginOnly(binding.topBarLayout);
        AnalyticsLogger2.logActivityView(getApplicationContext(), "Subway map");
        // Queued last, after the binding and content view are in place, with this activity handed
        // to the task.
        TaskExecutor.runOnDiskThread(new MapImageLoadTask(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}

package com.velbevik.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.SquareColorIconTextView;

import binding.GuideAdsBinding;

import app.task.TaskExecutor;

import app.text2.MultiTaskAdapter;

import app.guide.view.ButtonClickListener;
import handlers.DispatchTask;

import androidx.viewbinding.ViewBindings;

/**
 * Screen with a close button and a picture. The layout is inflated and bound by hand rather than
 * through a generated binding.
 */
public class GuideAdsActivity extends BaseActivity {
    public String[] extraStrings;
    public AppCompatImageView pictureAttractionView;
    public GuideAdsBinding binding;

	// ****************************** follow ****************************

    @Override
    public final void onCreateValidate(final Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        final View view = getLayoutInflater().inflate(R.layout.guide_ads_activity, null, false);
        // id of the first required view that is missing, reported below
        int missingId = R.id.closePub;
        final SquareColorIconTextView closeView = (SquareColorIconTextView) ViewBindings.findChildViewById(view, R.id.closePub);
        if (closeView != null) {
            // Updated before each lookup, so the exception names the first view that was not
            // found.
            missingId = R.id.pictureAttractionDescription;
            final AppCompatImageView pictureView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.pictureAttractionDescription);
            if (pictureView != null) {
                // The layout root must be a ScrollView, or this cast throws.
                final ScrollView root = (ScrollView) view;
                binding = new GuideAdsBinding(root, closeView, pictureView, 29);
                setContentView(root);
                BaseInAppActivity.setupSystemMargin((ScrollView) binding.root, new MultiTaskAdapter(this, 11));
                ((SquareColorIconTextView) binding.firstView).setOnClickListener(new ButtonClickListener(this, 0));
                pictureAttractionView = (AppCompatImageView) binding.secondView;
                pictureAttractionView.setOnClickListener(new ButtonClickListener(this, 1));
                // Started only after both click listeners are attached.
                TaskExecutor.runOnDiskThread(new DispatchTask(this, 0));
                return;
            }
        }
        // Reached only when one of the required views is absent.
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        extraStrings = null;
        pictureAttractionView = null;
        binding = null;
    }

}

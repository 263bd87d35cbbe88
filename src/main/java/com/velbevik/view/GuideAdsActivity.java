/*
 * Shows an ad screen from a view binding. The close icon and the picture each get a
 * ButtonClickListener, told apart by index 0 or 1, and a DispatchTask is then posted to the disk
 * thread. onDestroy drops the binding, the picture view and extraStrings.
 */
package com.velbevik.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.SquareColorIconTextView;


import app.task.TaskExecutor;

import app.text2.MultiTaskAdapter;

import app.guide.view.ButtonClickListener;
import app.guide.view.DispatchTask;

import androidx.viewbinding.ViewBindings;

public class GuideAdsActivity extends BaseActivity {
    public String[] extraStrings;
    public AppCompatImageView pictureAttractionView;
    public GuideAdsActivityBinding binding;

	// ****************************** follow ****************************

    @Override
    public final void onCreateValidate(final Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // Throws when the layout lacks the close button or the picture.
        binding = GuideAdsActivityBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);
        // System margins are applied to the binding's root view through a MultiTaskAdapter bound
        // to this activity.
        BaseInAppActivity.setupSystemMargin(binding.root, new MultiTaskAdapter(this, 11));
        binding.closeIcon.setOnClickListener(new ButtonClickListener(this, 0));
        pictureAttractionView = binding.pictureAttractionDescription;
        pictureAttractionView.setOnClickListener(new ButtonClickListener(this, 1));
        // Posted last, once pictureAttractionView already holds the bound picture view.
        TaskExecutor.runOnDiskThread(new DispatchTask(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        extraStrings = null;
        pictureAttractionView = null;
        binding = null;
    }

}

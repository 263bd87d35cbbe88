/*
 * Shows the back button layout through a generated binding and, once the view exists, puts a
 * ClickActionListener on its root; BackButtonFragment reuses this unchanged.
 */
package com.velbevik.view.fragment.button;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.action.ClickActionListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;

public class BackButtonDismissFragment extends Fragment {

    public BackBtnLayoutBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BackBtnLayoutBinding.inflate(inflater, container, false);
        return binding.root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // onViewCreated reads the binding, so it must run after onCreateView; the reference is
        // only cleared when the fragment itself is destroyed.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.root.setOnClickListener(new ClickActionListener(this, 2));
    }
}

/*
 * Shows the cancel button layout, whose root is the button itself, and gives that button a
 * ClickActionListener once the view is created.
 */
package com.velbevik.view.fragment.button;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.action.ClickActionListener;
import app.dispatch6.MultiRoleAdapter;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import java.util.Objects;

public class CancelButtonFragment extends Fragment {

    public MultiRoleAdapter binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cancel_btn_layout, container, false);
        // Fails early, with "rootView" in the message, if inflation returned null.
        Objects.requireNonNull(rootView, "rootView");
        // The root must be a TextViewStyleBase. The same view fills both slots of the
        // MultiRoleAdapter, so binding.content is this button.
        TextViewStyleBase textView = (TextViewStyleBase) rootView;
        binding = new MultiRoleAdapter(textView, textView, false, 25);
        return textView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextViewStyleBase) binding.content).setOnClickListener(new ClickActionListener(this, 3));
    }
}

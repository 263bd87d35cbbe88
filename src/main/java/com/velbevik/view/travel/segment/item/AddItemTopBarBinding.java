package com.velbevik.view.travel.segment.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

/** View binding of layout add_item_top_bar.xml: the top bar of the add/edit trip item screens (close, save title, waiting save button) */
public final class AddItemTopBarBinding implements ViewBinding {
    public final FrameLayout root;
    public final IconTextView backBtn;
    public final TextViewStyleBase saveBtn;
    public final WaitingButton waitingValidationBtn;

    public AddItemTopBarBinding(FrameLayout root, IconTextView backBtn, TextViewStyleBase saveBtn, WaitingButton waitingValidationBtn) {
        this.root = root;
        this.backBtn = backBtn;
        this.saveBtn = saveBtn;
        this.waitingValidationBtn = waitingValidationBtn;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static AddItemTopBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddItemTopBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.add_item_top_bar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static AddItemTopBarBinding bind(View view) {
        IconTextView backBtn = view.findViewById(R.id.backBtn);
        if (backBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.backBtn));
        }
        TextViewStyleBase saveBtn = view.findViewById(R.id.saveBtn);
        if (saveBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.saveBtn));
        }
        WaitingButton waitingValidationBtn = view.findViewById(R.id.waitingValidationBtn);
        if (waitingValidationBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.waitingValidationBtn));
        }
        return new AddItemTopBarBinding((FrameLayout) view, backBtn, saveBtn, waitingValidationBtn);
    }
}

/*
 * When the itinerary-name dialog appears, this listener colours its buttons, pre-fills the name
 * field from the "KY_TEXT_VALUE" argument and ties the OK button's enabled state to whether the
 * field holds non-blank text. That state is set once right after pre-filling and again after every
 * edit. getButton is null-checked each time before it is used.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;


import com.velbevik.view.component.police.BaseEditText;

import app.dispatch6.DialogItineraryNameBinding;
import androidx.appcompat.app.AlertDialog;
import app.util3.AppUtils;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    public final AlertDialog window;
    public final ItineraryNameDialog dialog;
    public final Bundle arguments;
    public final DialogItineraryNameBinding inputHolder;
    
    public DialogShowListener2(ItineraryNameDialog dialog, AlertDialog window, Bundle arguments, DialogItineraryNameBinding inputHolder) {
        this.dialog = dialog;
        this.window = window;
        this.arguments = arguments;
        this.inputHolder = inputHolder;
    }
    
    @Override
    public final void onShow(DialogInterface dialog) {
        // The binding's field is read as a BaseEditText but handled only through the TextView API.
        TextView editText = ((BaseEditText)(inputHolder.editText));
        ((AlertDialogFragment)(this.dialog)).applyButtonColors(window);
        
        // A missing or blank value leaves the field's current text untouched.
        String defaultText = arguments.getString("KY_TEXT_VALUE");
        if (!AppUtils.isBlank(defaultText)) {
            editText.setText(defaultText);
        }

        // The watcher is added after pre-filling, so that setText call never reaches it.
        // The OK button is usable only while the name is not blank.
        final AlertDialog alert = window;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                android.widget.Button ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                if (ok != null) {
                    ok.setEnabled(s != null && !AppUtils.isBlank(s.toString()));
                }
            }
        });
        // The initial state reflects the pre-filled text. With "Rome" passed in, OK starts
        // enabled. With no argument, the field is empty and OK stays disabled until the user types
        // a non-blank name.
        android.widget.Button okButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setEnabled(!AppUtils.isBlank(editText.getText().toString()));
        }
    }
}

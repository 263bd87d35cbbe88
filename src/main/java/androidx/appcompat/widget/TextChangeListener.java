package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velbevik.view.component.EditTextFrameLayout;

/**
 * Text watcher of an EditTextFrameLayout (kind 17): its clear button shows while the field holds
 * text and is invisible, keeping its space, while the field is empty.
 */
public final class TextChangeListener implements TextWatcher {

    public final EditTextFrameLayout frame;

    public final int kind;

    public TextChangeListener(EditTextFrameLayout frame, int kind) {
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (frame.cleanButton != null && frame.hasCleanButton()) {
            frame.cleanButton.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

package app.contact2;

import android.view.View;

import app.util3.AppUtils;

import com.velbevik.view.component.EditTextFrameLayout;

/**
 * Acts when an EditTextFrameLayout gains focus; other views are ignored.
 */
public final class KeyboardFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && view instanceof EditTextFrameLayout) {
            AppUtils.focusAndShowKeyboard(((EditTextFrameLayout) view).getEditText());
        }
    }
}

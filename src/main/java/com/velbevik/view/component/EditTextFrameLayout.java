/*
 * Form field wrapper. It inflates a layout holding a TextInputLayout, its inner AppCompatEditText,
 * a separator and a clear button. It applies the XML attributes from ThemeAttributes.themeAttrs to
 * them and adds the result as its only child. During construction, the has... methods decide
 * whether the clear button, text-change listener and focus handler are wired, so subclasses switch
 * them off by overriding those methods. Text, hint, error, input type and editor options pass
 * through to the inner views. The text helpers treat a blank or null field as empty.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.TextChangeListener;

import app.dialog.FocusChangeHandler;

import com.globus.avalon.guides.R;

import app.login2.MultiActionClickListener;

import app.util3.AppUtils;

import app.config2.ThemeAttributes;

public class EditTextFrameLayout extends FrameLayout {

    public TextInputLayout textInputLayout;

    public AppCompatEditText editText;
    public View cleanButton;
    /**
     * Stored by setCleanBtnOnClickListener; the clear button itself gets a
     * MultiActionClickListener in initView.
     */
    public View.OnClickListener cleanClickListener;
    /**
     * Stored by the setOnFocusChangeListener override instead of being registered on this layout.
     */
    public OnFocusChangeListener focusListener;

    public EditTextFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EditTextFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Called from initView while the superclass constructor runs, before subclass fields are set.
     * Overrides of this method and the two below must therefore not depend on those fields.
     * Returns false for EditTextViewOnly.
     */
    public boolean hasCleanButton() {
        return !(this instanceof EditTextViewOnly);
    }

    public boolean hasTextWatcher() {
        return !(this instanceof EditTextViewOnly);
    }

    public boolean hasFocusListener() {
        return !(this instanceof EditTextViewOnly);
    }

    /**
     * Clears the field, then appends the new text only if it is not blank. Null, empty or
     * whitespace-only text leaves the field empty.
     */
    public final void replaceText(String newText) {
        if (editText != null) {
            editText.setText("");
            if (!AppUtils.isBlank(newText)) {
                editText.append(newText);
            }
        }
    }

    public final void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    public void initView(Context context, AttributeSet attrs) {
        // Inflated without a parent and added at the end, after every child has been configured.
        View rootView = inflate(context, getLayout(), null);
        textInputLayout = rootView.findViewById(R.id.textFieldTIL);
        editText = rootView.findViewById(R.id.textFieldET);

        if (isInEditMode()) {
            setBackgroundColor(Color.RED);
            setMinimumHeight(60);
            setMinimumWidth(150);
        }

        // When attrs is null, the inner views keep the defaults from the inflated layout.
        if (attrs != null) {
            // Values are read by index into ThemeAttributes.themeAttrs, so each index must
            // match that array's order.
            TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttributes.themeAttrs, 0, 0);
            editText.setTextDirection(ta.getInt(11, View.TEXT_DIRECTION_LOCALE));
            editText.setLayoutDirection(ta.getInt(12, View.LAYOUT_DIRECTION_LOCALE));
            // Without the attribute, the field keeps its own input type.
            if (ta.hasValue(9)) editText.setInputType(ta.getInt(9, InputType.TYPE_NULL));

            // Each optional attribute has a sentinel default (NO_GRAVITY, -1 or IME_NULL) and is
            // applied only when the value read differs from it.
            int gravity = ta.getInt(3, Gravity.NO_GRAVITY);
            if (gravity != Gravity.NO_GRAVITY) {
                editText.setGravity(gravity);
            }

            // Zero passes the check and is applied; only a missing value (-1) is skipped.
            int lines = ta.getInt(6, -1);
            if (lines > -1) {
                editText.setLines(lines);
            }

            int minLines = ta.getInt(7, -1);
            if (minLines > -1) {
                editText.setMinLines(minLines);
            }

            int maxLines = ta.getInt(5, -1);
            if (maxLines > -1) {
                editText.setMaxLines(maxLines);
            }

            int imeOptions = ta.getInt(10, EditorInfo.IME_NULL);
            if (imeOptions != EditorInfo.IME_NULL) {
                editText.setImeOptions(imeOptions);
            }

            // The separator shows unless the attribute is explicitly false.
            boolean separator = ta.getBoolean(14, true);
            if (!separator) {
                rootView.findViewById(R.id.separatorIV).setVisibility(View.GONE);
            }

            // A colour state list is preferred. A plain colour is applied only when no list is
            // found and the value is not -1.
            ColorStateList colors = ta.getColorStateList(2);
            if (colors == null) {
                int color = ta.getColor(2, -1);
                if (color != -1) {
                    editText.setTextColor(color);
                }
            } else {
                editText.setTextColor(colors);
            }

            // A missing hint attribute yields null, which leaves the label empty.
            textInputLayout.setHint(ta.getString(4));

            int maxInputLength = ta.getInt(8, -1);
            // Zero or a missing value adds no limit; for 10, the field holds at most 10
            // characters. setFilters replaces any filters already on the field.
            if (maxInputLength >= 1) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
            }

            textInputLayout.setErrorEnabled(ta.getBoolean(13, false));

            // Returns the TypedArray to the system pool; it must not be read after this.
            ta.recycle();
        }

        cleanButton = rootView.findViewById(R.id.cleanTextFieldITV);
        // INVISIBLE rather than GONE keeps the button's space in the layout when the field has
        // one.
        cleanButton.setVisibility(hasCleanButton() ? INVISIBLE : GONE);

        if (hasTextWatcher()) {
            editText.addTextChangedListener(new TextChangeListener(this, 17));
        }

        if (hasCleanButton()) {
            cleanButton.setOnClickListener(new MultiActionClickListener(this, 16));
        }

        if (hasFocusListener()) {
            editText.setOnFocusChangeListener(new FocusChangeHandler(this, 4));
        }

        addView(rootView);
    }

    public int getLayout() {
        return R.layout.edit_field_frame_layout;
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * True when the inner field is missing or its text is null, empty or whitespace only.
     */
    public final boolean isTextEmpty() {
        return editText == null || getText() == null || AppUtils.isBlank(getText().toString());
    }

    /**
     * Needs more than two characters, whitespace included: "abc" passes, "ab" does not.
     */
    public final boolean hasEnoughText() {
        return editText != null && getText() != null && 2 < getText().toString().length();
    }

    public void setCleanBtnOnClickListener(View.OnClickListener listener) {
        cleanClickListener = listener;
    }

    public void setEditTextOnClickListener(View.OnClickListener listener) {
        editText.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        textInputLayout.setEnabled(enabled);

        if (hasCleanButton()) {
            cleanButton.setEnabled(enabled);
        }
    }

    public void setError(String errorText) {
        textInputLayout.setError(errorText);
    }

    public void setErrorEnabled(boolean enabled) {
        textInputLayout.setErrorEnabled(enabled);
    }

    public void setHint(String hint) {
        textInputLayout.setHint(hint);
        // Clears the inner field's own hint so the text shows only as the TextInputLayout label.
        editText.setHint("");
    }

    public void setImeOptions(int imeOptions) {
        if (editText != null) {
            editText.setImeOptions(imeOptions);
        }
    }

    public void setInputType(int type) {
        if (editText != null) {
            editText.setInputType(type);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        if (editText != null) {
            editText.setOnEditorActionListener(l);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusListener = l;
    }

    public void setPrefixText(String prefixText) {
        textInputLayout.setPrefixText(prefixText);
    }

    /** addTextWatcher under the other names callers use. */
    public void addInputListener(TextWatcher watcher) {
        addTextWatcher(watcher);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        addTextWatcher(watcher);
    }

    /** Adds a watcher to the inner EditText. */
    public void addTextListener(android.text.TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /** The field's text (as setText), under the name the place search uses. */
    public void setInputText(String text) {
        setText(text);
    }

    /** The field's text (as setText), under the name the login forms use. */
    public void setValue(String text) {
        setText(text);
    }

    /**
     * Clears first, so null or blank text empties the field instead of being ignored. Non-blank
     * text replaces the content in one set.
     */
    public void setText(String text) {
        if (editText != null) {
            editText.setText("");
            if (!AppUtils.isBlank(text)) {
                editText.setText(text);
            }
        }
    }

    /**
     * Returns an empty string for text of two characters or fewer, so a value of "ab" reads as "".
     */
    public String getTextAsString() {
        return hasEnoughText() ? getEditText().getText().toString() : "";
    }
}

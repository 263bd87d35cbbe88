/*
 * Forwards text, hint, error, IME options, input type and click listeners from this FrameLayout to
 * the inner TextView and TextInputLayout. initView, run by both constructors, inflates the layout,
 * applies any styled attributes and wires the clear button, whose visibility follows a text
 * watcher. Clear-button clicks go to a MultiActionClickListener built with this view.
 * setCleanBtnOnClickListener only stores its listener in cleanButtonListener and does not attach
 * it to the button.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import com.google.android.material.textfield.TextInputLayout;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.globus.avalon.guides.R;

import app.config2.ThemeAttributes;
import app.login2.MultiActionClickListener;
import util.AppUtils;

/**
 * Text field inside a TextInputLayout with a clear button. It is inflated from its own layout and
 * set up from the editField styled attributes.
 */
public class AutoCompleteGooglePlaceEditText extends FrameLayout
{
    public TextInputLayout textInputLayout;
    public TextView textField;
    public View cleanButton;
    public View.OnClickListener cleanButtonListener;

    public AutoCompleteGooglePlaceEditText(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        initView(paramContext, paramAttributeSet);
    }

    public AutoCompleteGooglePlaceEditText(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        initView(paramContext, paramAttributeSet);
    }

    public final void appendText(String paramString)
    {
        // This check guards calls made before initView has assigned textField.
        if (null == this.textField) {
            return;
        }
        // Clearing and then appending leaves the field holding exactly paramString, or empty when
        // AppUtils.isBlank reports it blank.
        this.textField.setText("");
        if (!AppUtils.isBlank(paramString)) {
            this.textField.append(paramString);
        }
    }

    public final void initView(Context paramContext, AttributeSet paramAttributeSet)
    {
        // Inflated with a null parent, so the tree joins this view only through addView at the end
        // of this method.
        View view = View.inflate(paramContext, R.layout.edit_field_frame_layout_auto_complete_google_place, null);
        this.textInputLayout = (TextInputLayout) view.findViewById(R.id.textFieldTIL);
        this.textField = (TextView) view.findViewById(R.id.textFieldET);
        // In the layout editor preview, the field gets sample text, a solid background colour and
        // a minimum size so that it shows up.
        if (isInEditMode()) {
            appendText("edit_mode");
            setBackgroundColor(-65536);
            setMinimumHeight(60);
            setMinimumWidth(150);
        }
        if (paramAttributeSet != null) {
            // Indexes are positions in ThemeAttributes.themeAttrs. Each default means "leave as
            // is": 0 for gravity and IME options, -1 for lines, min lines, colour and max length.
            TypedArray array = paramContext.obtainStyledAttributes(paramAttributeSet, ThemeAttributes.themeAttrs, 0, 0);
            // Uses hasValue rather than a sentinel default, so an explicit 0 input type is applied
            // too.
            if (array.hasValue(9)) {
                this.textField.setInputType(array.getInt(9, 0));
            }
            int gravity = array.getInt(3, 0);
            if (gravity != 0) {
                this.textField.setGravity(gravity);
            }
            int lines = array.getInt(6, -1);
            if (lines > -1) {
                this.textField.setLines(lines);
            }
            int minLines = array.getInt(7, -1);
            if (minLines > -1) {
                this.textField.setMinLines(minLines);
            }
            int imeOptions = array.getInt(10, 0);
            if (imeOptions != 0) {
                this.textField.setImeOptions(imeOptions);
            }
            // The separator is hidden only when the attribute is explicitly false; a missing
            // attribute leaves it shown.
            if (!array.getBoolean(14, true)) {
                view.findViewById(R.id.separatorIV).setVisibility(View.GONE);
            }
            // A colour that resolves to exactly -1 is treated like a missing one and leaves the
            // text colour unchanged.
            int color = array.getColor(2, -1);
            if (color != -1) {
                this.textField.setTextColor(color);
            }
            // Called even when the attribute is absent, in which case getString returns null and
            // the hint is set to null.
            this.textInputLayout.setHint(array.getString(4));
            int maxLength = array.getInt(8, -1);
            // Only a length of 1 or more installs a filter, so 0 or a missing value leaves input
            // unbounded. setFilters replaces any filters already on the field.
            if (maxLength >= 1) {
                this.textField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            // Error display defaults to off unless the attribute enables it.
            this.textInputLayout.setErrorEnabled(array.getBoolean(13, false));
            // After recycle the TypedArray must not be read again.
            array.recycle();
        }
        this.cleanButton = view.findViewById(R.id.cleanTextFieldITV);
        // INVISIBLE rather than GONE keeps the button's space, so the field does not shift when
        // the button appears.
        this.cleanButton.setVisibility(View.INVISIBLE);
        // The clear button shows while the field holds text.
        this.textField.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                cleanButton.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        this.cleanButton.setOnClickListener(new MultiActionClickListener(this, 15));
        // Added last, so all lookups and listeners are in place before the tree joins this layout.
        addView(view);
    }

    public CharSequence getHint()
    {
        return this.textInputLayout.getHint();
    }

    public CharSequence getText()
    {
        return this.textField.getText();
    }

    public void setCleanBtnOnClickListener(View.OnClickListener paramOnClickListener)
    {
        this.cleanButtonListener = paramOnClickListener;
    }

    public void setEditTextOnClickListener(View.OnClickListener paramOnClickListener)
    {
        this.textField.setOnClickListener(paramOnClickListener);
    }

    @Override
    public void setEnabled(boolean paramBoolean)
    {
        // Forwards to the two children without calling super, so this FrameLayout's own enabled
        // state stays unchanged.
        this.textField.setEnabled(paramBoolean);
        this.cleanButton.setEnabled(paramBoolean);
    }

    public void setError(String paramString)
    {
        this.textInputLayout.setError(paramString);
    }

    public void setHint(String paramString)
    {
        this.textInputLayout.setHint(paramString);
        // The field's own hint is emptied so that only the TextInputLayout hint is shown, not two.
        this.textField.setHint("");
    }

    public void setImeOptions(int paramInt)
    {
        if (null != this.textField) {
            this.textField.setImeOptions(paramInt);
        }
    }

    public void setInputType(int paramInt)
    {
        if (null != this.textField) {
            this.textField.setInputType(paramInt);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener paramOnEditorActionListener)
    {
        if (null != this.textField) {
            this.textField.setOnEditorActionListener(paramOnEditorActionListener);
        }
    }

    public void setText(String paramString)
    {
        if (null == this.textField) {
            return;
        }
        // Same clear-then-set pattern as appendText; a null or blank string leaves the field
        // empty.
        this.textField.setText("");
        if (!AppUtils.isBlank(paramString)) {
            this.textField.setText(paramString);
        }
    }
}

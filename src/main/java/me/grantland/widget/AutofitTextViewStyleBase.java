/*
 * Text view that keeps an AutofitHelper built by AutofitHelper.b from the layout attributes and
 * style. It adds itself to the helper's list c and then applies the typeface style from the same
 * attributes. Changes to the line count and text size are forwarded to the helper after the
 * superclass has handled them. The max, min and precision accessors read and write helper values
 * directly.
 */
package me.grantland.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velbevik.view.component.police.TextViewStyleBase;

import java.util.ArrayList;

import n00.OnTextSizeChangeListener;
import n00.AutofitHelper;

/**
 * autofitHelper is set during construction.
 */
public class AutofitTextViewStyleBase extends TextViewStyleBase implements OnTextSizeChangeListener {

    public AutofitHelper autofitHelper;

    @SuppressWarnings("UnusedDeclaration")
    public AutofitTextViewStyleBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size getters and setters below without a null check assume autofitHelper exists.
        AutofitHelper helper = AutofitHelper.b(this, attrs, 0);
        // The list is created only if the helper has none, and each constructor adds this view
        // once.
        if (helper.c == null) {
            helper.c = new ArrayList<>();
        }
        helper.c.add(this);
        autofitHelper = helper;
        TextViewStyleBase.applyTypefaceStyle(this, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public AutofitTextViewStyleBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AutofitHelper helper = AutofitHelper.b(this, attrs, defStyle);
        if (helper.c == null) {
            helper.c = new ArrayList<>();
        }
        helper.c.add(this);
        autofitHelper = helper;
        TextViewStyleBase.applyTypefaceStyle(this, attrs);
    }

    public AutofitHelper getAutofitHelper() {
        return autofitHelper;
    }

    @SuppressWarnings("unused")
    public float getMaxTextSize() {
        return autofitHelper.e;
    }

    @SuppressWarnings("unused")
    public float getMinTextSize() {
        return autofitHelper.f;
    }

    @SuppressWarnings("unused")
    public float getPrecision() {
        return autofitHelper.i;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // The null check covers calls that reach this override from the superclass constructor,
        // before autofitHelper is assigned; the helper is updated and a is called only when the
        // count actually changes.
        if (autofitHelper != null && autofitHelper.d != lines) {
            autofitHelper.d = lines;
            autofitHelper.a();
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (autofitHelper != null && autofitHelper.d != maxLines) {
            autofitHelper.d = maxLines;
            autofitHelper.a();
        }
    }

    @SuppressWarnings("unused")
    public void setMaxTextSize(float size) {
        autofitHelper.e(size);
    }

    @SuppressWarnings("unused")
    public void setMinTextSize(int unit) {
        autofitHelper.f(unit, 2);
    }

    @SuppressWarnings("unused")
    public void setPrecision(float precision) {
        autofitHelper.g(precision);
    }

    @SuppressWarnings("unused")
    public void setSizeToFit(boolean sizeToFit) {
        autofitHelper.d(sizeToFit);
    }

    @Override
    public final void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The field is null during superclass construction, as in setLines; after that the helper
        // receives the same unit and size the view has just applied.
        if (autofitHelper != null) {
            autofitHelper.h(unit, size);
        }
    }
}

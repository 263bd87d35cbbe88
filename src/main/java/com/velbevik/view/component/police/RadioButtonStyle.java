/*
 * AppCompat radio button whose only addition is reading its font from the layout through
 * TextViewStyleBase.applyTypefaceStyle in both constructors; unlike the button classes it leaves
 * all-caps alone.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButtonStyle extends AppCompatRadioButton {
  public RadioButtonStyle(Context context, AttributeSet attrs) {
    super(context, attrs);
    TextViewStyleBase.applyTypefaceStyle(this, attrs);
  }

  public RadioButtonStyle(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TextViewStyleBase.applyTypefaceStyle(this, attrs);
  }
}

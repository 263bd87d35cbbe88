/*
 * AppCompat button that takes its font from the layout through
 * TextViewStyleBase.applyTypefaceStyle and then turns off all-caps, so the label shows in the case
 * it was written in; both constructors run the same two steps.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonBaseStyle extends AppCompatButton {
  public ButtonBaseStyle(Context context, AttributeSet attrs) {
    super(context, attrs);
    TextViewStyleBase.applyTypefaceStyle(this, attrs);
    this.setAllCaps(false);
  }

  public ButtonBaseStyle(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TextViewStyleBase.applyTypefaceStyle(this, attrs);
    this.setAllCaps(false);
  }
}

/*
 * A LinearLayout that inflates airline_field_view_layout into itself, attaching the inflated
 * children directly under this view.
 */
package com.velbevik.view.travel.segment.flight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;

public class AirlineFieldView extends LinearLayout {
  public AirlineFieldView(Context context, AttributeSet attrs){
    super(context,attrs);
    LayoutInflater.from(getContext()).inflate(R.layout.airline_field_view_layout, this,true);
  }
}

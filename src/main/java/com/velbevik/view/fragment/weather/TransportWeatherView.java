/*
 * A WeatherView that inflates weather_transport_fragment instead of the default layout and reports
 * isGuide as true, final for subclasses.
 */
package com.velbevik.view.fragment.weather;

import android.content.Context;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

public class TransportWeatherView extends WeatherView {
    public TransportWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransportWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayout() {
        return R.layout.weather_transport_fragment;
    }

    @Override
    public final boolean isGuide() {
        return true;
    }
}

package com.velbevik.view.fragment.weather;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Weather view shown in the guide; {@link WeatherView#isGuide()} reports true for it.
 */
public class GuideWeatherView extends WeatherView {

    public GuideWeatherView(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so the layout is inflated once, in the WeatherView constructor.
        this(context, attrs, 0);
    }

    public GuideWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Looks up the weatherView child once at construction and keeps an expanded flag that starts as
 * true.
 */
package app.weather;

import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.fragment.weather.WeatherView;

import ui.viewholder.BaseViewHolder;

/**
 * ViewHolder for weather view
 */
public final class WeatherViewHolder extends BaseViewHolder {

	public final WeatherView weatherView;
	public boolean expanded = true;

	public WeatherViewHolder(View view) {
		super(view);
		weatherView = view.findViewById(R.id.weatherView);
	}
}

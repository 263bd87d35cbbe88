/*
 * Shows weather for the center coordinate passed in the fragment arguments by switching among
 * three child views: the main layout, an error message and a progress indicator. requestWeather
 * checks the coordinate, then either runs a MultiModeTask on the fetch thread or falls back to
 * hideContent. bindViews must run before any of the visibility methods, because they use the views
 * without null checks, and onDestroy clears them.
 */
package com.velbevik.view.fragment.weather;

import android.location.Location;
import android.os.BaseBundle;
import android.view.View;

import com.globus.avalon.guides.R;

import util.AppUtils;

import geo.GeoCoordinate;

import app.tasks.MultiModeTask;

import app.task.TaskExecutor;

import weather.WeatherFragment;

public class WeatherNowForecastFragment extends WeatherFragment {

    public View mainLayout, errorView, loadingView;


    @Override
    public final void requestWeather() {
        BaseBundle args = getArguments();
        // Bundle.getDouble returns 0.0 for a missing key, so absent arguments reach the validity
        // check as 0, 0.
        double lat = args.getDouble("center_latitude_key"), lng = args.getDouble("center_longitude_key");
        if (geo.CoordinateUtils.isValidCoordinate(lat, lng)) {
            Location loc = GeoCoordinate.createLocation(lat, lng);
            TaskExecutor.runOnFetchThread(new MultiModeTask(this, loc, false, getContext()));
        } else {
            hideContent();
        }
    }

    @Override
    public final void bindViews(View rootView) {
        super.bindViews(rootView);
        loadingView = rootView.findViewById(R.id.waitingWeatherPB);
        mainLayout = rootView.findViewById(R.id.weatherMainLayout);
        errorView = rootView.findViewById(R.id.errorMessageTV);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mainLayout = errorView = loadingView = null;
    }

    @Override
    public final void showContent() {
        super.showContent();
        mainLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void hideContent() {
        // This is the error state: the fragment's root is made visible again so the message can be
        // seen, with the main layout and progress view hidden.
        loadingView.setVisibility(View.GONE);
        View root = getView();
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
        mainLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onWeatherReady() {
        View root = getView();
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
        // This leaves the progress view showing and the main layout hidden; only showContent
        // reveals the main layout.
        loadingView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
}

package com.velbevik.view.travel.destination.map.navigation;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import routing.RoutingFragmentFactory;

/**
 * In-app route between two points of a cruise. The intent's extras become the routing map's
 * arguments: "KGS" the start and "KGE" the end ("lat;lon", GeoCoordinate.toCoordString) and
 * "KRC" the request code.
 */
public class CruiseNavigationMapActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The routing host adds its map fragment into map_fragment_container.
        FrameLayout mapContainer = new FrameLayout(this);
        mapContainer.setId(R.id.map_fragment_container);
        root.addView(mapContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout hostContainer = new FrameLayout(this);
        hostContainer.setId(R.id.default_container_fragment);
        root.addView(hostContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (savedInstanceState == null) {
            Fragment host = new RoutingFragmentFactory();
            host.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.default_container_fragment, host).commit();
        }
    }
}

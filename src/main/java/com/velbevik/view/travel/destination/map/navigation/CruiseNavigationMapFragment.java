package com.velbevik.view.travel.destination.map.navigation;

import androidx.fragment.app.Fragment;

/**
 * The cruise navigation map screen's fragment; its search button opens the search dialog in its
 * child fragment manager (ClickActionListener kind 27).
 */
public class CruiseNavigationMapFragment extends Fragment {
}

/*
 * Reuses WaitingGPSFragment's behavior and changes only the layout it inflates.
 */
package com.velbevik.view.map.gps;

import com.globus.avalon.guides.R;

public class WaitingGPSFragmentOnly extends WaitingGPSFragment
{
    @Override
    public final int getLayoutRes()
    {
        return R.layout.gps_waiting_navigation_text_medium_white;
    }
}

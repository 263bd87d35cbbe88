/*
 * Waiting-GPS screen variant that supplies its own layout and a button tint, which it returns as
 * its gray color. The tint is loaded in onCreate and set back to null in onDestroy, so
 * getGrayColor returns null before creation and after destruction.
 */
package app.guides.gps;

import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.globus.avalon.guides.R;
import com.velbevik.view.map.gps.WaitingGPSFragment;

import v1.ColorUtils;

public class WaitingGpsTextFragment extends WaitingGPSFragment {

    public ColorStateList buttonTint;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonTint = ColorUtils.getColorStateList(getContext(), R.drawable._txt_icon_button_main_color);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        buttonTint = null;
    }

    @LayoutRes
    @Override
    public final int getLayoutRes() {
        return R.layout.gps_waiting_navigation_text_medium_green;
    }

    @Override
    public final ColorStateList getGrayColor() {
        return buttonTint;
    }
}

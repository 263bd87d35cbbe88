/*
 * Holder for a weather row that caches its title, icon and WeatherView. It routes weather download
 * errors to a listener that is given this holder. setItemVisibility can collapse or restore the
 * whole row.
 */
package app.guides.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.WeatherErrorListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.fragment.weather.WeatherView;

public final class WeatherViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleNameText;
    public final TextView iconText;
    public final WeatherView weatherView;
    public boolean visible;
    /** Set while the row's weather has to be (re)loaded on its next bind. */
    public boolean needsRefresh = true;

    public WeatherViewHolder(View view) {
        super(view);
        this.visible = true;
        // 8 is View.GONE, so every new row starts collapsed to zero size until it is shown.
        setItemVisibility(8);

        iconText = view.findViewById(R.id.iconTV);
        weatherView = view.findViewById(R.id.weatherView);
        weatherView.setOnDownloadWeatherError(new WeatherErrorListener(this));
        titleNameText = view.findViewById(R.id.titleNameTV);
    }


    /**
     * GONE sets width and height to 0 so the list reserves no space for the row. Any other value,
     * including INVISIBLE, restores full width and wrapped height. Relies on itemView already
     * having layout params.
     */
    public final void setItemVisibility(int visibility) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();

        if (visibility != View.GONE) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = 0;
            params.height = 0;
        }

        itemView.setLayoutParams(params);
        itemView.setVisibility(visibility);
    }

}

package app.fensaria;

import android.view.View;
import android.widget.TextView;

import app.ui.actions.ClickDispatcher;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.travel.destination.FensaRiaActivity;

/**
 * The trip screen's offline data row (downloadOptionInc): its title and the switch that turns the
 * download of the trip's guides and maps on or off. A tap on the switch schedules the work
 * (ClickDispatcher kind 26) and the result comes back to the screen's listener ({@link #action}).
 */
public final class DownloadOptionRow {
    public final FensaRiaInsetsListener action;
    public final View container;
    public final TextView title;
    public final SwitchButtonSmall toggle;

    public DownloadOptionRow(FensaRiaInsetsListener action, FensaRiaActivity activity) {
        this.action = action;
        this.container = activity.findViewById(R.id.downloadOptionInc);
        this.title = container.findViewById(R.id.titleTV);
        this.toggle = container.findViewById(R.id.activeSB);
        this.toggle.setOnClickListener(new ClickDispatcher(this, activity, 26));
    }
}

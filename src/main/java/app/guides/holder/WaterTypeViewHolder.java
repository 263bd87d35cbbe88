/*
 * Plain RecyclerView holder caching four text views (a title, an icon, and a water-type icon and
 * label), found once in the constructor; it binds nothing itself, so the adapter sets their
 * content.
 */
package app.guides.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

public final class WaterTypeViewHolder  extends RecyclerView.ViewHolder {

    public final TextView titleNameText;

    public final TextView iconText;

    public final TextView waterTypeIconText;
    public final TextView waterTypeText;

    public WaterTypeViewHolder(View view) {
        super(view);

        titleNameText = view.findViewById(R.id.titleNameTV);
        iconText = view.findViewById(R.id.iconTV);
        waterTypeIconText = view.findViewById(R.id.waterTypeIconTV);
        waterTypeText = view.findViewById(R.id.waterTypeTV);
    }
}

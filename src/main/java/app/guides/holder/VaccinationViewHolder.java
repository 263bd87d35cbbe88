/*
 * Plain RecyclerView holder that looks up a title, an icon and the vaccination container once at
 * creation; it has no bind method, so whoever binds it fills these views directly.
 */
package app.guides.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

public final class VaccinationViewHolder  extends RecyclerView.ViewHolder {

    public final TextView titleNameText;
    public final TextView iconText;
    public final ViewGroup vaccinationLayout;

    public VaccinationViewHolder(View view) {
        super(view);

        titleNameText = view.findViewById(R.id.titleNameTV);
        iconText = view.findViewById(R.id.iconTV);
        vaccinationLayout = view.findViewById(R.id.vaccinationLL);
    }
}

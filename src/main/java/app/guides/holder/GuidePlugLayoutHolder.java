/*
 * Holds the views of the electrical-plug info row: title, icon, voltage, frequency, four plug
 * slots and a centre guideline. It also stores sizing values read once from resources. There is no
 * bind method; callers read the views and values through the public fields. Sizes and percentages
 * come in pairs, a plain value and a Multi variant.
 */
package app.guides.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;

import com.globus.avalon.guides.R;

public final class GuidePlugLayoutHolder extends RecyclerView.ViewHolder
{
    public final TextView titleNameView;

    public final TextView iconView;

    public final TextView voltageView;

    public final TextView frequencyView;

    public final TextView plug1View;

    public final TextView plug2View;

    public final TextView plug3View;

    public final TextView plug4View;

    /**
     * A pixel size taken from a dimension resource, whole pixels only.
     */
    public final float plugTextSizeMulti;

    public final float plugTextSize;

    public final Guideline centerGuideline;

    public final float minPercentVoltageMulti;

    public final float minPercentVoltage;

    public GuidePlugLayoutHolder(@NonNull final View itemView)
    {
        super(itemView);
        titleNameView = itemView.findViewById(R.id.titleNameTV);
        iconView = itemView.findViewById(R.id.iconTV);
        voltageView = itemView.findViewById(R.id.voltageTV);
        frequencyView = itemView.findViewById(R.id.frequencyTV);
        plug1View = itemView.findViewById(R.id.plug1TV);
        plug2View = itemView.findViewById(R.id.plug2TV);
        plug3View = itemView.findViewById(R.id.plug3TV);
        plug4View = itemView.findViewById(R.id.plug4TV);
        // Every looked-up view must exist in the layout, since plug1View and centerGuideline are
        // dereferenced right here.
        final Resources res = plug1View.getContext().getResources();
        // getDimension gives pixels as a float. The int cast drops the fraction before the value
        // widens back to float, so 14.7 px is stored as 14.0.
        plugTextSizeMulti = (int) res.getDimension(R.dimen.plugTextSizeMulti);
        plugTextSize = (int) res.getDimension(R.dimen.plugTextSize);
        centerGuideline = itemView.findViewById(R.id.centerVertical);
        // These are read through AppUtils.getFloatResource instead of getDimension, so no int
        // truncation applies to them.
        minPercentVoltageMulti = AppUtils.getFloatResource(
            R.dimen.guideMinPercentVoltageMulti,
            centerGuideline.getContext());
        minPercentVoltage = AppUtils.getFloatResource(R.dimen.guideMinPercentVoltage, centerGuideline.getContext());
    }
}

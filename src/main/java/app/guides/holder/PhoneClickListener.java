/*
 * Dials one of the four emergency numbers in a phone row. Index 0 is the country number, 1 fire, 2
 * ambulance, and any other value police. The number is the matching phone view's current text with
 * "tel:" in front. The holder's item view supplies the context for AppUtils.dialPhone.
 */
package app.guides.holder;

import android.content.Context;
import android.view.View;

import com.velbevik.view.component.police.TextViewStyleBase;

import guide.adapter.GuideActivityPhoneEmergenciesRowBinding;
import util.AppUtils;

public final class PhoneClickListener implements View.OnClickListener
{
    public final GuideActivityPhoneEmergenciesRowBinding rowBinding;

    public final PhoneNumbersHolder holder;

    @Override
    public final void onClick(final View view)
    {
        switch (this.index)
        {
        case 0:
            // The text is read at click time and used as is, so "112" becomes "tel:112" and any
            // spaces stay in.
            final String phoneNumber = "tel:" + rowBinding.countryPhoneTV.getText();
            final Context context = holder.itemView.getContext();
            AppUtils.dialPhone(context, phoneNumber);
            break;
        case 1:
            final String phoneNumber1 = "tel:" + rowBinding.firePhoneTV.getText();
            final Context context1 = holder.itemView.getContext();
            AppUtils.dialPhone(context1, phoneNumber1);
            break;
        case 2:
            final String phoneNumber2 = "tel:" + rowBinding.ambulancePhoneTV.getText();
            final Context context2 = holder.itemView.getContext();
            AppUtils.dialPhone(context2, phoneNumber2);
            break;
        // The default branch covers index 3 and every other value.
        default:
            final String phoneNumber3 = "tel:" + rowBinding.policePhoneTV.getText();
            final Context context3 = holder.itemView.getContext();
            AppUtils.dialPhone(context3, phoneNumber3);
        }
    }

    public final int index;

    public PhoneClickListener(
        final PhoneNumbersHolder holder,
        final GuideActivityPhoneEmergenciesRowBinding rowBinding,
        final int index)
    {
        this.index = index;
        this.holder = holder;
        this.rowBinding = rowBinding;
    }
}

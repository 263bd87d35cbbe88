/*
 * Holder for the emergency numbers row. It creates four PhoneClickListener instances with indexes
 * 0 to 3. Each one is shared by a service's title view and phone view, so tapping either view
 * dials that service. There is no bind method; the dialled number is whatever text the phone view
 * holds when tapped.
 */
package app.guides.holder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

import guide.adapter.GuideActivityPhoneEmergenciesRowBinding;

public final class PhoneNumbersHolder extends RecyclerView.ViewHolder
{
    public final GuideActivityPhoneEmergenciesRowBinding binding;

    public PhoneNumbersHolder(@NonNull final GuideActivityPhoneEmergenciesRowBinding binding)
    {
        super(binding.root);
        this.binding = binding;
        // Each index must match its view pair: 0 country, 1 fire, 2 ambulance, 3 police.
        final PhoneClickListener listener = new PhoneClickListener(this, binding, 0);
        binding.countryTitleTV.setOnClickListener(listener);
        binding.countryPhoneTV.setOnClickListener(listener);
        final PhoneClickListener listener2 = new PhoneClickListener(this, binding, 1);
        binding.fireTitleTV.setOnClickListener(listener2);
        binding.firePhoneTV.setOnClickListener(listener2);
        final PhoneClickListener listener3 = new PhoneClickListener(this, binding, 2);
        binding.ambulanceTitleTV.setOnClickListener(listener3);
        binding.ambulancePhoneTV.setOnClickListener(listener3);
        final PhoneClickListener listener4 = new PhoneClickListener(this, binding, 3);
        binding.policeTitleTV.setOnClickListener(listener4);
        binding.policePhoneTV.setOnClickListener(listener4);
    }
}

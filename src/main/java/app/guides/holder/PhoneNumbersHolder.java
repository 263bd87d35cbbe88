package app.guides.holder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

import register.RegisterDialogBinding;

/**
 * Holder for up to four phone entries. Each label and its number share one listener, so tapping
 * either one dials the same number.
 */
public final class PhoneNumbersHolder extends RecyclerView.ViewHolder
{
    public final RegisterDialogBinding rowBinding;

    public PhoneNumbersHolder(@NonNull final RegisterDialogBinding binding)
    {
        // The cast requires the binding's root to be a BorderItemCardView.
        super((BorderItemCardView) binding.root);
        rowBinding = binding;
        final PhoneClickListener listener = new PhoneClickListener(this, binding, 0);
        ((TextViewStyleBase) binding.phoneLabel1).setOnClickListener(listener);
        ((TextViewStyleBase) binding.phoneNumber1).setOnClickListener(listener);
        final PhoneClickListener listener2 = new PhoneClickListener(this, binding, 1);
        ((TextViewStyleBase) binding.phoneLabel2).setOnClickListener(listener2);
        ((TextViewStyleBase) binding.phoneNumber2).setOnClickListener(listener2);
        final PhoneClickListener listener3 = new PhoneClickListener(this, binding, 2);
        ((TextViewStyleBase) binding.phoneLabel3).setOnClickListener(listener3);
        ((TextViewStyleBase) binding.phoneNumber3).setOnClickListener(listener3);
        final PhoneClickListener listener4 = new PhoneClickListener(this, binding, 3);
        ((TextViewStyleBase) binding.phoneLabel4).setOnClickListener(listener4);
        ((TextViewStyleBase) binding.phoneNumber4).setOnClickListener(listener4);
    }
}

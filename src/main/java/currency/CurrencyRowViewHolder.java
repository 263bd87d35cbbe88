/*
 * Binds one dialog row either as a currency or as a placeholder, chosen by which constructor built
 * the holder. Both paths fill a text label and a toggle that is visible only when checked. Only
 * currency rows also set the text to a dark grey color.
 */
package currency;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.poi2.Currency2;
import app.util3.AppUtils;

import app.category.CategoryItemSource;

import v1.ColorUtils;

import com.globus.avalon.guides.R;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import app.placeholder.PlaceholderItem;

import app.document.model.RoomItem;

import ui.viewholder.BaseViewHolder;

public final class CurrencyRowViewHolder extends BaseViewHolder {
    // tells which constructor built this holder and so how rows are bound
    public final int rowType;
    public final TextView nameText;
    public final ToggleButton checkToggle;

    public CurrencyRowViewHolder(View view, Consumer2 consumer) {
        super(view, consumer);
        rowType = 0;

        nameText = view.findViewById(R.id.itemBtn1);
        nameText.setTextColor(ColorUtils.getColor(view.getContext(), R.color.darkGreyColor));
        checkToggle = view.findViewById(R.id.checkItemToggle);

    }

    /**
     * Placeholder rows take their toggle from the checkVisitIV view and keep the layout's own text
     * color.
     */
    public CurrencyRowViewHolder(View view, CategoryItemSource source) {
        super(view, source);
        rowType = 1;

        nameText = view.findViewById(R.id.itemBtn1);
        checkToggle = view.findViewById(R.id.checkVisitIV);
    }


    @Override
    public final void bind(DiffItem diffItem) {
        switch (rowType) {
            case 0: {
                Currency2 currency = (Currency2) diffItem;
                item = currency;

                final String title = currency.longName;
                final String code = currency.name;
                // A blank symbol leaves an empty suffix. For example, longName "Euro", name "EUR"
                // and symbol "€" give "Euro - EUR (€)", and without a symbol the label is "Euro -
                // EUR".
                String symbola = "";

                if (!AppUtils.isBlank(currency.symbol)) {
                    symbola = " (" + currency.symbol + ")";
                }
                nameText.setText(title + " - " + code + symbola);

                boolean isCurrChecked = currency.flag;
                checkToggle.setChecked(isCurrChecked);
                // INVISIBLE rather than GONE keeps the toggle's space, so checked and unchecked
                // rows lay out their text the same way.
                checkToggle.setVisibility(isCurrChecked ? View.VISIBLE : View.INVISIBLE);
                break;
            }
            default: {
                PlaceholderItem placeholder = (PlaceholderItem) diffItem;
                item = placeholder;

                // A placeholder keeps its label as reservationCode and its selected flag as
                // hasBenefits.
                nameText.setText(placeholder.reservationCode);
                // An unselected placeholder also shows its label as disabled.
                nameText.setEnabled(placeholder.hasBenefits);

                checkToggle.setChecked(placeholder.hasBenefits);
                checkToggle.setVisibility(placeholder.hasBenefits ? View.VISIBLE : View.INVISIBLE);
                break;
            }
        }
    }
}

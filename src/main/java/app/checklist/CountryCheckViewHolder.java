/*
 * Row holder that shows a locale either as its country name or as its language name, and marks the
 * current locale with a checked, visible toggle. bind stores the item in the inherited field and
 * redraws both views from it.
 */
package app.checklist;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import v1.ColorUtils;
import app.language.picker.LocaleItem;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

import java.util.Locale;

import org.apache.commons.text.WordUtils;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class CountryCheckViewHolder extends BaseViewHolder<LocaleItem> {

    public final boolean showCountry;
    public final TextView nameText;
    public final ToggleButton toggle;

    public CountryCheckViewHolder(boolean showCountry, View v, Consumer2<LocaleItem> consumer) {
        super(v, consumer);

        this.showCountry = showCountry;
        nameText = v.findViewById(R.id.itemBtn1);
        // The text colour is set once here, so bind never has to reset it when a holder is
        // recycled.
        nameText.setTextColor(ColorUtils.getColor(v.getContext(), R.color.darkGreyColor));
        toggle = v.findViewById(R.id.checkItemToggle);
    }

    @Override
    public final void bindItem(DiffItem item) {
        bind((LocaleItem) item);
    }

    public final void bind(LocaleItem item) {

        this.item = item;
        Locale loc = item.locale;

        String name;
        if (showCountry) {
            // The country name is given in the device's default locale. A language-only locale has
            // no country, so it yields an empty name.
            name = loc.getDisplayCountry();
        } else {
            loc.getLanguage();
            // The language is named in its own locale, then lowercased and capitalized word by
            // word, so "español" becomes "Español". nonNullOr turns a null name into an empty
            // string before lowercasing.
            String lang = loc.getDisplayLanguage(loc);
            lang = AppUtils.nonNullOr(lang,"");
            name = WordUtils.capitalize(lang.toLowerCase());
        }

        nameText.setText(name);

        boolean enabled = item.isCurrent;

        toggle.setChecked(enabled);
        // INVISIBLE, unlike GONE, keeps the toggle's space in the layout, so rows for non-current
        // locales stay the same size.
        toggle.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}

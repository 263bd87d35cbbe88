/*
 * Shows the available locales in a dialog, using a CountryLoader view model whose input is the
 * "langKey" argument, and reports the locale the user picks. The base ViewModelDialog takes the
 * input, view-model class, scope and adapter from the overrides here. The adapter gets this dialog
 * as its consumer, so a picked row comes back through accept.
 */
package app.language.picker;

import androidx.recyclerview.widget.RecyclerView;

import app.checklist.CountryCheckAdapter;
import app.dialog.ViewModelDialog;
import app.locale2.CountryLoader;
import app.support.TripHelper;

import java.util.ArrayList;

import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

public class LanguageDialog extends ViewModelDialog<String, LocaleItem, ArrayList<LocaleItem>, CountryLoader, CountryCheckAdapter, RecyclerView> {
    @Override
    public final Object getViewModelInput() {
        // The "langKey" argument becomes the loader's input, with "" as the default.
        return TripHelper.getStringOrDefault("langKey", "", getArguments());
    }

    @Override
    public final Class getViewModelClass() {
        return CountryLoader.class;
    }

    @Override
    public final boolean usesActivityScope() {
        return false;
    }

    @Override
    public final BaseListAdapter createAdapter(Consumer2 consumer2) {
        return new CountryCheckAdapter(true, (ViewModelDialog) consumer2);
    }

    @Override
    public final void accept(Object item) {
        LocaleItem localeItem = (LocaleItem) item;
        LocaleItem localeItem2 = localeItem;
        // If both the parent fragment and the activity listen, only the parent fragment is told.
        // If neither listens, the choice is dropped, but the dialog still closes.
        if (getParentFragment() instanceof LanguageSelectionListener) {
            ((LanguageSelectionListener) getParentFragment()).onLanguageSelected(localeItem2.locale);
        } else if (getActivity() instanceof LanguageSelectionListener) {
            ((LanguageSelectionListener) getActivity()).onLanguageSelected(localeItem2.locale);
        }
        dismiss();
    }
}

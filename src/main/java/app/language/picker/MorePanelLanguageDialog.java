/*
 * A language picker backed by a LanguageLoader view model. Its input is a CountryKey built from
 * the "langKey" argument and a flag that is true unless the host activity is a
 * MorePanelListActivity. On top of the base dialog's loading, onViewCreated sends a new CountryKey
 * to the view model's live data as a DispatchTask on the image thread. A picked LocaleItem goes to
 * the parent fragment if it listens, otherwise to the activity, and then the dialog closes.
 */
package app.language.picker;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.checklist.CountryCheckAdapter;
import app.dialog.ViewModelDialog;
import app.locale2.CountryKey;
import app.locale2.LanguageLoader;
import app.prefs.DispatchTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.task2.ContextTask;

import com.velbevik.view.more.MorePanelListActivity;

import java.util.ArrayList;

import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

public class MorePanelLanguageDialog extends ViewModelDialog<CountryKey, LocaleItem, ArrayList<LocaleItem>, LanguageLoader, CountryCheckAdapter, RecyclerView> {
    @Override
    public final Object getViewModelInput() {
        return new CountryKey(!(getActivity() instanceof MorePanelListActivity), TripHelper.getStringOrDefault("langKey", "", getArguments()));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Built with the same rule as getViewModelInput, so both paths carry the same key.
        CountryKey countryKey = new CountryKey(!(getActivity() instanceof MorePanelListActivity), TripHelper.getStringOrDefault("langKey", "", getArguments()));
        ContextTask contextTask = (ContextTask) this.viewModel.liveData;
        contextTask.getClass();
        TaskExecutor.runOnImageThread(new DispatchTask(contextTask, countryKey, 13));
    }

    @Override
    public final Class getViewModelClass() {
        return LanguageLoader.class;
    }

    @Override
    public final boolean usesActivityScope() {
        return false;
    }

    @Override
    public final BaseListAdapter createAdapter(Consumer2 consumer2) {
        // This false, against true in LanguageDialog, is the only difference between the two
        // pickers' adapters.
        return new CountryCheckAdapter(false, (ViewModelDialog) consumer2);
    }

    @Override
    public final void accept(Object item) {
        LocaleItem localeItem = (LocaleItem) item;
        LocaleItem localeItem2 = localeItem;
        if (getParentFragment() instanceof LanguageSelectionListener) {
            ((LanguageSelectionListener) getParentFragment()).onLanguageSelected(localeItem2.locale);
        } else if (getActivity() instanceof LanguageSelectionListener) {
            ((LanguageSelectionListener) getActivity()).onLanguageSelected(localeItem2.locale);
        }
        dismiss();
    }
}

package app.login3;

import androidx.fragment.app.FragmentActivity;

import app.support.TripHelper;
import app.ui.StringCallback;
import session.SessionViewModel;
import ui.FormObserver;

/**
 * Puts the e-mail that the activity's sign-in session publishes into a login form, for as long as
 * the form's fragment keeps it; the fragment detaches the observer in onDestroy.
 */
public final class SessionFormBinder {
    public StringCallback owner;
    public SessionViewModel viewModel;
    public FormObserver observer;

    public SessionFormBinder(StringCallback form, FragmentActivity activity) {
        this.owner = form;
        this.viewModel = TripHelper.getViewModelForActivity(SessionViewModel.class, activity);
        this.observer = new FormObserver(form);
        this.viewModel.getLiveData(false).observe(activity, this.observer);
    }
}

/*
 * A dialog that inflates the journal album layout and, once its view exists, subscribes a
 * SwitchObserver to the list live data taken from the activity-scoped ViewModelFactory. onDestroy
 * removes that subscription and clears both references.
 */
package journal5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.dialog.BaseAlertDialogFragment;
import app.dispatch7.SwitchObserver;
import app.support.TripHelper;
import app.viewmodel11.ListViewModel;
import app.viewmodel11.ViewModelFactory;
import viewmodel.LiveDataViewModel;

import com.globus.avalon.guides.R;

public class JournalAlbumDialog extends BaseAlertDialogFragment {

    public ViewModelFactory viewModelFactory;
    /**
     * Created with the dialog and nulled in onDestroy, so the same instance is observed and later
     * removed.
     */
    public SwitchObserver observer = new SwitchObserver(this, 5);


    public JournalAlbumDialog(){
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.journal_album_dialog, container, false);

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The observation below uses the activity as lifecycle owner and would outlive this
        // dialog, so it is removed here explicitly before the references are dropped.
        LiveDataViewModel.removeViewModelObserverSafely(viewModelFactory,observer);
        viewModelFactory = null;
        observer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwitchObserver observer = this.observer;


        FragmentActivity activity = getActivity();
        ViewModelFactory viewModelFactory = (ViewModelFactory) TripHelper.getViewModelForActivity(ViewModelFactory.class,activity);

        ListViewModel viewModel = (ListViewModel) viewModelFactory.getLiveData(true);
        // The activity is the lifecycle owner, so the subscription is tied to the activity rather
        // than to this dialog's view.
        viewModel.observe(activity, observer);

        // Stored only after observing, so onDestroy removes the observer from the same factory it
        // was added to.
        this.viewModelFactory = viewModelFactory;
    }
}

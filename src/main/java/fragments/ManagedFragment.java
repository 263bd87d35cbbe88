/*
 * Fragment base holding one DialogItineraryNameBinding subscription. It is opened in onViewCreated
 * with a SwitchObserver bound to this fragment and released in onDestroy; subclasses implement
 * onDataReceived.
 */
package fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dispatch6.DialogItineraryNameBinding;
import app.dispatch7.SwitchObserver;
import app.event.EventMessage;

public abstract class ManagedFragment extends BaseFragment {
    public DialogItineraryNameBinding subscription;

    public abstract void onDataReceived(EventMessage event);

    @Override
    public void onDestroy() {
        super.onDestroy();

        DialogItineraryNameBinding.unsubscribe(subscription);
        subscription = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribe();
    }

    /**
     * Any existing subscription is released first, so repeated calls, such as one per view
     * creation, leave only one active.
     */
    public void subscribe() {
        if (subscription != null) {
            DialogItineraryNameBinding.unsubscribe(subscription);
        }

        subscription = DialogItineraryNameBinding.createSubscription(new SwitchObserver(this, 15), getActivity());
    }
}

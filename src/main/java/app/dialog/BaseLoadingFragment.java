package app.dialog;

import android.os.Bundle;
import android.view.View;

import app.dispatch6.DialogItineraryNameBinding;
import app.guide.task.LiveDataObserver;
import app.event.EventMessage;

/**
 * The loader is created on every onViewCreated, releasing any previous one, and released in onDestroy. Results arrive
 * through onResult.
 */
public abstract class BaseLoadingFragment extends LocationDialog {
    public DialogItineraryNameBinding loader;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is still null here if no view was ever created.
        DialogItineraryNameBinding.release(loader);
        loader = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DialogItineraryNameBinding.release(loader);
        loader = DialogItineraryNameBinding.create(new LiveDataObserver(this, 2), getActivity());
    }

    public abstract void onResult(EventMessage msg);
}

/*
 * Handles the result of a place-details fetch started from a prediction row. Each row holder built
 * by PlaceAutocompleteAdapter gets one of these, tied to the adapter, so it reads the adapter's
 * binding as it is when the task ends. On success it hides the view group that publishResults
 * shows for results and closes the soft keyboard. It then writes the place's display name into the
 * search field with the search watcher detached. Finally it passes the place and the dialog's
 * session id to a PlaceSelectionListener and dismisses the dialog.
 */
package autocomplete;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TextChangeListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.velbevik.view.component.EditTextFrameLayout;

import app.dispatch2.TaggedDelegate;
import app.dispatch6.TaskHolder;
import places.PlaceSearchDialog;
import places.PlaceSelectionListener;

public final class FetchPlaceCompleteListener implements OnCompleteListener<FetchPlaceResponse> {

    public final PlaceAutocompleteAdapter adapter;

    public FetchPlaceCompleteListener(PlaceAutocompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onComplete(@NonNull Task<FetchPlaceResponse> task) {
        final Place place;
        // onDetachedFromRecyclerView sets binding to null, so a fetch that finishes after detach
        // changes no views.
        if (adapter.binding == null) {
            return;
        }
        // A failed task or a null result leaves the views, the keyboard and the dialog as they
        // are.
        if (task.isSuccessful() && task.getResult() != null) {
            PlaceSearchViews binding = adapter.binding;
            place = task.getResult().getPlace();
            TaskHolder uxHolder = (TaskHolder) binding.second;
            uxHolder.setVisibilityAll(View.GONE);

            // Hide the soft keyboard
            View searchField = (EditTextFrameLayout) ((TaskHolder) binding.second).secondary;
            Context context = searchField.getContext();
            InputMethodManager manager;
            if (context == null) {
                manager = null;
            } else {
                manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (manager != null) {
                manager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            }

            // Show the chosen name without triggering a new search
            String displayName = place.getDisplayName();
            EditTextFrameLayout editLayout = (EditTextFrameLayout) uxHolder.secondary;
            // Removing the watcher before setInputText keeps the programmatic text change from
            // reaching it, so choosing a place does not start a new autocomplete query.
            TextChangeListener textWatcher = (TextChangeListener) binding.first.quaternary;
            // The same presenter watcher must be re-added afterwards, or later typing no
            // longer triggers searches.
            editLayout.editText.removeTextChangedListener(textWatcher);
            ((EditTextFrameLayout) uxHolder.secondary).setInputText(displayName);
            ((EditTextFrameLayout) uxHolder.secondary).addTextChangedListener((TextChangeListener) binding.first.quaternary);

            // When tertiary holds no delegate, no listener is called and the dialog stays open.
            TaggedDelegate callbackHolder = (TaggedDelegate) binding.first.tertiary;
            if (callbackHolder != null) {
                PlaceSearchDialog dialog = (PlaceSearchDialog) callbackHolder.target;
                // The parent fragment is checked first, so when both it and the activity implement
                // the listener only the fragment is told; when neither does, the dialog is still
                // dismissed.
                if (dialog.getParentFragment() instanceof PlaceSelectionListener) {
                    ((PlaceSelectionListener) dialog.getParentFragment()).onPlaceSelected(dialog.sessionId, place);
                } else if (dialog.getActivity() instanceof PlaceSelectionListener) {
                    ((PlaceSelectionListener) dialog.getActivity()).onPlaceSelected(dialog.sessionId, place);
                }
                dialog.dismiss();
            }
        } else {
            task.getException();
        }
    }
}

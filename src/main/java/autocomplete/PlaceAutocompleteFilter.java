/*
 * Runs autocomplete filtering in one of two modes fixed by the constructor: mode 0 fills a
 * PlaceAutocompleteAdapter with place predictions, and mode 1 feeds cursors to a
 * SearchSuggestionsAdapter. As with any android.widget.Filter, performFiltering runs on a worker
 * thread and its FilterResults go to publishResults on the UI thread, so mode 0 can block on the
 * Places task while the UI stays responsive. In mode 0, predictions become PlacePrediction
 * objects, and publishResults swaps them into the adapter and shows or hides the results group.
 * Mode 1 queries only while the adapter's view is visible and swaps the cursor only when a new one
 * arrives.
 */
package autocomplete;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchSuggestionsAdapter;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.dispatch6.MultiRoleAdapter;
import app.dispatch6.TaskHolder;

public final class PlaceAutocompleteFilter extends Filter {

    // 0: place predictions, 1: cursor suggestions
    public final int mode;
    /**
     * The adapter that receives results; it is cast to the mode's adapter type on each use.
     */
    public Filterable owner;

    public PlaceAutocompleteFilter(PlaceAutocompleteAdapter adapter) {
        mode = 0;
        this.owner = adapter;
    }

    /**
     * owner stays null here, so it must be assigned before any filtering or conversion in mode 1.
     */
    public PlaceAutocompleteFilter() {
        mode = 1;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        switch (mode) {
            case 0:
                // Filter's default returns the result's toString, which for a PlacePrediction is
                // its primaryText.
                return super.convertResultToString(resultValue);
            case 1:
                return ((SearchSuggestionsAdapter) owner).c((Cursor) resultValue);
            default:
                return super.convertResultToString(resultValue);
        }
    }

    @NonNull
    @Override
    public final FilterResults performFiltering(@Nullable CharSequence constraint) {
        switch (mode) {
            case 0:
                PlaceAutocompleteAdapter adapter = (PlaceAutocompleteAdapter) owner;
                FilterResults filterResults = new FilterResults();
                // With a null constraint the results keep count 0 and null values, so
                // publishResults keeps the old predictions list but hides the results group.
                if (constraint == null) {
                    return filterResults;
                }
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setSessionToken(adapter.sessionToken)
                        .setQuery(constraint.toString())
                        .build();
                Context context = adapter.context;
                // The client is created lazily, also after detach has cleared it, using the
                // adapter's current context.
                if (adapter.placesClient == null) {
                    adapter.placesClient = Places.createClient(context);
                }
                Task<FindAutocompletePredictionsResponse> task = adapter.placesClient.findAutocompletePredictions(request);
                try {
                    // await blocks this worker thread for at most 60 seconds. Every exception is
                    // swallowed and the outcome is read from isSuccessful instead, which is false
                    // for a failed or unfinished task, so a timeout yields an empty list.
                    Tasks.await(task, 60, TimeUnit.SECONDS);
                } catch (ExecutionException ignored) {
                } catch (InterruptedException ignored) {
                } catch (TimeoutException ignored) {
                }
                ArrayList<PlacePrediction> predictions = new ArrayList<>();
                if (task.isSuccessful()) {
                    FindAutocompletePredictionsResponse result = task.getResult();
                    if (result != null) {
                        for (AutocompletePrediction prediction : result.getAutocompletePredictions()) {
                            String placeId = prediction.getPlaceId();
                            // The styled texts are turned into plain Strings before they are
                            // stored, so rows receive the characters only.
                            String primaryText = prediction.getPrimaryText(adapter.boldStyle).toString();
                            String secondaryText = prediction.getSecondaryText(adapter.boldStyle).toString();
                            PlacePrediction placePrediction = new PlacePrediction();
                            placePrediction.placeId = placeId;
                            placePrediction.secondaryText = secondaryText;
                            placePrediction.primaryText = primaryText;
                            predictions.add(placePrediction);
                        }
                    }
                }
                // The adapter's list is replaced, even when empty, and the adapter notified later
                // in publishResults on the UI thread.
                filterResults.values = predictions;
                filterResults.count = predictions.size();
                return filterResults;
            case 1:
                SearchSuggestionsAdapter cursorAdapter = (SearchSuggestionsAdapter) owner;
                // A query runs only when R is visible and its window is visible; otherwise the
                // cursor stays null and empty results are returned.
                View view = cursorAdapter.R;
                if (constraint == null) {
                    // A null constraint is queried as the empty string rather than skipped.
                    constraint = "";
                }
                CharSequence constraintCharSequence = constraint;
                String filterString = constraintCharSequence.toString();
                Cursor cursor = null;
                if (view.getVisibility() == View.VISIBLE && view.getWindowVisibility() == View.VISIBLE) {
                    try {
                        cursor = cursorAdapter.g(cursorAdapter.T, filterString);
                        if (cursor != null) {
                            // Result deliberately ignored
                            cursor.getCount();
                        }
                    } catch (RuntimeException e) {
                        // Any RuntimeException from the query or the count closes whatever cursor
                        // was opened and reports no results, so no half-read cursor reaches
                        // publishResults.
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = null;
                    }
                }
                FilterResults results = new FilterResults();
                if (cursor != null) {
                    results.count = cursor.getCount();
                    results.values = cursor;
                } else {
                    results.count = 0;
                    results.values = null;
                }
                return results;
            default:
                return null;
        }
    }

    @Override
    public final void publishResults(final CharSequence constraint, FilterResults results) {
        switch (mode) {
            case 0:
                boolean showing;
                PlaceAutocompleteAdapter adapter = (PlaceAutocompleteAdapter) owner;
                // New results replace the adapter's list and notify it, even when empty. This
                // happens before the binding check, so rows update even after detach.
                if (results != null && results.values != null) {
                    adapter.predictions = (ArrayList<PlacePrediction>) results.values;
                    adapter.notifyDataSetChanged();
                }
                PlaceSearchViews binding = adapter.binding;
                if (binding == null) {
                    return;
                }
                // Example: three predictions give count 3 and show the group; an empty list or a
                // null constraint gives count 0 and hides it.
                if (results != null && results.count > 0) {
                    showing = true;
                } else {
                    showing = false;
                }
                TaskHolder uxHolder = (TaskHolder) binding.second;
                TaskHolder listHolder = (TaskHolder) binding.first;
                if (showing) {
                    // Visibility changes only when the list root disagrees with the outcome; a
                    // root left INVISIBLE is changed by neither branch.
                    if (((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) uxHolder.quaternary).root).getVisibility() == View.GONE) {
                        uxHolder.setVisibilityAll(View.VISIBLE);
                    }
                } else if (((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) uxHolder.quaternary).root).getVisibility() == View.VISIBLE) {
                    uxHolder.setVisibilityAll(View.GONE);
                }
                return;
            case 1:
                SearchSuggestionsAdapter cursorOwner = (SearchSuggestionsAdapter) owner;
                Cursor oldCursor = cursorOwner.getCursor();
                Object values = results.values;
                // A null value, from a hidden view or a failed query, keeps the current cursor,
                // and the same cursor object is not passed to b again.
                if (values != null && values != oldCursor) {
                    Cursor newCursor = (Cursor) values;
                    ((SearchSuggestionsAdapter) cursorOwner).b(newCursor);
                }
                return;
            default:
        }
    }
}

/*
 * Observer used by PoiSearchFragment for two live-data sources, selected by kind. Kind 0 takes
 * StateFlags and re-runs scheduleSearch with the fragment's current query. Any other kind takes an
 * IntKey and, when its value is 1 and the fragment is available, moves focus to the search field
 * and shows the keyboard.
 */
package app.poi.search;

import android.widget.EditText;

import androidx.lifecycle.Observer;

import app.state.StateFlags;

import app.store.IntKey;

import app.support.TripHelper;

import app.util3.AppUtils;

public final class SearchObserver implements Observer {
    public final int kind;
    public final PoiSearchFragment target;

    public SearchObserver(PoiSearchFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0: {
                StateFlags state = (StateFlags) object;
                PoiSearchFragment fragment = this.target;
                // A null state is ignored, so only a real state change triggers another search.
                if (state == null) {
                    fragment.getClass();
                    return;
                } else {
                    // Passing the stored query back in restarts the debounce, so the text already
                    // typed is searched again against the new state.
                    fragment.scheduleSearch(fragment.query);
                    return;
                }
            }
            default: {
                IntKey state = (IntKey) object;
                PoiSearchFragment fragment = this.target;
                fragment.getClass();
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    if (state == null) {
                        return;
                    }
                    // Only value 1 moves focus here; StreetSearchFragment's observer
                    // (FragmentObserver kind 9) reacts to value 2 instead.
                    if (state.value == 1) {
                        EditText editText = fragment.searchEditText;
                        // Focus is requested in both normal and touch mode before
                        // AppUtils.focusAndShowKeyboard runs.
                        editText.requestFocus();
                        editText.requestFocusFromTouch();
                        AppUtils.focusAndShowKeyboard(fragment.searchEditText);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}

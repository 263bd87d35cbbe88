package app.parcel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.dialog.ObservableState;

/**
 * Loads the rows of a list screen in the background and shows them in its adapter. A subclass
 * sets {@link #state} (an ObservableState whose refresh calls {@link #loadList()} off the main
 * thread and publishes the rows) and {@link #observer} (which hands the published rows to
 * {@link #adapter}), and writes {@link #loadItems()} or {@link #queryItems(Object)}.
 */
public abstract class ListHolder {

    public ObservableState state;
    public Observer observer;
    /** The adapter the rows are shown in; set by {@link #attach}. */
    public Object adapter;
    public RecyclerView recyclerView;

    /** Reads the rows; runs on a background thread. Without a constraint of its own: queryItems(null). */
    public ArrayList loadItems() {
        return queryItems(null);
    }

    /** Reads the rows for a constraint (search text, filter flag, id); runs on a background thread. */
    public ArrayList queryItems(Object constraint) {
        return new ArrayList();
    }

    /** Sets up the list view (layout, dividers) before the adapter is shown in it. */
    public void decorate(RecyclerView recycler) {
    }

    /** Called on the main thread once the adapter has shown a new list. */
    public void refresh() {
    }

    public ArrayList loadList() {
        return loadItems();
    }

    /** Background entry of the jobs that reload the list for a constraint. */
    public Object execute(Object argument) {
        return queryItems(argument);
    }

    /** Shows the adapter in the list view and follows the published rows for the owner's lifetime. */
    @SuppressWarnings("unchecked")
    public void attach(Object adapter, RecyclerView list, LifecycleOwner owner) {
        this.adapter = adapter;
        this.recyclerView = list;
        if (list != null) {
            decorate(list);
        }
        if (list != null && adapter instanceof RecyclerView.Adapter) {
            list.setAdapter((RecyclerView.Adapter) adapter);
        }
        if (state != null) {
            if (observer != null && owner != null) {
                ((LiveData<Object>) (Object) state.liveData).observe(owner, observer);
            }
        }
    }

    /** (Re)loads the rows in the background; they reach the adapter through the observer. */
    public void load(Boolean force) {
        if (state != null) {
            state.pending = true;
            state.scheduleRefresh();
        }
    }

    /** Reloads the rows for a constraint (an id, a key); queryItems receives it in the background. */
    public void load(Object constraint) {
        if (state != null) {
            state.pending = true;
            state.scheduleUpdate(constraint);
        }
    }

    /** Reloads for a new search text, which queryItems receives as its constraint. */
    public void search(String query) {
        load((Object) query);
    }

    public void setValue(boolean force) {
        load(force);
    }

    public void release() {
        destroy();
    }

    /** Stops following the rows and lets go of the adapter and the list view. */
    @SuppressWarnings("unchecked")
    public void destroy() {
        if (state != null && observer != null) {
            ((LiveData<Object>) (Object) state.liveData).removeObserver(observer);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
    }

    /** Called once the adapter has taken a new list: the load is no longer pending. */
    public void clear() {
        if (state != null) {
            state.pending = false;
        }
        refresh();
    }
}

package app.trip2;

import android.view.View;
import android.widget.TextView;

import com.velbevik.view.component.list.LinearLayoutListView;
import com.velbevik.view.component.waiting.StaticDotProgressView;

import java.util.List;

import app.list2.DiffListAdapter;

/**
 * Runs once a grown page of a travellers list is committed (kind 4): the progress dots stop and
 * the "view more" button comes back only while rows are still left to show.
 */
public final class PageCommitCallback implements Runnable {
    public final LinearLayoutListView list;
    public final DiffListAdapter adapter;
    public final List allItems;
    public final TextView moreButton;
    public final StaticDotProgressView progress;
    public final int kind;

    public PageCommitCallback(LinearLayoutListView list, DiffListAdapter adapter, List allItems, TextView moreButton,
            StaticDotProgressView progress, int kind) {
        this.list = list;
        this.adapter = adapter;
        this.allItems = allItems;
        this.moreButton = moreButton;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public void run() {
        progress.deactivate();
        progress.setVisibility(View.GONE);
        moreButton.setVisibility(adapter.getItemCount() < allItems.size() ? View.VISIBLE : View.GONE);
    }
}

/*
 * Caches the views of a tagged row. The constructor looks up the tag and other-user flexbox
 * layouts, the content, description, start-time and edit views by id. It also wraps the root view
 * in a MultiDispatchCallback and a GuideTranslation of kind 1, and keeps the PoiDetailListener it
 * is given. The counters, Futures and visitId start at their defaults and are left for binding
 * code to set.
 */
package app.tasks2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;

import app.dispatch6.MultiDispatchCallback;
import app.guide.poi.PoiDetailListener;

import app.guide.GuideTranslation;

import java.util.concurrent.Future;

public final class TagsViewHolder extends RecyclerView.ViewHolder {
    public final View contentLayout;
    public final GuideTranslation avatarLoader;

    public final PoiDetailListener callbacks;
    public final FlexboxLayout tagsLayout;
    public int loadedCount;
    public final MultiDispatchCallback viewBinder;
    public final FlexboxLayout otherUsersLayout;
    public Future pendingLoad;
    /** Itinerary day list (DayVisitAdapter): the header block, the visit, its click task and views. */
    public GuideTranslation headerBinding;
    public int visitId;
    public Future clickTask;
    public View descriptionView;
    public View scheduleView;
    public View editView;

    public TagsViewHolder(View view, PoiDetailListener poiDetailListener) {
        super(view);
        this.callbacks = poiDetailListener;
        this.viewBinder = new MultiDispatchCallback(view);
        this.tagsLayout = (FlexboxLayout) view.findViewById(R.id.tagFL);
        this.contentLayout = view.findViewById(R.id.contentLayoutLL);
        this.otherUsersLayout = (FlexboxLayout) view.findViewById(R.id.otherUserFL);
        this.avatarLoader = new GuideTranslation(view, 1);
        // Starts as the same GuideTranslation object as avatarLoader. Unlike avatarLoader it is
        // not final, so later code may replace it.
        this.headerBinding = this.avatarLoader;
        this.descriptionView = view.findViewById(R.id.descriptionTV);
        this.scheduleView = view.findViewById(R.id.startTimeLL);
        this.editView = view.findViewById(R.id.editBtn);
    }
}

/*
 * Forwards every TripTag passed to accept to a new kind 0 GuideTask on TaskExecutor's IO thread,
 * with this consumer reaching the owning dialog.
 */
package app.guide.task;

import app.category.CategoryItemSource;
import app.tags.TripTag;
import app.task.TaskExecutor;

public final class TipItemConsumer implements CategoryItemSource {

    public final TipFilterDialog dialog;

    public TipItemConsumer(TipFilterDialog tipFilterDialog) {
        this.dialog = tipFilterDialog;
    }

    @Override
    public final void accept(Object obj) {
        TaskExecutor.runOnIoThread(new GuideTask(this, (TripTag) obj, 0));
    }
}

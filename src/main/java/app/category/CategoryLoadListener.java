/*
 * Consumer for category rows: accept casts the item to PlaceholderItem and runs a DispatchTask on
 * the IO thread, with code 14 for kind 0 and code 25 for any other kind.
 */
package app.category;

import app.placeholder.PlaceholderItem;
import app.prefs.DispatchTask;
import app.task.TaskExecutor;

public final class CategoryLoadListener implements CategoryItemSource {
    /**
     * Decides which task code accept passes to DispatchTask.
     */
    public final int kind;
    public final CategoryListFragment owner;

    public CategoryLoadListener(CategoryListFragment categoryListFragment, int i) {
        this.kind = i;
        this.owner = categoryListFragment;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                TaskExecutor.runOnIoThread(new DispatchTask(this, (PlaceholderItem) obj, 14));
                return;
            }
            default: {
                TaskExecutor.runOnIoThread(new DispatchTask(this, (PlaceholderItem) obj, 25));
                return;
            }
        }
    }
}

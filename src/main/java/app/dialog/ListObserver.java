/*
 * LiveData for a ListDialog whose constructor queues a GuideTask with code 1 on the image thread,
 * so loading begins as soon as it is created.
 */
package app.dialog;

import app.task.TaskExecutor;
import data.live.GatedMutableLiveData;

public final class ListObserver extends GatedMutableLiveData {
    public final ListDialog listDialog;

    public ListObserver(ListDialog listDialog) {
        this.listDialog = listDialog;
        TaskExecutor.runOnImageThread(new GuideTask(this, 1));
    }
}

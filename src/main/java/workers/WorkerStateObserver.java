/*
 * Narrows a list of WorkInfo down to one tracked work item and forwards it to a delegate. lastTags
 * remembers the tag set of the tracked item. On each change it looks for a candidate work whose
 * tags include all of lastTags, and if none is found it falls back to the active travel work. A
 * succeeded item is forwarded, then tracking moves to any newly active work, or forwarding stops
 * if there is none.
 */
package workers;

import androidx.lifecycle.Observer;

import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.velbevik.workers.travel.TravelWorker;


import androidx.work.WorkInfo;
import app.util3.AppUtils;

import java.util.Set;
import java.util.List;

/**
 * 클래스명 : WorkerStateObserver.java
 */

public final class WorkerStateObserver implements Observer<List<WorkInfo>> {

    /**
     * Null means nothing is tracked. It is cleared on an empty list and when tracked work
     * succeeds.
     */
    public Set lastTags;
    public final Observer delegate;

    public WorkerStateObserver(Observer delegate) {
        this.lastTags = null;
        this.delegate = delegate;
    }

    @Override
    public void onChanged(List<WorkInfo> workInfo) {
        // A null or empty list drops tracking and sends nothing to the delegate.
        if (AppUtils.isNullOrEmpty(workInfo)) {
            lastTags = null;
        } else {
            WorkInfo finishedInstance = null;
            if (lastTags != null
                    && !lastTags.isEmpty()
                    && !AppUtils.isNullOrEmpty(workInfo)) {
                for (WorkInfo info : workInfo) {
                    java.util.Set tags = info.getTags();
                    // Only works carrying either of the two BaseWorker tags built here are
                    // candidates, and the first one whose tags contain every tracked tag wins.
                    if (tags.contains(BaseWorker.getWorkTag(2009, TravelWorker.class))
                            || tags.contains(BaseWorker.getWorkTag(2020, DownloadWorker.class))) {
                        if (tags.containsAll(lastTags)) {
                            finishedInstance = info;
                            break;
                        }
                    }
                }
                // If the tracked tags match no candidate, the active travel work is used instead.
                if (finishedInstance == null) {
                    finishedInstance = BaseWorker.findActiveTravelWork(workInfo);
                }
            }

            if (finishedInstance != null) {
                WorkInfo.State state = finishedInstance.getState();
                String tag = finishedInstance.getTags().iterator().next();
                state.name();
                // A success is forwarded at once, and the list is searched again so later work is
                // reported in the same call. For example, if A succeeded and the search returns B,
                // the delegate gets A and then B, and lastTags becomes B's tags.
                if (state == WorkInfo.State.SUCCEEDED) {
                    lastTags = null;
                    delegate.onChanged(finishedInstance);
                    // 그리고 최근 완료 이후 새로 활성상태로 된 것이 있다면 바로 보내주자
                    finishedInstance = BaseWorker.findActiveTravelWork(workInfo);
                    if (finishedInstance != null) {
                        java.util.Set tags = finishedInstance.getTags();
                        String tag2 = (String) tags.iterator().next();
                        finishedInstance.getState().name();
                        lastTags = tags;
                    } else {
                        return;
                    }
                }
            } else {
                // With nothing tracked, tracking starts on the active travel work if one is found;
                // otherwise nothing is sent.
                finishedInstance = BaseWorker.findActiveTravelWork(workInfo);
                if (finishedInstance != null) {
                    java.util.Set tags = finishedInstance.getTags();
                    String tag = (String) tags.iterator().next();
                    finishedInstance.getState().name();
                    lastTags = tags;
                } else {
                    return;
                }
            }

            String tag = finishedInstance.getTags().iterator().next();
            WorkInfo.State state = finishedInstance.getState();
            state.name();
            // Tracked work that has not succeeded is forwarded on every change, so the delegate
            // sees each of its intermediate states.
            delegate.onChanged(finishedInstance);
        }
    }
}

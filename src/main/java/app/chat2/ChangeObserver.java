/*
 * Routes a LiveData change to ChatViewModel.buildMessageList, and kind says which source fired.
 * Kinds 0 and 1 (user profiles and voyage group) rebuild with snap false. Any other kind (the
 * message list) rebuilds with snap true, which turns on upload retries and local image cleanup.
 */
package app.chat2;

import androidx.lifecycle.Observer;

import search2.PoiCache;
import search2.ResultList;
import app.chat4.VoyageGroup;

public final class ChangeObserver implements Observer {
    public final int kind;
    public final ChatViewModel viewModel;

    public ChangeObserver(ChatViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object object) {
        ChatViewModel model;
        switch (this.kind) {
            case 0: {
                model = this.viewModel;
                PoiCache poiCache = (PoiCache) object;
                // The changed value is only cast here; the rebuild rereads every source from the
                // view model and passes the model's current initialLoad.
                model.buildMessageList(false, model.initialLoad, false);
                return;
            }
            case 1: {
                model = this.viewModel;
                VoyageGroup voyageGroup = (VoyageGroup) object;
                model.buildMessageList(false, model.initialLoad, false);
                return;
            }
            default: {
                model = this.viewModel;
                ResultList resultList = (ResultList) object;
                model.buildMessageList(true, model.initialLoad, false);
            }
        }
    }
}

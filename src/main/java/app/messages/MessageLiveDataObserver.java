/*
 * Relays LiveData changes to MessageListViewModel.buildMessageList. Mode 0 is used for group
 * changes and builds with append false. Any other mode is used for message result changes and
 * builds with append true. The value is only cast and not read, so a value of the wrong type
 * throws ClassCastException.
 */
package app.messages;

import androidx.lifecycle.Observer;

import app.chat4.NamedGroup;
import search2.ResultList;

public final class MessageLiveDataObserver implements Observer {
    public final int mode;
    public final MessageListViewModel holder;

    public MessageLiveDataObserver(MessageListViewModel holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onChanged(Object value) {
        MessageListViewModel viewModel = this.holder;

        switch (this.mode) {
            default:
                ResultList results = (ResultList) value;
                // The view model's initialized flag is passed on as updateTimers; reloadArticles
                // is always false here.
                viewModel.buildMessageList(true, viewModel.initialized, false);
                break;
            case 0:
                NamedGroup group = (NamedGroup) value;
                viewModel.buildMessageList(false, viewModel.initialized, false);
        }

    }
}

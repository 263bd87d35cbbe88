package app.guide.ui;

import app.guide.TalbeVo;

import ui.listadapter.Consumer2;

/**
 * Forwards document clicks to the dialog. The item must be a TalbeVo or the cast throws.
 */
public final class DocumentClickForwarder implements Consumer2 {
    public final TripDocumentsDialog callback;

    public DocumentClickForwarder(TripDocumentsDialog callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void accept(Object item) {
        TalbeVo document = (TalbeVo) item;
        this.callback.onItemClick(document);
    }
}

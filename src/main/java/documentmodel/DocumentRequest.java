package documentmodel;

import java.util.ArrayList;

/**
 * What the documents list shows: the documents handed to it (list mode) or the trip's documents,
 * and whether they can be edited.
 */
public final class DocumentRequest {
    public final boolean editMode;
    public final boolean listMode;
    public final ArrayList documents;

    public DocumentRequest(boolean editMode, boolean listMode, ArrayList documents) {
        this.editMode = editMode;
        this.listMode = listMode;
        this.documents = documents;
    }
}

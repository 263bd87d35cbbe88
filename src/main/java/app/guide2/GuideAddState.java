package app.guide2;

/**
 * Result of a POI add task.
 */
public final class GuideAddState {
    /**
     * PoiAddTask reads showClosedDialog, then openAddScreen, then checked and needsSave.
     */
    public boolean checked;
    public boolean needsSave;
    public boolean refreshed;
    public boolean openAddScreen;
    public boolean showClosedDialog;
}

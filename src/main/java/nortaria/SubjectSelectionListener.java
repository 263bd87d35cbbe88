package nortaria;

/**
 * Callback receiving the chosen category id, its subject and a flag.
 */
public interface SubjectSelectionListener {
    void onSubjectSelected(int categoryId,int subjectId, boolean isShowAllCategories);
}

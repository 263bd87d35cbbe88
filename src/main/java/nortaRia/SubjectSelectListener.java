/*
 * Callback that receives the list position chosen in NortaRiaDialog.selectSubject.
 */
package nortaRia;

public interface SubjectSelectListener {
    void onItemSelected(int position);
}

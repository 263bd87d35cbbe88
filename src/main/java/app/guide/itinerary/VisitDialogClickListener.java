/*
 * Click handler for VisitInfoPoiDialog, where the kind picks the action. Kind 0 reports the
 * dialog's visit, subject, position, period type, subject type and picture flag through
 * onItineraryChosen. Any other kind reports the visit id through onItemDeleted or onItemRemoved.
 * The host is the parent fragment if it implements VisitActions, otherwise the activity if it
 * does, and the dialog is dismissed afterwards even when neither does.
 */
package app.guide.itinerary;

import android.view.View;

public final class VisitDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final VisitInfoPoiDialog owner;

    public VisitDialogClickListener(VisitInfoPoiDialog visitInfoPoiDialog, int i) {
        this.kind = i;
        owner = visitInfoPoiDialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                VisitInfoPoiDialog visitInfoPoiDialog = owner;
                // The parent fragment takes precedence; the activity is asked only when the parent
                // is not a VisitActions.
                if (visitInfoPoiDialog.getParentFragment() instanceof VisitActions) {
                    ((VisitActions) visitInfoPoiDialog.getParentFragment()).onItineraryChosen(visitInfoPoiDialog.visitId, visitInfoPoiDialog.currentSubject, visitInfoPoiDialog.currentPosition, visitInfoPoiDialog.periodTypeId, visitInfoPoiDialog.subjectType, visitInfoPoiDialog.hasPicture);
                } else if (visitInfoPoiDialog.getActivity() instanceof VisitActions) {
                    ((VisitActions) visitInfoPoiDialog.getActivity()).onItineraryChosen(visitInfoPoiDialog.visitId, visitInfoPoiDialog.currentSubject, visitInfoPoiDialog.currentPosition, visitInfoPoiDialog.periodTypeId, visitInfoPoiDialog.subjectType, visitInfoPoiDialog.hasPicture);
                }
                // Runs whether or not a host received the callback.
                visitInfoPoiDialog.dismiss();
                return;
            }
            default:
                VisitInfoPoiDialog visitInfoPoiDialog2 = owner;
                // canDeleteVisit picks onItemDeleted. Otherwise onItemRemoved is called.
                if (visitInfoPoiDialog2.canDeleteVisit) {
                    // Same host order as kind 0: parent fragment first, then activity.
                    if (visitInfoPoiDialog2.getParentFragment() instanceof VisitActions) {
                        ((VisitActions) visitInfoPoiDialog2.getParentFragment()).onItemDeleted(visitInfoPoiDialog2.visitId);
                    } else if (visitInfoPoiDialog2.getActivity() instanceof VisitActions) {
                        ((VisitActions) visitInfoPoiDialog2.getActivity()).onItemDeleted(visitInfoPoiDialog2.visitId);
                    }
                } else if (visitInfoPoiDialog2.getParentFragment() instanceof VisitActions) {
                    ((VisitActions) visitInfoPoiDialog2.getParentFragment()).onItemRemoved(visitInfoPoiDialog2.visitId);
                } else if (visitInfoPoiDialog2.getActivity() instanceof VisitActions) {
                    ((VisitActions) visitInfoPoiDialog2.getActivity()).onItemRemoved(visitInfoPoiDialog2.visitId);
                }
                // Dismisses on both the delete and the remove path, even if no host was found.
                visitInfoPoiDialog2.dismiss();
        }
    }
}

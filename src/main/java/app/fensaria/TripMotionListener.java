/*
 * Forwards MotionLayout transition events to one of four screens, and kind fixes both the target's
 * type and the update made. Every callback runs the same per-kind action. Kind 0 recolors
 * FensaRiaActivity for the layout's progress, 1 restores TripCruiseDialog text colors, 2 sets the
 * GuideActivityFragment top-bar alpha, and any other kind sets the RiskAlertWebFragment title
 * lines. Progress comes from the layout's getProgress, except for the status-bar choice that kind
 * 1 makes during a transition change.
 */
package app.fensaria;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.risk.RiskAlertWebFragment;
import app.support.TripHelper;
import app.trip2.TripCruiseDialog;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import androidx.constraintlayout.motion.widget.MotionLayout.TransitionListener;

public final class TripMotionListener implements TransitionListener {
    public final int kind;
    /**
     * This must match kind, because each callback casts it to the type that kind selects and fails
     * with ClassCastException on any other object.
     */
    public final Object target;

    public TripMotionListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((FensaRiaActivity) obj).updateColorsForOffset(motionLayout.getProgress());
                return;
            case 1:
                ((TripCruiseDialog) obj).restoreTextColors();
                return;
            case 2:
                ((GuideActivityFragment) obj).updateTopBarAlpha(motionLayout.getProgress());
                return;
            default:
                ((RiskAlertWebFragment) obj).setTitleMaxLines(motionLayout.getProgress());
                return;
        }
    }

    @Override
    public final void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((FensaRiaActivity) obj).updateColorsForOffset(motionLayout.getProgress());
                return;
            case 1:
                ((TripCruiseDialog) obj).restoreTextColors();
                return;
            case 2:
                ((GuideActivityFragment) obj).updateTopBarAlpha(motionLayout.getProgress());
                return;
            default:
                ((RiskAlertWebFragment) obj).setTitleMaxLines(motionLayout.getProgress());
                return;
        }
    }

    /**
     * Only in this callback does kind 1 do more than restore text colors.
     */
    @Override
    public final void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float f) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((FensaRiaActivity) obj).updateColorsForOffset(motionLayout.getProgress());
                return;
            case 1:
                TripCruiseDialog tripCruiseDialog = (TripCruiseDialog) obj;
                tripCruiseDialog.restoreTextColors();
                // The status-bar argument turns true once the callback's progress passes halfway;
                // for example, f = 0.6 gives true and 0.4 gives false. A dark theme makes it true
                // at any progress.
                TripHelper.applyStatusBarAppearance(tripCruiseDialog.darkTheme || f > 0.5f, true, tripCruiseDialog);
                return;
            case 2:
                ((GuideActivityFragment) obj).updateTopBarAlpha(motionLayout.getProgress());
                return;
            default:
                ((RiskAlertWebFragment) obj).setTitleMaxLines(motionLayout.getProgress());
                return;
        }
    }

    @Override
    public final void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((FensaRiaActivity) obj).updateColorsForOffset(motionLayout.getProgress());
                return;
            case 1:
                ((TripCruiseDialog) obj).restoreTextColors();
                return;
            case 2:
                ((GuideActivityFragment) obj).updateTopBarAlpha(motionLayout.getProgress());
                return;
            default:
                ((RiskAlertWebFragment) obj).setTitleMaxLines(motionLayout.getProgress());
                return;
        }
    }
}

/*
 * Binds the visit switch dialog layout to typed fields. inflate creates it and calls bind, which
 * resolves the close button, delete row, period radio group and POI name by id. bind throws a
 * NullPointerException with the resource name when any of these is missing. The constructor then
 * looks up one more view, the label, straight from the root and without such a check, so a binding
 * built by calling the constructor directly also gets it.
 */
package ui.guidemap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.viewbinding.ViewBinding;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

/** View binding of layout visit_switch_dialog.xml: the visit switch dialog (period choice, delete row) */
public final class VisitSwitchDialogBinding implements ViewBinding {
    public final BorderItemCardView root;
    public final TextViewStyleBase closeButton;
    public final LinearLayout deleteRow;
    public final RadioGroup periodGroup;
    public final TextViewStyleBase poiName;
    /** The "closed on that date" label, shown while the POI is not available on the chosen day. */
    public final TextViewStyleBase unavailableLabel;

    public VisitSwitchDialogBinding(BorderItemCardView root, TextViewStyleBase closeButton, LinearLayout deleteRow, RadioGroup periodGroup, TextViewStyleBase poiName) {
        this.root = root;
        this.closeButton = closeButton;
        this.deleteRow = deleteRow;
        this.periodGroup = periodGroup;
        this.poiName = poiName;
        // The label is looked up here rather than in bind, so it is not required. findViewById
        // returns null when the root has no closeOnDateTV view, and callers must allow for that.
        this.unavailableLabel = root.findViewById(R.id.closeOnDateTV);
    }

    @Override
    public BorderItemCardView getRoot() {
        return root;
    }

    public static VisitSwitchDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VisitSwitchDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the dialog root itself for bind. Attaching
        // afterwards needs a non-null parent.
        View view = inflater.inflate(R.layout.visit_switch_dialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static VisitSwitchDialogBinding bind(View view) {
        TextViewStyleBase closeButton = view.findViewById(R.id.closedBtn2);
        if (closeButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.closedBtn2));
        }
        LinearLayout deleteRow = view.findViewById(R.id.deleteRow);
        if (deleteRow == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.deleteRow));
        }
        RadioGroup periodGroup = view.findViewById(R.id.periodRG);
        if (periodGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.periodRG));
        }
        TextViewStyleBase poiName = view.findViewById(R.id.poiNameTV);
        if (poiName == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.poiNameTV));
        }
        // The cast to BorderItemCardView fails with ClassCastException when the root is another
        // view type.
        return new VisitSwitchDialogBinding((BorderItemCardView) view, closeButton, deleteRow, periodGroup, poiName);
    }
}

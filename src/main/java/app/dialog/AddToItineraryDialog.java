/*
 * Shows a dialog for adding a point of interest to the itinerary. show4 packs the POI id into the
 * arguments and onCreate reads it back. onCreateView inflates the layout and checks each required
 * child before building the binding, and onViewCreated wires the buttons and starts GuideTask on
 * the disk thread. The binding is the state these steps share: it exists from a successful
 * onCreateView until onDestroy clears it, so listeners can only be attached in between.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;

import app.dispatch6.AddToItineraryBinding;
import app.task.TaskExecutor;
import app.ui.action.ClickActionListener;
import app.ui.actions.ClickDispatcher;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

import state.CalendarState;
import androidx.viewbinding.ViewBindings;

public class AddToItineraryDialog extends BaseAlertDialogFragment {

    public AddToItineraryBinding binding;

    /**
     * Read from the ID_POI_KEY argument: -1 if the key is absent, and 0 if the dialog has no
     * arguments at all.
     */
    public int poiId;
    /** The period the POI goes into: set when only one period exists, -1 when one is picked in periodRG. */
    public int count;

    /**
     * The tag passed to show is the class's toString, so every instance uses the same tag.
     */
    public static void show4(int poiId, FragmentManager fragmentManager) {
        AddToItineraryDialog addToItineraryDialog = new AddToItineraryDialog();
        addToItineraryDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle bundle = new Bundle();
        bundle.putInt("facebook-session", 58800);
        bundle.putInt("ID_POI_KEY", poiId);
        addToItineraryDialog.setArguments(bundle);
        addToItineraryDialog.show(fragmentManager, addToItineraryDialog.getClass().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.poiId = args.getInt("ID_POI_KEY", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.add_to_itinerary_dialog, container, false);
        // missingId always names the next view still to be checked, so whichever lookup fails, the
        // exception reports that view's resource name.
        int missingId = R.id.addToTripBtn;
        TextViewStyleBase addToTripBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.addToTripBtn);
        // A missing periodRG breaks out of this block to the outer throw. A missing child of
        // dateInc falls through to the inner throw instead, which names the child from
        // dateIncView's resources.
        checks: {
            if (addToTripBtn != null) {
                missingId = R.id.cancelBtn;
                TextViewStyleBase cancelBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.cancelBtn);
                if (cancelBtn != null) {
                    missingId = R.id.centerVerticalGuideline;
                    if ((Guideline) ViewBindings.findChildViewById(view, R.id.centerVerticalGuideline) != null) {
                        missingId = R.id.dateInc;
                        View dateIncView = ViewBindings.findChildViewById(view, R.id.dateInc);
                        if (dateIncView != null) {
                            int missingDateId = R.id.dateTV;
                            // The four children of dateInc are only checked for presence; none of
                            // them goes into the binding.
                            if ((TextViewStyleBase) ViewBindings.findChildViewById(dateIncView, R.id.dateTV) != null) {
                                missingDateId = R.id.dayNumberTV;
                                if ((TextViewStyleBase) ViewBindings.findChildViewById(dateIncView, R.id.dayNumberTV) != null) {
                                    missingDateId = R.id.nextDateBtn;
                                    if ((IconTextView) ViewBindings.findChildViewById(dateIncView, R.id.nextDateBtn) != null) {
                                        missingDateId = R.id.previousDateBtn;
                                        if ((IconTextView) ViewBindings.findChildViewById(dateIncView, R.id.previousDateBtn) != null) {
                                            LinearLayout dateLayout = (LinearLayout) dateIncView;
                                            missingId = R.id.periodRG;
                                            RadioGroup periodRG = (RadioGroup) ViewBindings.findChildViewById(view, R.id.periodRG);
                                            if (periodRG != null) {
                                                BorderItemCardView root;
                                                // The root view is cast to BorderItemCardView, so
                                                // the layout's root must be that type or this throws
                                                // ClassCastException.
                                                binding = new AddToItineraryBinding(root = (BorderItemCardView) view, addToTripBtn, cancelBtn, periodRG);
                                                return root;
                                            }
                                            break checks;
                                        }
                                    }
                                }
                            }
                            String resourceName = dateIncView.getResources().getResourceName(missingDateId);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // binding is used here without a null check, so this relies on onCreateView having
        // returned normally.
        CalendarState calendarHelper = new CalendarState(false, true, view, getPreferences(), getActivity());
        binding.cancelBtn.setOnClickListener(new ClickActionListener(this, 10));
        // The add button's dispatcher gets the CalendarState built from this view, while cancel
        // gets a plain ClickActionListener.
        binding.addToTripBtn.setOnClickListener(new ClickDispatcher(this, calendarHelper, 1));
        TaskExecutor.runOnDiskThread(new GuideTask(this, 0));
    }
}

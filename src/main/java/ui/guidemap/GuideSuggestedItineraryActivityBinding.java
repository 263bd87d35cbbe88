/*
 * Wraps an inflated suggested-itinerary layout so callers reach its buttons, top bar and list
 * include through typed fields. inflate creates the view tree and hands it to bind, which looks up
 * each required child by id, fails fast on any that is absent and builds the binding from the
 * results. The constructor only stores what it is given, and getRoot returns the layout root that
 * bind received.
 */
package ui.guidemap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;

/** View binding of layout guide_suggested_itinerary_activity.xml: the suggested itineraries screen (online and refresh buttons, list include, top bar) */
public final class GuideSuggestedItineraryActivityBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final IconTextView onlineButton;
    /** Binding of the list include (recyclerViewInc). */
    public final ViewBinding listInclude;
    public final IconTextView refreshButton;
    public final LinearLayout topBarLayout;

    public GuideSuggestedItineraryActivityBinding(ConstraintLayout root, IconTextView onlineButton, ViewBinding listInclude, IconTextView refreshButton, LinearLayout topBarLayout) {
        this.root = root;
        this.onlineButton = onlineButton;
        this.listInclude = listInclude;
        this.refreshButton = refreshButton;
        this.topBarLayout = topBarLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static GuideSuggestedItineraryActivityBinding inflate(LayoutInflater inflater) {
        // With no parent the root is inflated detached, so the inflater does not apply the root's
        // XML layout params.
        return inflate(inflater, null, false);
    }

    public static GuideSuggestedItineraryActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root itself, which bind needs.
        // Attaching is then done by hand below, so attachToParent true requires a non-null parent.
        View view = inflater.inflate(R.layout.guide_suggested_itinerary_activity, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static GuideSuggestedItineraryActivityBinding bind(View view) {
        IconTextView onlineButton = view.findViewById(R.id.onlineBtn);
        if (onlineButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.onlineBtn));
        }
        IconTextView refreshButton = view.findViewById(R.id.refreshBtn);
        if (refreshButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.refreshBtn));
        }
        LinearLayout topBarLayout = view.findViewById(R.id.top_bar_layout);
        if (topBarLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.top_bar_layout));
        }
        // The include is kept as a plain View. The binding wraps it in a lambda whose getRoot
        // returns it, since getRoot is the only method ViewBinding declares.
        View listView = view.findViewById(R.id.recyclerViewInc);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.recyclerViewInc));
        }
        // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
        return new GuideSuggestedItineraryActivityBinding((ConstraintLayout) view, onlineButton, () -> listView, refreshButton, topBarLayout);
    }
}

/*
 * Wraps the emergency-numbers row layout so callers reach its views through typed fields: the row
 * root plus eleven children. inflate builds the row from guide_activity_phone_emergencies_row and
 * passes the new view to bind. bind looks up each child by id and fails fast if any is absent. The
 * constructor only stores what bind found. The root is the inflated view itself, cast to
 * BorderItemCardView, so the layout's top element must be of that type.
 */
package guide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconAncillaryTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

/** View binding of layout guide_activity_phone_emergencies_row.xml: the emergency phone numbers row (country code, fire, ambulance, police) */
public final class GuideActivityPhoneEmergenciesRowBinding implements ViewBinding {
    /**
     * The inflated row view itself, which getRoot returns.
     */
    public final BorderItemCardView root;
    public final TextViewStyleBase ambulancePhoneTV;
    public final TextViewStyleBase ambulanceTitleTV;
    public final TextViewStyleBase countryPhoneTV;
    public final TextViewStyleBase countryTitleTV;
    /**
     * Held as a plain View, so bind accepts a view of any type under this id and needs no cast for
     * it.
     */
    public final View fakeToolbarBkgLL;
    public final TextViewStyleBase firePhoneTV;
    public final TextViewStyleBase fireTitleTV;
    public final IconAncillaryTextView iconTV;
    public final TextViewStyleBase policePhoneTV;
    public final TextViewStyleBase policeTitleTV;
    public final TextViewStyleBase titleNameTV;

    /**
     * Stores the views as given, with no null checks, so only bind guarantees that every field is
     * non-null.
     */
    public GuideActivityPhoneEmergenciesRowBinding(BorderItemCardView root, TextViewStyleBase ambulancePhoneTV, TextViewStyleBase ambulanceTitleTV, TextViewStyleBase countryPhoneTV, TextViewStyleBase countryTitleTV, View fakeToolbarBkgLL, TextViewStyleBase firePhoneTV, TextViewStyleBase fireTitleTV, IconAncillaryTextView iconTV, TextViewStyleBase policePhoneTV, TextViewStyleBase policeTitleTV, TextViewStyleBase titleNameTV) {
        this.root = root;
        this.ambulancePhoneTV = ambulancePhoneTV;
        this.ambulanceTitleTV = ambulanceTitleTV;
        this.countryPhoneTV = countryPhoneTV;
        this.countryTitleTV = countryTitleTV;
        this.fakeToolbarBkgLL = fakeToolbarBkgLL;
        this.firePhoneTV = firePhoneTV;
        this.fireTitleTV = fireTitleTV;
        this.iconTV = iconTV;
        this.policePhoneTV = policePhoneTV;
        this.policeTitleTV = policeTitleTV;
        this.titleNameTV = titleNameTV;
    }

    @Override
    public BorderItemCardView getRoot() {
        return root;
    }

    /**
     * With no parent, the layout's root layout_ attributes have no parent to produce layout
     * params, so the container that later adds the row supplies them.
     */
    public static GuideActivityPhoneEmergenciesRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GuideActivityPhoneEmergenciesRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the view by hand when asked. This way bind always
        // receives the row view itself, whether or not a parent is given.
        View view = inflater.inflate(R.layout.guide_activity_phone_emergencies_row, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each required id is searched in view's own subtree, in field order. The first missing one
     * throws NullPointerException naming its full resource name, and no binding is created.
     */
    public static GuideActivityPhoneEmergenciesRowBinding bind(View view) {
        TextViewStyleBase ambulancePhoneTV = view.findViewById(R.id.ambulancePhoneTV);
        if (ambulancePhoneTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.ambulancePhoneTV));
        }
        TextViewStyleBase ambulanceTitleTV = view.findViewById(R.id.ambulanceTitleTV);
        if (ambulanceTitleTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.ambulanceTitleTV));
        }
        TextViewStyleBase countryPhoneTV = view.findViewById(R.id.countryPhoneTV);
        if (countryPhoneTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.countryPhoneTV));
        }
        TextViewStyleBase countryTitleTV = view.findViewById(R.id.countryTitleTV);
        if (countryTitleTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.countryTitleTV));
        }
        // Looked up as a plain View, so no particular view type is required for this id.
        View fakeToolbarBkgLL = view.findViewById(R.id.fakeToolbarBkgLL);
        if (fakeToolbarBkgLL == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.fakeToolbarBkgLL));
        }
        TextViewStyleBase firePhoneTV = view.findViewById(R.id.firePhoneTV);
        if (firePhoneTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.firePhoneTV));
        }
        TextViewStyleBase fireTitleTV = view.findViewById(R.id.fireTitleTV);
        if (fireTitleTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.fireTitleTV));
        }
        IconAncillaryTextView iconTV = view.findViewById(R.id.iconTV);
        if (iconTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.iconTV));
        }
        TextViewStyleBase policePhoneTV = view.findViewById(R.id.policePhoneTV);
        if (policePhoneTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.policePhoneTV));
        }
        TextViewStyleBase policeTitleTV = view.findViewById(R.id.policeTitleTV);
        if (policeTitleTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.policeTitleTV));
        }
        TextViewStyleBase titleNameTV = view.findViewById(R.id.titleNameTV);
        if (titleNameTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.titleNameTV));
        }
        // The root cast runs only after all eleven lookups succeed. It throws ClassCastException
        // if the layout's root is not a BorderItemCardView.
        return new GuideActivityPhoneEmergenciesRowBinding((BorderItemCardView) view, ambulancePhoneTV, ambulanceTitleTV, countryPhoneTV, countryTitleTV, fakeToolbarBkgLL, firePhoneTV, fireTitleTV, iconTV, policePhoneTV, policeTitleTV, titleNameTV);
    }
}

/*
 * Row holder for traveller lists. From a numeric type it looks up the row's child views, wraps
 * them in a TravellerRowBinding or an AirlineRowBinding, and later fills them from a
 * TravellerItem. A constructor throws a NullPointerException naming the first required child id it
 * cannot find. The constructor keeps the type, and bindItem branches on it, so the binding class
 * built and the cast done there must stay in step. Types 0 and 3 attach a long-press listener to
 * the user-info text, and the default branch of the one-argument constructor makes the root
 * clickable.
 */
package app.traveller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.list.ClickableViewHolder;
import app.location.TravellerCallback;
import app.login2.MultiActionClickListener;
import app.misc.AirlineRowBinding;
import androidx.viewbinding.ViewBinding;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import ui.listadapter.DiffItem;

import androidx.viewbinding.ViewBindings;

final public class TravellerViewHolder extends ClickableViewHolder {

    /**
     * Holds the child views found in the constructor. Its class depends on type, and bindItem
     * reads its first and second views according to that type.
     */
    public final ViewBinding binding;
    /**
     * Fixed at construction. It selects both which views are looked up and which bindItem branch
     * runs; the adapter passes values 0 to 3.
     */
    public final int type;

    /**
     * Used without a callback: type 2 binds the name text and a top spacer, and any other type
     * binds title and content texts and makes the whole row clickable. The adapter passes 1 and 2.
     */
    public TravellerViewHolder(View v, int type) {
        super(v);
        this.type = type;

        switch (type) {
            case 2: {
                // missingId is advanced just before each lookup, so the exception names the first
                // child that is absent; if neither view exists, it names topSpace.
                int missingId = R.id.topSpace;
                Space topSpace = (Space) ViewBindings.findChildViewById(v, R.id.topSpace);
                if (topSpace != null) {
                    missingId = R.id.travelerNameValueTV;
                    TextViewStyleBase nameText = (TextViewStyleBase) ViewBindings.findChildViewById(v, R.id.travelerNameValueTV);
                    if (nameText != null) {
                        // The root must be a ConstraintLayout. The name text becomes first and the
                        // spacer second, which is the order bindItem case 2 relies on.
                        binding = new TravellerRowBinding(
                            (ConstraintLayout) v,
                            nameText,
                            topSpace);
                        return;
                    }
                }
                // Reached only when a lookup returned null. getResourceName gives the full
                // resource name of that id.
                throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(missingId)));
            }

            default: {
                int missingId = R.id.contentTV;
                TextViewStyleBase contentText = (TextViewStyleBase) ViewBindings.findChildViewById(v, R.id.contentTV);
                if (contentText != null) {
                    missingId = R.id.dropDownTV;
                    // The drop-down icon must exist but is not kept in the binding.
                    AppCompatImageView dropDown = (AppCompatImageView) ViewBindings.findChildViewById(v, R.id.dropDownTV);
                    if (dropDown != null) {
                        missingId = R.id.titleTV;
                        TextViewStyleBase titleText = (TextViewStyleBase) ViewBindings.findChildViewById(v, R.id.titleTV);
                        if (titleText != null) {
                            ConstraintLayout root = (ConstraintLayout) v;
                            // The title becomes first and the content second. bindItem case 1 then
                            // puts the name into first and the subtitle into second.
                            binding = new TravellerRowBinding(
                                root,
                                titleText,
                                contentText);
                            // A click anywhere on the row goes to a MultiActionClickListener for
                            // this holder with code 6.
                            root.setOnClickListener(new MultiActionClickListener(this, 6));
                            return;
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(missingId)));
            }
        }
    }

    /**
     * Used with a callback: type 3 binds an AirlineRowBinding, and any other type binds a
     * TravellerRowBinding. In both cases a long press on the user-info text reports the item. The adapter
     * passes type 0 for view type 4 and type 3 for view type 5.
     */
    public TravellerViewHolder(View v, TravellerCallback callback, int type) {
        super(v);
        this.type = type;

        switch (type) {

            case 3: {
                int missingId = R.id.titleTV;
                TextViewStyleBase titleText = (TextViewStyleBase) ViewBindings.findChildViewById(v, R.id.titleTV);
                if (titleText != null) {
                    missingId = R.id.userInfoTV;
                    TextViewStyleBase userInfoText = (TextViewStyleBase) ViewBindings.findChildViewById(v, R.id.userInfoTV);
                    if (userInfoText != null) {
                        // The root cast here needs a layout with a ConstraintLayout root, unlike
                        // the default branch below, which needs a LinearLayout root.
                        binding = new AirlineRowBinding(
                                (ConstraintLayout) v,
                                titleText,
                                userInfoText
                        );

                        // The listener reads this holder's item when pressed, so it reports
                        // whichever item was bound last.
                        userInfoText.setOnLongClickListener(new TravellerLongClickListener(this, callback,1));
                        return;
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(missingId)));
            }

            default: {
                int missingId = R.id.titleTV;
                TextViewStyleBase titleText = (TextViewStyleBase) ViewBindings.findChildViewById(v, R.id.titleTV);
                if (titleText != null) {
                    missingId = R.id.userInfoTV;
                    TextViewStyleBase userInfoText = (TextViewStyleBase) ViewBindings.findChildViewById(v, R.id.userInfoTV);
                    if (userInfoText != null) {
                        // The root must be a LinearLayout here. The view type 4 layout from the
                        // adapter is the one built through this branch.
                        binding = new TravellerRowBinding(
                                (LinearLayout) v,
                                titleText,
                                userInfoText);

                        userInfoText.setOnLongClickListener(new TravellerLongClickListener(this, callback,0));
                        return;
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(missingId)));
            }
        }
    }
    /**
     * Each branch casts binding to the class the constructor built for that type: 0, 1 and 2 to
     * TravellerRowBinding, anything else to AirlineRowBinding. The item must be non-null, since
     * every branch reads its fields. Case 0 is chosen by its label, not by its position after
     * default.
     */
    @Override
    public final void bindItem(DiffItem item) {
        switch (type) {

            case 1: {
                // Case 1 writes the subtitle into second and the name into first as plain text,
                // with no blank check.
                TravellerRowBinding b = (TravellerRowBinding) binding;
                TravellerItem info = (TravellerItem) item;
                if (info != null) {
                    this.item = info;
                }

                ((TextViewStyleBase) b.second).setText(info.subtitle);
                ((TextViewStyleBase) b.first).setText(info.name);
                break;
            }

            case 2: {
                TravellerRowBinding b2 = (TravellerRowBinding) binding;
                if (item != null) {
                    TravellerItem info = (TravellerItem) item;
                    this.item = info;
                }

                TravellerItem itm = (TravellerItem) item;
                ((TextViewStyleBase) b2.first).setText(itm.subtitle);
                ((Space) b2.second).setVisibility(itm.selected ? View.VISIBLE : View.GONE);
                break;
            }

            // Reached for type 3, which the adapter uses for view type 5.
            default: {
                AirlineRowBinding bnd = (AirlineRowBinding) binding;
                if (item != null) {
                    TravellerItem info = (TravellerItem) item;
                    this.item = info;
                }

                TravellerItem info = (TravellerItem) item;
                String title = info.subtitle;
                String content = info.name;
                // A blank subtitle or name hides its view with GONE, and non-blank text is parsed
                // as HTML into styled text. Visibility is set back to VISIBLE each time because a
                // recycled holder may still be GONE from an earlier item.
                if (AppUtils.isBlank(title)) bnd.firstStyledText.setVisibility(View.GONE);
                else { bnd.firstStyledText.setVisibility(View.VISIBLE); bnd.firstStyledText.setText(AppUtils.htmlToSpanned(info.subtitle)); }
                if (AppUtils.isBlank(content)) bnd.secondStyledText.setVisibility(View.GONE);
                else { bnd.secondStyledText.setVisibility(View.VISIBLE); bnd.secondStyledText.setText(AppUtils.htmlToSpanned(content)); }
                break;
            }

            case 0: {
                TravellerRowBinding b0 = (TravellerRowBinding) binding;
                // Storing the item before filling the views lets TravellerLongClickListener, which
                // reads item at press time, report the row that was just bound.
                if (item != null) {
                    TravellerItem info = (TravellerItem) item;
                    this.item = info;
                }

                TravellerItem info0 = (TravellerItem) item;
                String title0 = info0.subtitle;
                String content0 = info0.name;
                // Same blank-or-HTML rule as the default branch, applied to the TravellerRowBinding views.
                if (AppUtils.isBlank(title0)) ((TextViewStyleBase) b0.first).setVisibility(View.GONE);
                else { ((TextViewStyleBase) b0.first).setVisibility(View.VISIBLE); ((TextViewStyleBase) b0.first).setText(AppUtils.htmlToSpanned(info0.subtitle)); }
                if (AppUtils.isBlank(content0)) ((TextViewStyleBase) b0.second).setVisibility(View.GONE);
                else { ((TextViewStyleBase) b0.second).setVisibility(View.VISIBLE); ((TextViewStyleBase) b0.second).setText(AppUtils.htmlToSpanned(content0)); }
                break;
            }
        }

    }

}

/*
 * Builds and fills RecyclerView rows for several unrelated lists, with the list family fixed by
 * the constructor's kind value. For kinds 12, 7 and 0, getItemViewType reads a type code from each
 * item: a node priority, a trip view type or a trip list type. For every other kind it defers to
 * the base adapter. createViewHolder uses kind and that code to inflate a layout and build a
 * holder from the extra object. onBindViewHolder repeats the same switch, casting the holder and
 * item back to the matching classes, so both switches must stay in step. For kind 12, rows are
 * filled by parsing JSON held in each node's code, and onViewRecycled cancels weather work so the
 * next bind reloads it.
 */
package guide.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.holder.GuideViewHolder;
import app.dispatch5.TaltaNixHolder;
import app.notification.message.NotificationMessage;
import app.amenity.AmenityItem;
import app.guide.headline.PhotoHeadlineViewHolder;
import app.poi.list.PoiViewHolder;
import app.document2.Document2;
import filelist.ui.FileViewHolder;
import app.document.DocumentListFragment;
import app.document.DocumentViewHolder;
import app.task.TaskExecutor;
import genius.GeniusActivityHolder;
import app.guide.speed.SpeedItem;
import app.guide.speed.SpeedItemViewHolder;
import guide.callbacks.GeofenceDialogHelper;
import app.guides.holder.ChevronGuideHolder;
import app.guides.holder.CircleGuideHolder;
import app.guides.holder.ExtendedGuideRowHolder;
import app.guides.holder.GuideClickListener;
import app.guides.holder.GuideCurrencyHolder;
import app.guides.holder.GuideLinkHolder;
import app.guides.holder.GuidePlugLayoutHolder;
import app.guides.holder.GuideRowHolder;
import app.guides.holder.GuideRowViewHolder;
import app.guides.holder.GuideSwitchHolder;
import app.guides.holder.LastUpdateViewHolder;
import app.guides.holder.PhoneNumbersHolder;
import app.guides.holder.SimpleGuideRowHolder;
import guideholder.UpgradeRowHolder;
import app.guides.holder.VaccinationViewHolder;
import app.guides.holder.WaitingGuideRowHolder;
import app.guides.holder.WaterTypeViewHolder;
import app.guides.holder.WeatherViewHolder;
import app.guide.poi.BaseFragmentHolder;
import app.guide.poi.BaseFragmentRef;
import app.guide.poi.TypedPayload;
import app.model.GraphNode;
import app.util.AppHelpers;
import app.image.ImageViewController;
import app.widget.ImageLoader;
import trip2.TripInfo;
import app.journal.listeners.JournalSyncCallback;
import journal.holder.JournalViewHolder;
import journal.JournalItem;
import cards.SubjectCardBinding;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;
import app.model2.Place2;
import app.guide.TripAction;
import app.poi2.PointOfInterest2;
import app.poi2.TalbeVo;
import app.listitem.ListItem;
import comment.CommentViewHolder;
import app.poi.search.OwnerHolder;
import poi.cursor.PoiCursorItem;
import app.articles.ArticleItem;
import app.articles.ArticleViewHolder;
import app.suggested.FenvoLioCallback;
import fenvoLio.FenvoLioClickListener;
import fenvoLio.DatesViewHolder;
import fenvoLio.EmptyViewHolder;
import fenvoLio.LabelViewHolder;
import fenvoLio.TripDateViewHolder;
import dorrivo.PictureViewHolder;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.guide.ui.ActionHandler;
import app.search2.MoreListViewHolder;
import app.dialog.ObservableState;
import tourbinding.ImageTitleBinding;
import trip.list.TripCardViewHolder;
import trip.list.TripItemViewHolder;
import trip.list.TripPhotoViewHolder;
import app.viewmodel.model.TripItem;
import app.trips.VoyageDialogLauncher;
import util.AppUtils;
import app.util3.DeviceDisplayInfo;
import app.util3.FontCache;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconSubjectTextView;
import com.velbevik.view.component.IconAncillaryTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.items.FakeCardViewFrameLayout;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.fragment.weather.WeatherView;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter shared by several lists; {@link #kind} selects the rows and view holders.
 */
public final class GuideRowAdapter extends BaseListAdapter {

    /**
     * Decides which row family this adapter serves. Every override switches on it first, so the
     * holder class built in createViewHolder must be the one cast in onBindViewHolder for the same
     * kind. Values with no case of their own fall to the default branches, which build and bind
     * ArticleViewHolder rows from a Consumer2 extra. Being final, it cannot change after
     * construction, so a list that needs a different family needs a new adapter.
     */
    public final int kind;

    /**
     * The data goes to BaseListAdapter, and getItem(pos) reads items back from it in the bind and
     * view-type code. The item class each kind expects is the one named in its cast in
     * onBindViewHolder.
     */
    public GuideRowAdapter(Object data, int kind) {
        super(data);
        this.kind = kind;

    }

    /**
     * The extra object's runtime type must match kind. Kind 12 takes a GeofenceDialogHelper, 8 a
     * BaseFragmentRef, 7 a FenvoLioCallback, 4 a BaseFragmentHolder, 0 a VoyageDialogLauncher, 9 a
     * TaltaNixHolder, 10 a GeniusActivityHolder, 2 a DocumentListFragment, 5 a TypedPayload, 6 an
     * OwnerHolder and 1 a JournalSyncCallback. Kind 3 ignores it, and any other kind takes a
     * Consumer2. A mismatch fails with ClassCastException at the cast. Kind 11 casts to Void, so
     * only null passes there.
     */
    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object extra){
        // Used only by the two branches that inflate through LayoutInflater directly instead of
        // TripHelper.inflate.
        Context context = parent.getContext();
        // Each branch below either assigns a holder or throws, so the method never returns this
        // initial null.
        RecyclerView.ViewHolder result = null;
        switch (this.kind){
            // For this kind, viewType is the node priority returned by getItemViewType, or 18 when
            // the item is null; 18 has no case and lands in the inner default.
            case 12:
                GeofenceDialogHelper d = (GeofenceDialogHelper) extra;
                View view;
                // The codes here must match the cases of the node.priority switch in
                // onBindViewHolder, which casts the holder to the class created for the same code.
                // Adding a code means adding it to both switches.
                switch (viewType) {
                    case 10:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_geofence_row);
                        // The helper d is passed to most holders of this kind, so their click and
                        // refresh work can reach it. The plug, water, weather and vaccination
                        // holders get only the view.
                        result = new GuideSwitchHolder(view, d);
                        break;
                    case 24:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_currency_converter_row);
                        result = new GuideCurrencyHolder(view, d);
                        break;
                    case 20:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_electricity_row);
                        result = new  GuidePlugLayoutHolder(view);
                        break;
                    case 21:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_water_row);
                        result = new WaterTypeViewHolder(view);
                        break;
                    case 12:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_update_row);
                        result = new LastUpdateViewHolder(view, d);
                        break;
                    case 26:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_top_ten_tour_activities_row);
                        result = new MoreListViewHolder(view, d);
                        break;
                    case 25 :
                        view = TripHelper.inflate(parent, R.layout.guide_activity_weather_row);
                        result = new WeatherViewHolder(view);
                        break;
                    case 23:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_vaccination_health_row);
                        result = new VaccinationViewHolder(view);
                        break;
                    case 11:
                        // The upgrade row is set up entirely at creation: a fixed title string,
                        // the icon font on the icon view, opaque white text (0xFFFFFFFF) on a
                        // transparent background (0), and a click listener on the whole row.
                        // bindRow later receives the node.
                        view = TripHelper.inflate(parent, R.layout.guide_activity_upgrade_row);
                        result = new UpgradeRowHolder(view);
                        TextView  lockIconTV = view.findViewById(R.id.guideRowTitleTV);
                        TextView  chevIconTV = view.findViewById(R.id.guideRowIconTV);
                        // The listener is attached to the row's root view, so a tap anywhere on
                        // the row goes to the helper together with the value 2.
                        view.setOnClickListener(new GuideClickListener(d, 2));
                        lockIconTV.setText(R.string.Premium_Guide);
                        chevIconTV.setTypeface(FontCache.getIconFont(view.getContext()));
                        chevIconTV.setTextColor(0xFFFFFFFF);
                        chevIconTV.setBackgroundColor(0);
                        chevIconTV.setText("8");
                        break;
                    // The emergency-number row is checked view by view instead of through a
                    // generated binding. That way a layout missing any required child fails here
                    // at creation, with the id named, rather than later at bind time.
                    case 22: {
                        ViewGroup parent2 = (ViewGroup) parent;
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.guide_activity_phone_emergencies_row, parent2, false);
                        // Every view of the row is required; the first missing one is reported.
                        int missingId;
                        // Each lookup first stores its id in missingId, then leaves the labeled
                        // block when the view is absent. The block is exited only that way, and
                        // execution then reaches the throw after it. For example, if fireTitleTV
                        // is missing, missingId already holds R.id.fireTitleTV when the break
                        // runs, so the exception names that id.
                        missingViews: {
                            missingId = R.id.ambulanceBarrier;
                            // The barriers, the space and the guideline are only checked for
                            // presence. They are not kept in the binding, which holds only views
                            // the bind code writes to or reads.
                            if ((Barrier) ViewBindings.findChildViewById(view, R.id.ambulanceBarrier) == null) {
                                break missingViews;
                            }
                            missingId = R.id.ambulancePhoneTV;
                            TextViewStyleBase ambulancePhoneTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.ambulancePhoneTV);
                            if (ambulancePhoneTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.ambulanceTitleTV;
                            TextViewStyleBase ambulanceTitleTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.ambulanceTitleTV);
                            if (ambulanceTitleTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.bottomSpace;
                            if ((Space) ViewBindings.findChildViewById(view, R.id.bottomSpace) == null) {
                                break missingViews;
                            }
                            missingId = R.id.centerVertical;
                            if ((Guideline) ViewBindings.findChildViewById(view, R.id.centerVertical) == null) {
                                break missingViews;
                            }
                            missingId = R.id.countryBarrier;
                            if ((Barrier) ViewBindings.findChildViewById(view, R.id.countryBarrier) == null) {
                                break missingViews;
                            }
                            missingId = R.id.countryPhoneTV;
                            TextViewStyleBase countryPhoneTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.countryPhoneTV);
                            if (countryPhoneTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.countryTitleTV;
                            TextViewStyleBase countryTitleTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.countryTitleTV);
                            if (countryTitleTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.fakeToolbarBkgLL;
                            View fakeToolbarBkgLL = ViewBindings.findChildViewById(view, R.id.fakeToolbarBkgLL);
                            if (fakeToolbarBkgLL == null) {
                                break missingViews;
                            }
                            missingId = R.id.fireBarrier;
                            if ((Barrier) ViewBindings.findChildViewById(view, R.id.fireBarrier) == null) {
                                break missingViews;
                            }
                            missingId = R.id.firePhoneTV;
                            TextViewStyleBase firePhoneTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.firePhoneTV);
                            if (firePhoneTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.fireTitleTV;
                            TextViewStyleBase fireTitleTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.fireTitleTV);
                            if (fireTitleTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.iconTV;
                            IconAncillaryTextView iconTV = (IconAncillaryTextView) ViewBindings.findChildViewById(view, R.id.iconTV);
                            if (iconTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.policeBarrier;
                            if ((Barrier) ViewBindings.findChildViewById(view, R.id.policeBarrier) == null) {
                                break missingViews;
                            }
                            missingId = R.id.policePhoneTV;
                            TextViewStyleBase policePhoneTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.policePhoneTV);
                            if (policePhoneTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.policeTitleTV;
                            TextViewStyleBase policeTitleTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.policeTitleTV);
                            if (policeTitleTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.titleNameTV;
                            TextViewStyleBase titleNameTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.titleNameTV);
                            if (titleNameTV == null) {
                                break missingViews;
                            }
                            missingId = R.id.toolbarBarrier;
                            if ((Barrier) ViewBindings.findChildViewById(view, R.id.toolbarBarrier) == null) {
                                break missingViews;
                            }
                            // The root is cast to BorderItemCardView, so the layout's root element
                            // must be that class or this line throws ClassCastException. The
                            // binding keeps the title, the four number labels and their values,
                            // the icon and the toolbar background.
                            GuideActivityPhoneEmergenciesRowBinding binding = new GuideActivityPhoneEmergenciesRowBinding((BorderItemCardView) view, ambulancePhoneTV,
                                    ambulanceTitleTV, countryPhoneTV, countryTitleTV, fakeToolbarBkgLL, firePhoneTV, fireTitleTV,
                                    iconTV, policePhoneTV, policeTitleTV, titleNameTV);
                            result = new PhoneNumbersHolder(binding);
                            // This unlabeled break exits the viewType switch, not the labeled
                            // block, so a fully resolved row skips the throw that follows the
                            // block.
                            break;
                        }
                        // getResourceName turns the numeric id into its package-qualified resource
                        // name, so the message is readable even though only the int was stored.
                        throw new NullPointerException("Missing required view with ID: "
                                .concat(view.getResources().getResourceName(missingId)));
                    }
                    case 19:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_article_row);
                        // Codes 19 and 13 inflate the same article layout but attach different
                        // holder classes, and bind delegates to each holder's own bindRow.
                        result = new WaitingGuideRowHolder(view, d);
                        break;
                    case 13:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_article_row);
                        // This holder gets null instead of the helper. The helper reaches this row
                        // only through the ActionHandler created below.
                        result = new ExtendedGuideRowHolder(view, null);
                        // The icon font and a transparent background are applied once here, so
                        // bindRow only has to set text on the icon view.
                        Typeface tf = FontCache.getIconFont(result.itemView.getContext());
                        ((ExtendedGuideRowHolder)result).iconView.setTypeface(tf);
                        ((ExtendedGuideRowHolder)result).iconView.setBackgroundColor(0);

                        // The article layout must contain viewWaitingButton. The ActionHandler
                        // takes the holder, the helper, the button and 8, and becomes the task the
                        // button runs.
                        WaitingButton openWeb = view.findViewById(R.id.viewWaitingButton);
                        ActionHandler action = new ActionHandler(result, d, openWeb, 8);
                        openWeb.setWaitingTask(action);
                        break;
                    case 14:
                        // Codes 14 to 17 share guide_activity_row and differ only in holder class.
                        // Code 15 also swaps the icon view's font for the ancillaries font at
                        // creation.
                        view = TripHelper.inflate(parent, R.layout.guide_activity_row);
                        result = new GuideRowHolder(view, d);
                        break;
                    case 15:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_row);
                        result = new SimpleGuideRowHolder(view, d);

                        Typeface typeface = FontCache.getAncillariesFont(view.getContext());
                        ((SimpleGuideRowHolder)result).iconView.setTypeface(typeface);
                        break;
                    case 16:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_row);
                        result = new ChevronGuideHolder(view, d);
                        break;
                    case 17:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_row);
                        result = new GuideLinkHolder(view, d);
                        break;
                    case 27:
                        view = TripHelper.inflate(parent, R.layout.guide_activity_virtual_assistant_row);
                        result = new GuideRowViewHolder(view, d);
                        break;
                    // Reached for any code without a case, including 18, the type getItemViewType
                    // gives a null node; bind's default casts to CircleGuideHolder to match.
                    default: {
                        View root = LayoutInflater.from(context).inflate(R.layout.guide_activity_row, parent, false);
                        // The title id is preset as the missing one. If the icon view is found but
                        // the title is not, that preset is reported. If the icon view is absent,
                        // the else branch switches missingId to the icon id. When both are found,
                        // the holder is built and break leaves the switch before the throw.
                        int missingId = R.id.guideRowTitleTV;
                        CircleIconSubjectTextView iconTV = (CircleIconSubjectTextView) ViewBindings.findChildViewById(root, R.id.guideRowIconTV);
                        if (iconTV != null) {
                            TextViewStyleBase titleTV = (TextViewStyleBase) ViewBindings.findChildViewById(root, R.id.guideRowTitleTV);
                            if (titleTV != null) {
                                // The root must be a FakeCardViewFrameLayout, or the cast fails.
                                SubjectCardBinding rootBinding = new SubjectCardBinding((FakeCardViewFrameLayout) root, iconTV, titleTV);
                                result = new CircleGuideHolder(rootBinding, d);
                                break;
                            }
                        } else {
                            missingId = R.id.guideRowIconTV;
                        }
                        throw new NullPointerException("Missing required view with ID: "
                                .concat(root.getResources().getResourceName(missingId)));
                    }
                }
                // Leaves the kind switch after the inner viewType switch has assigned a holder or
                // thrown.
                break;
            // Kind 8 checks its three required views in nesting order, updating missingId before
            // each check. The separator chevron must exist but is not kept in the binding.
            case 8:
                BaseFragmentRef frag = (BaseFragmentRef) extra;
                view = TripHelper.inflate(parent, R.layout.guide_html_poi_suggested_tour_row);
                int missingId = R.id.photoSuggestedTourIV;
                ImageViewWithCallBack photoIV = (ImageViewWithCallBack) ViewBindings.findChildViewById(view, R.id.photoSuggestedTourIV);
                if (photoIV != null) {
                    missingId = R.id.separatorChevronIV;
                    if ((IconTextView) ViewBindings.findChildViewById(view, R.id.separatorChevronIV) != null) {
                        missingId = R.id.titlePoiTv;
                        TextViewStyleBase titlePoiTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.titlePoiTv);
                        if (titlePoiTV != null) {
                            ImageTitleBinding vgBinding8 = new ImageTitleBinding((ConstraintLayout) view, photoIV, titlePoiTV);
                            result = new PictureViewHolder(frag, vgBinding8);
                            break;
                        }
                    }
                }
                // Reached only when one of the nested checks fails, because success breaks out of
                // the switch first.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(missingId)));
            // The extra is cast to Void and not used further; the review row holder is built from
            // the view alone.
            case 11:
                Void noArguments11 = (Void) extra;
                view = TripHelper.inflate(parent, R.layout.guide_users_review_row);
                result = new CommentViewHolder(view);
                break;
            case 7:
                FenvoLioCallback fenvoLioCallback = (FenvoLioCallback) extra;

                // Kind 7 codes come from TripInfo.viewType: -1001 dates, 0 header label, -442
                // itinerary item and -441 buy suggestion. Anything else, including -443 and the -1
                // used for a null item, gets the suggested-item holder.
                if (viewType == -1001) {
                    view = TripHelper.inflate(parent, R.layout.guide_suggested_no_user_iti);
                    result = new DatesViewHolder(view, fenvoLioCallback);
                } else if (viewType == 0) {
                    view = TripHelper.inflate(parent, R.layout.guide_suggested_iti_list_hearder);
                    result = new LabelViewHolder(view);
                } else if (viewType == -442) {
                    view = TripHelper.inflate(parent, R.layout.guide_suggested_itit_itinerary_items);
                    result = new TripDateViewHolder(view, fenvoLioCallback);
                } else if (viewType == -441) {
                    view = TripHelper.inflate(parent, R.layout.guide_suggested_itit_itinerary_items_buy_sugg);
                    result = new EmptyViewHolder(view);
                    // In the buy-suggestion layout the upgrade button is forced visible at
                    // creation. Its clicks go to the callback with the value 3, so bind needs no
                    // extra work for this type.
                    View buttonBuy = view.findViewById(R.id.upgradeBtn);
                    buttonBuy.setVisibility(View.VISIBLE);
                    buttonBuy.setOnClickListener(new FenvoLioClickListener(fenvoLioCallback, 3));
                } else {
                    view = TripHelper.inflate(parent, R.layout.guide_suggested_itit_suggested_items);
                    result = new fenvoLio.TripItemViewHolder(view, fenvoLioCallback);
                }
                break;
            case 4:
                BaseFragmentHolder fragment = (BaseFragmentHolder) extra;
                view = TripHelper.inflate(parent, R.layout.guide_html_poi_coupon_related_poi);
                result = new PoiViewHolder(fragment, view);
                break;
            case 0:
                VoyageDialogLauncher voyageDialogLauncher = (VoyageDialogLauncher) extra;
                // Kind 0 codes come from TripItem.listType: 1 gives a highlighted photo card, 2 an
                // upcoming trip row, and anything else, including -1 for a null item, a past-trip
                // card.
                if (viewType == 1) {
                    view = TripHelper.inflate(parent, R.layout.trip_coming_highlight_holder);
                    result = new TripPhotoViewHolder(voyageDialogLauncher, view);
                    // The highlight card's minimum height is a fraction of the screen height. With
                    // heightPixels 2000 and a dimension value of 0.4, setMinHeight gets (int)(2000
                    // × 0.4) = 800 pixels. The cast truncates any fraction.
                    float percentHeight = AppUtils.getFloatDimension(R.dimen.appPicturePercentHeight, view.getContext());
                    ConstraintLayout contentItem =  view.findViewById(R.id.contentItemLL);
                    contentItem.setMinHeight((int) (DeviceDisplayInfo.getInstance(view.getContext()).heightPixels * percentHeight));
                } else if (viewType == 2) {
                    view = TripHelper.inflate(parent, R.layout.trip_coming_holder);
                    result = new TripItemViewHolder(voyageDialogLauncher, view);
                } else {
                    view = TripHelper.inflate(parent, R.layout.trip_past_travel_holder);
                    result = new TripCardViewHolder(voyageDialogLauncher, view);
                }
                break;
            case 9:
                // Kind 9 rows use the waiting icon-text layout, and the holder gets the
                // TaltaNixHolder passed as extra.
                TaltaNixHolder taltaNixHolder = (TaltaNixHolder) extra;
                view = TripHelper.inflate(parent, R.layout.recycler_view_dialog_icon_text_waiting_row);
                result = new GuideViewHolder(view, taltaNixHolder);
                break;
            case 3:
                // Kind 3 does not use extra. Its holder is built from the amenity row layout
                // alone.
                view = TripHelper.inflate(parent, R.layout.amenity_covid_row);
                result = new PhotoHeadlineViewHolder(view);
                break;
            case 10:
                // Kind 10 builds the genius category holder from the given GeniusActivityHolder;
                // bind later sets its name and speed bar.
                GeniusActivityHolder geniusActivityHolder = (GeniusActivityHolder) extra;
                view = TripHelper.inflate(parent, R.layout.itinerary_genius_category_holder);
                result = new SpeedItemViewHolder(view, geniusActivityHolder);
                break;
            case 2:
                // Kind 2 rows are document descriptions, and the holder keeps the
                // DocumentListFragment passed as extra.
                DocumentListFragment frag2 = (DocumentListFragment) extra;
                view = TripHelper.inflate(parent, R.layout.document_list_description_row);
                result = new DocumentViewHolder(frag2, view);
                break;
            case 5:
                // Kind 5 rows show one visit document file each, with the TypedPayload given to
                // the holder.
                TypedPayload payload2 = (TypedPayload) extra;
                view  = TripHelper.inflate(parent, R.layout.guide_html_row_visit_documents_document_row);
                result = new FileViewHolder(view, payload2);
                break;
            case 6:
                // Kind 6 uses the search holder from the poi.cursor package, a different class
                // from the PoiViewHolder imported for kind 4.
                OwnerHolder ownerHolder = (OwnerHolder) extra;
                view = TripHelper.inflate(parent, R.layout.search_poi_view_holder);
                result = new poi.cursor.PoiViewHolder(view, ownerHolder);
                break;
            case 1:
                // Kind 1 rows are journal entries, and the holder receives the sync callback.
                JournalSyncCallback callback = (JournalSyncCallback) extra;
                view = TripHelper.inflate(parent, R.layout.journal_main_fragment_holder);
                result = new JournalViewHolder(view, callback);
                break;
            // Every kind without its own case ends here and needs a Consumer2 extra.
            default:
                Consumer2 consumer = (Consumer2) extra;
                view = TripHelper.inflate(parent, R.layout.more_setting_view_holder);
                result = new ArticleViewHolder(view, consumer);
        }
        // Never null, since every path above either assigned a holder or threw.
        return result;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder o, int pos) {
        switch(this.kind){
            case 12:
                // The same node getItemViewType read, so node.priority below equals the view type
                // this holder was created for.
                GraphNode node = (GraphNode) getItem(pos);

                GeofenceDialogHelper d = (GeofenceDialogHelper) extra;
                // A null node was given view type 18 and a CircleGuideHolder; returning here
                // leaves that holder's views untouched.
                if(node == null){
                    return;
                }
                switch (node.priority) {
                    case 10:
                        ((GuideSwitchHolder) o).bindRow(node);
                        break;
                    case 24:
                        // The icon view shows the node title and the title view shows its
                        // subtitle, the same slot order the other info rows use.
                        GuideCurrencyHolder currencyHolder = (GuideCurrencyHolder) o;
                        currencyHolder.iconView.setText(node.title);
                        currencyHolder.titleView.setText(node.subtitle);
                        // When rates are already loaded, only the amount field is checked. It is
                        // reset to "1" when both fields are empty, or when they hold the same text
                        // and that text parses to zero. For example, both fields holding "0" get
                        // "1". Without rates, bindCurrency is given the row and the helper
                        // instead.
                        if(currencyHolder.hasRates()){
                            Editable movTV = currencyHolder.localeEditText.getText();
                            Editable guideTV = currencyHolder.guideEditText.getText();
                            if((AppUtils.isEmptyText(movTV)  && AppUtils.isEmptyText(guideTV)) ||
                                    (movTV.toString().equalsIgnoreCase(guideTV.toString()) &&  currencyHolder.parseAmount(movTV.toString()) == 0.0))
                                currencyHolder.localeEditText.setText("1");
                            currencyHolder.itemView.setVisibility(View.VISIBLE);
                        }else{
                            currencyHolder.bindCurrency(currencyHolder.itemView, d);
                        }
                        break;
                    case 20:
                        // Flags the compact plug layout. It becomes true only when the voltage
                        // text is long and at least two plugs are shown.
                        boolean voltage2 = false;
                        GuidePlugLayoutHolder holder12 = (GuidePlugLayoutHolder) o;
                        Guideline guideLine = holder12.centerGuideline;
                        float size = holder12.plugTextSize;
                        float size2 = holder12.plugTextSizeMulti;
                        holder12.iconView.setText(node.title);
                        holder12.titleNameView.setText(node.subtitle);
                        // The voltage, frequency and four plug views are all hidden first. Only
                        // values present in the JSON are shown again, so a reused holder cannot
                        // keep another node's values.
                        TextView voltageTV = holder12.voltageView;
                        voltageTV.setVisibility(View.GONE);
                        TextView frequencyTV = holder12.frequencyView;
                        frequencyTV.setVisibility(View.GONE);
                        TextView plugTV1 = holder12.plug1View;
                        plugTV1.setVisibility(View.GONE);
                        TextView plugTV2 = holder12.plug2View;
                        plugTV2.setVisibility(View.GONE);
                        TextView plugTV3 = holder12.plug3View;
                        plugTV3.setVisibility(View.GONE);
                        TextView plugTV4 = holder12.plug4View;
                        plugTV4.setVisibility(View.GONE);
                        // An empty code hides the whole row, while any non-empty code keeps the
                        // row visible below, even when parsing fails.
                        String meta = node.code;
                        if (!AppUtils.isNullOrEmpty(meta)) {
                            try {
                                JSONObject meta2 = new JSONObject(meta);
                                // Reads an "electricity" object with optional "voltage",
                                // "frequency" and "plugs" entries. The opt calls give null or an
                                // empty string instead of throwing, so each missing entry just
                                // leaves its view hidden.
                                JSONObject voltage1 = meta2.optJSONObject("electricity");
                                if (voltage1 != null) {
                                    String voltage = voltage1.optString("voltage");
                                    if (!AppUtils.isNullOrEmpty(voltage)) {
                                        // The "V" is added before the length test. "100-240"
                                        // becomes "100-240V", eight characters, which is not long.
                                        // "100/127/230" becomes "100/127/230V", twelve characters,
                                        // which is long.
                                        voltage = voltage + "V";
                                        voltageTV.setText(voltage);
                                        voltageTV.setVisibility(View.VISIBLE);
                                        if (voltage.length() > 8)
                                            voltage2 = true;
                                    }
                                    String frequency = voltage1.optString("frequency");
                                    if (!AppUtils.isNullOrEmpty(frequency)) {
                                        // The "Hz" suffix is added before display; an empty
                                        // frequency leaves its view hidden.
                                        frequency = frequency + "Hz";
                                        frequencyTV.setText(frequency);
                                        frequencyTV.setVisibility(View.VISIBLE);
                                    }

                                    JSONArray plugs = voltage1.optJSONArray("plugs");
                                    // Counts shown plugs. Only indexes 0 to 3 have views, so a
                                    // fifth or later entry is neither shown nor counted, and cpt
                                    // ends at most at 4.
                                    int cpt = 0;
                                    for (int i = 0; plugs != null && i < plugs.length(); i++) {
                                        if (i == 0) {
                                            plugTV1.setText(plugs.optString(i));
                                            plugTV1.setVisibility(View.VISIBLE);
                                            cpt++;
                                        } else if (i == 1) {
                                            plugTV2.setText(plugs.optString(i));
                                            plugTV2.setVisibility(View.VISIBLE);
                                            cpt++;
                                        } else if (i == 2) {
                                            plugTV3.setText(plugs.optString(i));
                                            plugTV3.setVisibility(View.VISIBLE);
                                            cpt++;
                                        } else if (i == 3) {
                                            plugTV4.setText(plugs.optString(i));
                                            plugTV4.setVisibility(View.VISIBLE);
                                            cpt++;
                                        }
                                    }
                                    // Compact sizing needs both conditions. A twelve-character
                                    // voltage with a single plug gives cpt 1, so voltage2 is reset
                                    // to false and the normal sizes are used.
                                    if (voltage2 && cpt > 1)
                                        voltage2 = true;
                                    else
                                        voltage2 = false;
                                }
                            } catch (Exception e1) {
                            }

                            // A long voltage with several plugs uses the compact text size and guideline
                            if (voltage2) {
                                // Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the holder's
                                // plug sizes are pixel values. The guideline moves to the holder's
                                // multi-plug percentage only in this compact case.
                                plugTV1.setTextSize(0, size2);
                                plugTV2.setTextSize(0, size2);
                                plugTV3.setTextSize(0, size2);
                                plugTV4.setTextSize(0, size2);
                                guideLine.setGuidelinePercent(holder12.minPercentVoltageMulti);
                            } else {
                                plugTV1.setTextSize(0, size);
                                plugTV2.setTextSize(0, size);
                                plugTV3.setTextSize(0, size);
                                plugTV4.setTextSize(0, size);
                                guideLine.setGuidelinePercent(holder12.minPercentVoltage);
                            }
                            // Shown whenever the code was non-empty, after parse errors were
                            // dropped in the catch above.
                            holder12.itemView.setVisibility(View.VISIBLE);
                        } else {
                            holder12.itemView.setVisibility(View.GONE);
                        }
                        break;
                    case 21:
                        WaterTypeViewHolder waterTypeViewHolder = (WaterTypeViewHolder) o;
                        // Title and subtitle are set before the JSON is read, so they stay even
                        // when parsing later hides the row.
                        waterTypeViewHolder.iconText.setText(node.title);
                        waterTypeViewHolder.titleNameText.setText(node.subtitle);

                        String meta3 = node.code;
                        if (!AppUtils.isNullOrEmpty(meta3)) {
                            try {
                                JSONObject meta2 = new JSONObject(meta3);
                                // If the code has no "water" object, water is null and the
                                // optString call throws. The catch below then hides the row, just
                                // as for unparsable JSON.
                                JSONObject water = meta2.optJSONObject("water");
                                String wType = water.optString("short");
                                Context waterContext = waterTypeViewHolder.itemView.getContext();
                                String waterText;
                                // The three known "short" values map to localized strings, and any
                                // other value is shown as it arrived.
                                switch (wType) {
                                    case "not recommended":
                                        waterText = waterContext.getString(R.string.Not_recommended);
                                        break;
                                    case "safe":
                                        waterText = waterContext.getString(R.string.Safe);
                                        break;
                                    case "not safe":
                                        waterText = waterContext.getString(R.string.Not_safe);
                                        break;
                                    default:
                                        waterText = wType;
                                        break;
                                }
                                waterTypeViewHolder.waterTypeText.setText(waterText);

                                // Risk level used for the alert text color
                                int riskType;
                                // The same "short" value picks the code passed to
                                // getRiskAlertTextColor: "safe" gives 1, "not recommended" 2, "not
                                // safe" 4, and anything else 0. For example, "safe" yields the
                                // color returned for code 1.
                                switch (wType) {
                                    case "not recommended":
                                        riskType = 2;
                                        break;
                                    case "safe":
                                        riskType = 1;
                                        break;
                                    case "not safe":
                                        riskType = 4;
                                        break;
                                    default:
                                        riskType = 0;
                                        break;
                                }
                                // The color is applied to the icon text only; the water type text
                                // keeps its own color.
                                int level = NotificationMessage.getRiskAlertTextColor(riskType, waterTypeViewHolder.itemView.getContext());
                                waterTypeViewHolder.waterTypeIconText.setTextColor(level);
                                waterTypeViewHolder.itemView.setVisibility(View.VISIBLE);
                            } catch (Exception e1) {
                                // Any failure while reading or mapping hides the whole row, so a
                                // half-filled water row is never shown.
                                waterTypeViewHolder.itemView.setVisibility(View.GONE);
                            }
                        } else {
                            waterTypeViewHolder.itemView.setVisibility(View.GONE);
                        }
                        break;
                    case 12:
                        ((LastUpdateViewHolder) o).bindRow(node);
                        break;
                    case 26:
                        // The holder's needsRefresh flag makes the observer register and the
                        // refresh get scheduled only once per holder. It is cleared afterward, so
                        // later rebinds add no duplicate observers. The owner is the fragment's
                        // view lifecycle, so LiveData drops the observer once that view is
                        // destroyed. getViewLifecycleOwner throws if the fragment has no view at
                        // bind time.
                        MoreListViewHolder moreListViewHolder = (MoreListViewHolder) o;
                        LifecycleOwner owner = d.fragment.getViewLifecycleOwner();
                        ObservableState o2 = moreListViewHolder.updateTask;
                        if (moreListViewHolder.needsRefresh) {
                            o2.liveData.observe(owner, moreListViewHolder.observer);
                            o2.scheduleRefresh();
                            moreListViewHolder.needsRefresh = false;
                        }
                        break;
                    case 25:
                        // Weather rows rebind only while needsRefresh is set. onViewRecycled sets
                        // it again after cancelling the pending task, so a recycled weather holder
                        // refreshes the next time it is bound.
                        WeatherViewHolder wHolder = (WeatherViewHolder) o;
                        if(!wHolder.needsRefresh)
                            return;
                        wHolder.iconText.setText(node.title);
                        wHolder.titleNameText.setText(node.subtitle);
                        // Refresh starts after the texts are set, and the flag is cleared right
                        // after, so scrolling does not start repeated loads.
                        wHolder.weatherView.refresh(true);
                        wHolder.needsRefresh = false;
                        break;
                    case 23:
                        VaccinationViewHolder vaccinationViewHolder = (VaccinationViewHolder) o;
                        ViewGroup l = vaccinationViewHolder.vaccinationLayout;
                        // Child rows from the previous bind are removed first, because this layout
                        // is rebuilt by adding views on every bind.
                        l.removeAllViews();

                        VaccinationViewHolder viewHolder = (VaccinationViewHolder) o;
                        viewHolder.iconText.setText(node.title);
                        viewHolder.titleNameText.setText(node.subtitle);

                        String m1 = node.code;
                        if (!AppUtils.isNullOrEmpty(m1)) {
                            try {
                                JSONObject m22 = new JSONObject(m1);
                                // Reads a "vaccinations" array of objects with "name" and
                                // "message". An entry with both empty adds no child, and an entry
                                // with just one of them still adds a row.
                                JSONArray ar = m22.optJSONArray("vaccinations");
                                for (int i = 0; ar != null && i < ar.length(); i++) {
                                    JSONObject mTmp = ar.optJSONObject(i);
                                    String name = AppUtils.orDefault(mTmp.optString("name"), "");
                                    String message = AppUtils.orDefault(mTmp.optString("message"), "");
                                    if (AppUtils.isNullOrEmpty(name) && AppUtils.isNullOrEmpty(message))
                                        continue;

                                    // Each entry inflates its own child row against the container,
                                    // and addView then appends it in array order.
                                    View vaccinationItem = TripHelper.inflate(l, R.layout.guide_activity_vaccination_health_row_row);

                                    TextView nameTV = vaccinationItem.findViewById(R.id.titleTV);
                                    nameTV.setText(name);
                                    TextView messageTV = vaccinationItem.findViewById(R.id.messageTV);
                                    messageTV.setText(message);

                                    l.addView(vaccinationItem);
                                }
                            } catch (JSONException e1) {
                            }
                        }
                        // The row is visible only when at least one child was added. With three
                        // entries where one has neither name nor message, two children are added
                        // and the row shows. With none added, it is gone.
                        vaccinationViewHolder.itemView.setVisibility(l.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
                        break;
                    case 11:
                        ((UpgradeRowHolder) o).bindRow(node);
                        break;
                    case 22:
                        PhoneNumbersHolder holder2 = (PhoneNumbersHolder) o;

                        // The views come from the binding checked at creation, so none of them is
                        // null here.
                        GuideActivityPhoneEmergenciesRowBinding vh = holder2.binding;
                        IconAncillaryTextView title = (IconAncillaryTextView) vh.iconTV;
                        TextViewStyleBase countryTV = (TextViewStyleBase)vh.countryTitleTV;
                        TextViewStyleBase countryTV2 = (TextViewStyleBase)  vh.countryPhoneTV;
                        TextViewStyleBase fireTV  = (TextViewStyleBase)vh.fireTitleTV;
                        TextViewStyleBase fireTV2 = (TextViewStyleBase)vh.firePhoneTV;
                        TextViewStyleBase ambulanceTV =  (TextViewStyleBase)  vh.ambulanceTitleTV;
                        TextViewStyleBase ambulanceTV2 = (TextViewStyleBase)  vh.ambulancePhoneTV;
                        TextViewStyleBase policeTV =  (TextViewStyleBase) vh.policeTitleTV;
                        TextViewStyleBase policeTV2 = (TextViewStyleBase) vh.policePhoneTV;
                        TextViewStyleBase msg = (TextViewStyleBase) vh.titleNameTV;
                        title.setText(node.title);

                        msg.setText(node.subtitle);

                        String m = node.code;
                        // An empty code hides the row. A non-empty one leaves it visible, whatever
                        // the parse does.
                        if (!AppUtils.isNullOrEmpty(m)) {
                            try {
                                JSONObject m2 = new JSONObject(m);
                                // Reads a "telephone" object with "calling_code", "police",
                                // "ambulance" and "fire". Each value shows or hides its label and
                                // its number as a pair, so a label never appears without a number.
                                JSONObject phoneM = m2.optJSONObject("telephone");
                                if (phoneM != null) {
                                    String mTmp = phoneM.optString("calling_code");
                                    if (!AppUtils.isNullOrEmpty(mTmp)) {
                                        countryTV2.setText(mTmp);
                                        countryTV.setVisibility(View.VISIBLE);
                                        countryTV2.setVisibility(View.VISIBLE);
                                    } else {
                                        countryTV.setVisibility(View.GONE);
                                        countryTV2.setVisibility(View.GONE);
                                    }

                                    mTmp = phoneM.optString("police");
                                    if (!AppUtils.isNullOrEmpty(mTmp)) {
                                        policeTV2.setText(mTmp);
                                        policeTV.setVisibility(View.VISIBLE);
                                        policeTV2.setVisibility(View.VISIBLE);
                                    } else {
                                        policeTV.setVisibility(View.GONE);
                                        policeTV2.setVisibility(View.GONE);
                                    }

                                    mTmp = phoneM.optString("ambulance");
                                    if (!AppUtils.isNullOrEmpty(mTmp)) {
                                        ambulanceTV2.setText(mTmp);
                                        ambulanceTV.setVisibility(View.VISIBLE);
                                        ambulanceTV2.setVisibility(View.VISIBLE);
                                    } else {
                                        ambulanceTV.setVisibility(View.GONE);
                                        ambulanceTV2.setVisibility(View.GONE);
                                    }

                                    mTmp = phoneM.optString("fire");
                                    if (!AppUtils.isNullOrEmpty(mTmp)) {
                                        fireTV2.setText(mTmp);
                                        fireTV.setVisibility(View.VISIBLE);
                                        fireTV2.setVisibility(View.VISIBLE);
                                    } else {
                                        fireTV.setVisibility(View.GONE);
                                        fireTV2.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e1) {
                            }
                            holder2.itemView.setVisibility(View.VISIBLE);
                        } else {
                            holder2.itemView.setVisibility(View.GONE);
                        }
                        break;
                    case 19:
                        ((WaitingGuideRowHolder) o).bindRow(node);
                        break;
                    case 27:
                        ((GuideRowViewHolder) o).bindRow(node);
                        break;
                    case 13:
                        ((ExtendedGuideRowHolder) o).bindRow(node);
                        break;
                    case 14:
                        ((GuideRowHolder) o).bindRow(node);
                        break;
                    case 15:
                        ((SimpleGuideRowHolder) o).bindRow(node);
                        break;
                    case 16:
                        ((ChevronGuideHolder) o).bindRow(node);
                        break;
                    case 17:
                        ((GuideLinkHolder) o).bindRow(node);
                        break;
                    default:
                        ((CircleGuideHolder) o).bindRow(node);
                }
                break;
            case 8:
                PictureViewHolder holder8 = (PictureViewHolder) o;
                PointOfInterest2 model8 = (PointOfInterest2) getItem(pos);
                // The item and its position are stored on the holder before the null check, so a
                // null item still replaces what an earlier bind stored.
                holder8.picture = model8;
                holder8.index = pos;
                if(model8 != null){
                    TextViewStyleBase label  = (TextViewStyleBase) holder8.binding.titleView;
                    label.setText(model8.name);
                    // The picture file name falls back to a URL built from the picture id.
                    String fileName = model8.picture;
                    int pictureId =  model8.pictureId;
                    // The picture name, its id and a null third argument go to the placeholder
                    // loader, which draws into the holder's image view.
                    ImageLoader.loadImageWithPlaceholder(fileName,pictureId,null,holder8.pictureController.imageView);
                }
                break;
            case 11:
                CommentViewHolder holder11 = (CommentViewHolder) o;
                ListItem model11 = (ListItem) getItem(pos);
                // The holder fills itself from the ListItem. No view is set here.
                holder11.bindComment(model11);
                break;
            case 7:
                // The type is recomputed so each branch casts to the holder class createViewHolder
                // built for it. Type -1 from a null item, and any other code not listed, binds
                // nothing.
                int viewType = getItemViewType(pos);
                if (viewType == -441) {
                    // The buy-suggestion row got its button and click handler at creation, so this
                    // branch sets nothing.
                    EmptyViewHolder holder7 = (EmptyViewHolder) o;
                    TripInfo model7 = (TripInfo) getItem(pos);
                } else if (viewType == -1001) {
                    DatesViewHolder holder7 = (DatesViewHolder) o;
                    TripInfo model7 = (TripInfo) getItem(pos);
                    Context c2 = holder7.itemView.getContext();
                    OffsetDateTime st = model7.startDate;
                    OffsetDateTime end = model7.endDate;

                    // Both dates are needed. When either is null, the six date texts keep whatever
                    // they showed before.
                    if (st != null && end != null) {
                        holder7.arrivalDay.setText(st.format(AppUtils.getDayFormatter(c2)));
                        // The month and weekday patterns come from string resources, so each
                        // locale can supply its own format. The day number uses
                        // AppUtils.getDayFormatter for the same context.
                        holder7.arrivalMonth.setText(st.format(DateTimeFormatter.ofPattern(c2.getString(R.string.MMM_y))));
                        holder7.arrivalDayName.setText(st.format(DateTimeFormatter.ofPattern(c2.getString(R.string.EEEE))));

                        holder7.departureDay.setText(end.format(AppUtils.getDayFormatter(c2)));
                        holder7.departureMonth.setText(end.format(DateTimeFormatter.ofPattern(c2.getString(R.string.MMM_y))));
                        holder7.departureDayName.setText(end.format(DateTimeFormatter.ofPattern(c2.getString(R.string.EEEE))));
                    }
                } else if (viewType == 0) {
                    LabelViewHolder holder7 = (LabelViewHolder) o;
                    TripInfo model7 = (TripInfo) getItem(pos);
                    // A null title becomes an empty string before upper-casing, so the header
                    // never shows the text "null".
                    holder7.label.setText(AppUtils.orDefault(model7.title, "").toUpperCase());
                } else if (viewType == -442) {
                    TripDateViewHolder holder7 = (TripDateViewHolder) o;
                    TripInfo model7 = (TripInfo) getItem(pos);

                    // The trip picture loads with false as the flag; title and date label fall
                    // back to empty text when null.
                    ImageLoader.loadImageWithFlag(model7.picture, false, holder7.photo.imageView);
                    holder7.title.setText(AppUtils.orDefault(model7.title, ""));
                    holder7.tripDate.setText(AppUtils.orDefault(model7.dateLabel, ""));
                } else if (viewType == -443) {
                    fenvoLio.TripItemViewHolder holder5 = (fenvoLio.TripItemViewHolder) o;
                    // Type -443 hands the whole TripInfo to the holder's own bind.
                    holder5.bindTrip((TripInfo) getItem(pos));
                }
                break;
            case 4:
                PoiViewHolder holder4 = (PoiViewHolder) o;
                PointOfInterest2 model4 = (PointOfInterest2) getItem(pos);
                // The item is stored on the holder with its position before the title is set from
                // model4.name.
                holder4.selectionObserver = model4;
                holder4.position = pos;
                holder4.titleView.setText(model4.name);
                break;
            case 1:
                JournalViewHolder holder1 = (JournalViewHolder) o;
                holder1.bind((JournalItem) getItem(pos));
                break;
            case 0:
                // The same listType used at creation picks the holder class, so the cast always
                // matches what createViewHolder built for this position.
                int type = getItemViewType(pos);
                if (type == 1) {
                    TripPhotoViewHolder tripPhotoViewHolder = (TripPhotoViewHolder) o;
                    TripItem item = (TripItem) getItem(pos);
                    tripPhotoViewHolder.bind(item);
                } else if (type == 2) {
                    TripItemViewHolder tripItemViewHolder = (TripItemViewHolder) o;
                    TripItem item = (TripItem) getItem(pos);
                    tripItemViewHolder.bind(item);
                } else {
                    TripCardViewHolder holder0 = (TripCardViewHolder) o;
                    TripItem model0 = (TripItem) getItem(pos);

                    TextView  dateTV = holder0.dateView;
                    // The id and trip are stored on the holder before the views are filled.
                    holder0.tripId = model0.tripId;
                    holder0.trip = model0.trip;

                    TextView  titleTV = holder0.titleView;
                    titleTV.setText(model0.name);

                    Place2 picture = model0.place;
                    ImageViewController tripImage = holder0.photoHolder;
                    // Only a place with a name gets an image load. Otherwise the image is cleared,
                    // so a recycled card does not keep the previous trip's picture.
                    if (Place2.hasName(picture)) {
                        ImageLoader.loadFromCacheOrNetwork(picture.name, picture.title, picture.subtitle, Priority.NORMAL, tripImage.imageView);
                    } else {
                        tripImage.clearImage();
                    }

                    // Title and date take the item's own text color, set on every bind.
                    titleTV.setTextColor(model0.textColor);

                    dateTV.setTextColor(model0.textColor);
                    String stem = model0.dates;
                    AppUtils.setOptionalText(dateTV, stem);
                    TextView delayTV = holder0.statusView;
                    String  status = model0.bookingStatus;
                    // The booking status string and the status view go to
                    // AppHelpers.bindStatusText, which fills that view.
                    AppHelpers.bindStatusText(delayTV, status);
                }
                break;
            case 9 :
                GuideViewHolder holder9 = (GuideViewHolder) o;
                TripAction model9 = (TripAction) getItem(pos);
                // The action is stored even when null, and only the texts are skipped, so a holder
                // never keeps an action from an earlier position.
                holder9.waitingTask = model9;
                if(model9 != null){
                    holder9.titleView.setText(model9.title);
                    holder9.iconView.setText(model9.symbol);
                }
                break;
            case 3:
                final PhotoHeadlineViewHolder holder3 = (PhotoHeadlineViewHolder) o;
                AmenityItem model3 = (AmenityItem) getItem(pos);
                // The image is loaded from the directory GuidePaths gives for this context, using
                // the item's title and balloon info.
                ImageViewController imageHolder = holder3.photoView;
                if (model3 != null) {
                    AppUtils.setOptionalText(holder3.headlineView, model3.headline);
                    AppUtils.setOptionalText(holder3.descriptionView, model3.description2);
                    ImageLoader.loadImageAt(model3.title, model3.balloonInfo, GuidePaths.getInstance(imageHolder.imageView.getContext()).getImageDir(), imageHolder.imageView);
                }
                break;
            case 10 :
                SpeedItemViewHolder holder10 = (SpeedItemViewHolder) o;
                SpeedItem model10 = (SpeedItem) getItem(pos);
                holder10.item = model10;
                holder10.nameView.setText(model10.name);
                // Speed is scaled by 24 and truncated for the bar. A speed of 0.5 gives 12 and 1.0
                // gives 24, while 0.49 gives 11.76, cut to 11.
                int pos10 = (int) (model10.speed.floatValue() * 24.0);
                holder10.speedBar.setProgress(pos10);
                break;
            case 2:
                // The holder fills itself from the TalbeVo item.
                DocumentViewHolder holder2 = (DocumentViewHolder) o;
                TalbeVo model2 = (TalbeVo) getItem(pos);
                holder2.bindDocument(model2);
                break;
            case 5:
                FileViewHolder holder5 = (FileViewHolder) o;
                // The item is read through a TalbeVo cast but kept as a Document2. A null file
                // name shows as empty text.
                Document2 model5 = (TalbeVo) getItem(pos);
                holder5.item = model5;
                TextViewStyleBase label2 = (TextViewStyleBase) holder5.binding.secondary;
                label2.setText(AppUtils.orDefault(model5.fileName, ""));
                break;
            case 6:
                poi.cursor.PoiViewHolder holder6 = (poi.cursor.PoiViewHolder) o;
                // The cursor item is handed to the holder's own bindItem.
                PoiCursorItem item6 = (PoiCursorItem) getItem(pos);
                holder6.bindItem(item6);
                break;

            default:
                // The default bind needs an ArticleItem matching the ArticleViewHolder built by
                // the default creation branch.
                ArticleViewHolder holder = (ArticleViewHolder) o;
                ArticleItem model = (ArticleItem) getItem(pos);
                holder.item = model;
                holder.titleView.setText(model.title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch(this.kind) {
            case 12:
                GraphNode node = (GraphNode) getItem(position);
                // A null node gets 18, which no case lists, so both creation and binding fall to
                // their default branches.
                return node != null ? node.priority : 18;

            case 7:
                TripInfo i = (TripInfo) getItem(position);
                // A null trip gets -1. Creation then uses the suggested-item holder, and binding
                // leaves it as it is.
                return i == null ? -1 : i.viewType;

            case 0:
                TripItem item = (TripItem) getItem(position);
                // A null trip item gets -1, which selects the past-trip card layout at creation.
                return item == null ? -1 : item.listType;

            default :
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch(this.kind){
            case 12:
                super.onViewRecycled(holder);

                if(holder instanceof WeatherViewHolder){
                    WeatherViewHolder wHolder = (WeatherViewHolder) holder;
                    WeatherView weatherView = wHolder.weatherView;
                    // The running weather task is cancelled and the reference dropped, so a
                    // recycled holder cannot receive the old result. needsRefresh is set so the
                    // next bind starts a fresh refresh.
                    TaskExecutor.cancel( weatherView.weatherTask);
                    weatherView.weatherTask = null;
                    wHolder.needsRefresh = true;
                }
                break;

            default:
                super.onViewRecycled(holder);
        }
    }
}

/*
 * Shows the reviews and ratings of one point of interest, with buttons to write or edit the user's
 * own review. onCreate reads the POI id, and onCreateView binds the layout's views, including
 * those of two included layouts. onViewCreated wires the buttons, attaches reviewLoader's adapter
 * to the list, and starts two refreshes: one on the loader's state and one on viewModel, whose
 * results reach loadObserver. onReviewSaved refreshes viewModel again, and onDestroy releases the
 * loader and detaches the observer.
 */
package com.velbevik.view.poi.review;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import guide.adapter.GuideRowAdapter;
import app.dispatch6.PoiReviewBinding;
import binding.RecyclerIncludeBinding;
import app.dispatch7.SwitchObserver;
import fragments.BaseFragment;
import app.journal.listeners.JournalListLoader;
import app.review.PoiReviewClickListener;
import app.review.ReviewSaveListener;
import app.dialog.ObservableState;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.TextViewStyleBase;

public class PoiReviewFragment extends BaseFragment implements ReviewSaveListener {

    public PoiReviewBinding binding;
    /**
     * Owns the list's loading. It is attached to the recycler view in onViewCreated, then released
     * and set to null in onDestroy, so onViewCreated must not run on this instance after that.
     */
    public JournalListLoader reviewLoader = new JournalListLoader(this, 4);
    public final ObservableState viewModel = new ObservableState(this, 6);
    /**
     * Set in onCreate; it is -10 when there are no arguments or no ID_POI_KEY entry.
     */
    public int poiId;
    public final SwitchObserver loadObserver = new SwitchObserver(this, 1);
    public int reviewPosition;

    @Override
    public final void onReviewSaved() {
        // Reloads only viewModel after a save, so loadObserver receives the new state; the list
        // loader is not refreshed here.
        this.viewModel.scheduleRefresh();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        this.poiId = arguments != null ? arguments.getInt("ID_POI_KEY", -10) : -10;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_users_review_activity, container, false);
        // Views are bound in order, and missingId is updated before each lookup so the exception
        // at the end names the first view that is missing.
        int missingId = R.id.categoryTV;
        TextViewStyleBase categoryTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.categoryTV);
        missingView: {
            if (categoryTV != null) {
                missingId = R.id.editReviewBtn;
                TextViewStyleBase editReviewBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.editReviewBtn);
                if (editReviewBtn != null) {
                    missingId = R.id.noRateOrReviewLL;
                    LinearLayout noRateOrReviewLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.noRateOrReviewLL);
                    if (noRateOrReviewLayout != null) {
                        missingId = R.id.numberRatingTV;
                        TextViewStyleBase numberRatingTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.numberRatingTV);
                        if (numberRatingTV != null) {
                            missingId = R.id.onUserAlreadyRateOrReviewLL;
                            LinearLayout alreadyReviewedLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                                    R.id.onUserAlreadyRateOrReviewLL);
                            if (alreadyReviewedLayout != null) {
                                // The inflated view is cast to the root LinearLayout only after
                                // the first five views are found.
                                LinearLayout rootLayout = (LinearLayout) view;
                                missingId = R.id.postedDateTV;
                                TextViewStyleBase postedDateTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.postedDateTV);
                                if (postedDateTV != null) {
                                    missingId = R.id.ratingBarTV;
                                    RatingTextView ratingBarTV = (RatingTextView) ViewBindings.findChildViewById(view, R.id.ratingBarTV);
                                    if (ratingBarTV != null) {
                                        missingId = R.id.recyclerViewInc;
                                        View recyclerViewInc = ViewBindings.findChildViewById(view, R.id.recyclerViewInc);
                                        if (recyclerViewInc != null) {
                                            // The recyclerViewInc include is wrapped by
                                            // RecyclerIncludeBinding.bind; onViewCreated later
                                            // looks up recyclerViewList inside its root.
                                            RecyclerIncludeBinding recyclerBinding = RecyclerIncludeBinding.bind(recyclerViewInc);
                                            missingId = R.id.skipLineInc;
                                            View skipLineInc = ViewBindings.findChildViewById(view, R.id.skipLineInc);
                                            if (skipLineInc != null) {
                                                // The skipLineInc include uses its own id counter,
                                                // missingSkipLineId, because its children are
                                                // searched inside skipLineInc rather than in the
                                                // whole view.
                                                int missingSkipLineId = R.id.skipLineBtn;
                                                TextViewStyleBase skipLineBtn = (TextViewStyleBase) ViewBindings.findChildViewById(skipLineInc,
                                                        R.id.skipLineBtn);
                                                if (skipLineBtn != null) {
                                                    missingSkipLineId = R.id.skipLineHelpTV;
                                                    // skipLineHelpTV and skipLineHelpTV2 must both
                                                    // exist, but only skipLineBtn and the card itself
                                                    // are kept.
                                                    if ((TextViewStyleBase) ViewBindings.findChildViewById(skipLineInc, R.id.skipLineHelpTV) != null) {
                                                        missingSkipLineId = R.id.skipLineHelpTV2;
                                                        if ((TextViewStyleBase) ViewBindings.findChildViewById(skipLineInc, R.id.skipLineHelpTV2)
                                                                != null) {
                                                            // The include's root is a BorderItemCardView, passed
                                                            // to SkipLineBinding in the first and third
                                                            // positions, with skipLineBtn between them.
                                                            BorderItemCardView skipLineCard = (BorderItemCardView) skipLineInc;
                                                            SkipLineBinding skipLineBinding = new SkipLineBinding(skipLineCard,
                                                                    skipLineBtn, skipLineCard);
                                                            missingId = R.id.titlePoiTV;
                                                            TextViewStyleBase titlePoiTV = (TextViewStyleBase) ViewBindings.findChildViewById(view,
                                                                    R.id.titlePoiTV);
                                                            if (titlePoiTV != null) {
                                                                missingId = R.id.userDateNameReviewLL;
                                                                // userDateNameReviewLL is checked for presence but
                                                                // not kept.
                                                                if ((LinearLayout) ViewBindings.findChildViewById(view,
                                                                        R.id.userDateNameReviewLL) != null) {
                                                                    missingId = R.id.userRatingBarTV;
                                                                    RatingTextView userRatingBarTV = (RatingTextView) ViewBindings.findChildViewById(view,
                                                                            R.id.userRatingBarTV);
                                                                    if (userRatingBarTV != null) {
                                                                        missingId = R.id.userReviewTV;
                                                                        TextViewStyleBase userReviewTV = (TextViewStyleBase) ViewBindings.findChildViewById(view,
                                                                                R.id.userReviewTV);
                                                                        if (userReviewTV != null) {
                                                                            missingId = R.id.writeAReviewBtn;
                                                                            TextViewStyleBase writeAReviewBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view,
                                                                                    R.id.writeAReviewBtn);
                                                                            if (writeAReviewBtn != null) {
                                                                                missingId = R.id.yourRatingHintLL;
                                                                                TextViewStyleBase yourRatingHintTV = (TextViewStyleBase) ViewBindings.findChildViewById(view,
                                                                                        R.id.yourRatingHintLL);
                                                                                if (yourRatingHintTV != null) {
                                                                                    this.binding = new PoiReviewBinding(rootLayout, categoryTV,
                                                                                            editReviewBtn, noRateOrReviewLayout, numberRatingTV,
                                                                                            alreadyReviewedLayout, postedDateTV, ratingBarTV,
                                                                                            recyclerBinding, skipLineBinding, titlePoiTV,
                                                                                            userRatingBarTV, userReviewTV, writeAReviewBtn,
                                                                                            yourRatingHintTV, 2);
                                                                                    return rootLayout;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Reached when a view after the include is missing.
                                                            // The break skips the include's exception, so the
                                                            // outer one reports missingId, for example
                                                            // R.id.titlePoiTV.
                                                            break missingView;
                                                        }
                                                    }
                                                }
                                                // Reached only when a child of skipLineInc is
                                                // missing. The name is resolved through the
                                                // include's resources, for example
                                                // R.id.skipLineHelpTV2.
                                                String resourceName = skipLineInc.getResources().getResourceName(missingSkipLineId);
                                                throw new NullPointerException("Missing required view with ID: "
                                                        .concat(resourceName));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for any missing top-level view, either by falling out of the nested checks or
        // through the break above.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The loader is released only if it is present, then nulled. loadObserver is detached from
        // viewModel before the binding is dropped.
        JournalListLoader reviewLoader = this.reviewLoader;
        if (reviewLoader != null) {
            reviewLoader.release();
        }
        this.reviewLoader = null;
        this.viewModel.liveData.removeObserver(this.loadObserver);
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargins((LinearLayout) this.binding.rootLayout);
        ((SkipLineBinding) this.binding.placeholderLayout).secondary.setVisibility(View.GONE);
        ((SkipLineBinding) this.binding.placeholderLayout).primary
                .setOnClickListener(new PoiReviewClickListener(this, 0));
        // One listener instance, tag 1, serves both the write and the edit buttons, so both clicks
        // reach the same handler.
        PoiReviewClickListener poiReviewOnClickListener = new PoiReviewClickListener(this, 1);
        ((TextViewStyleBase) this.binding.writeReviewBtn).setOnClickListener(poiReviewOnClickListener);
        ((TextViewStyleBase) this.binding.editReviewBtn).setOnClickListener(poiReviewOnClickListener);
        // The list lives inside the recyclerViewInc include, so it is found from that binding's
        // root. Its bottom padding comes from R.dimen.list_default_bottom_space, and the int cast
        // truncates the pixel value, so 56.7 becomes 56.
        StickyListHeadersRecyclerGridView reviewItemInformation = (StickyListHeadersRecyclerGridView) ((RecyclerIncludeBinding) this.binding.recyclerInc).root.findViewById(R.id.recyclerViewList);
        reviewItemInformation.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.list_default_bottom_space));
        // attach must run before state is read. If attach leaves state null, the list is
        // not refreshed here.
        this.reviewLoader.attach(new GuideRowAdapter(null, 11), reviewItemInformation, getViewLifecycleOwner());
        ObservableState loaderState = this.reviewLoader.state;
        if (loaderState != null) {
            loaderState.scheduleRefresh();
        }
        // viewModel is observed with the view lifecycle owner before its refresh is scheduled, so
        // the result reaches loadObserver while this view exists.
        this.viewModel.liveData.observe(getViewLifecycleOwner(), this.loadObserver);
        this.viewModel.scheduleRefresh();
    }
}

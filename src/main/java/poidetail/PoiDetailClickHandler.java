/*
 * One click listener serves two kinds of POI detail section, and the constructor fixes which kind
 * in mode. In mode 0 it wires call, mail and website buttons; in mode 1 it wires a read-reviews
 * view and a rate button inside a review container. Both constructors hide their views, and
 * updateReviewButtons reveals the review section. onClick dispatches on mode and then on the
 * clicked view's id, and does nothing while poi is null. The first constructor leaves poi unset,
 * so the field must be assigned before its buttons act. clearViews drops every view, the fragment
 * manager and the poi.
 */
package poidetail;

import android.util.Patterns;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.poi2.PointOfInterest2;
import app.review.PoiReviewDialog;
import app.review.RateReviewDialog;
import app.schedule2.WebUtils;
import app.util3.AppUtils;

import java.util.regex.Pattern;

/**
 * Handles clicks for poi detail
 */
public final class PoiDetailClickHandler implements View.OnClickListener {
    /**
     * In mode 0 this is the website button and the other two are the call and mail buttons. In
     * mode 1 it is the review container, firstButton is the read-reviews view and secondButton is
     * the rate button.
     */
    public View webOrContainerView;
    public View firstButton;
    public View secondButton;
    public PointOfInterest2 poi;
    public FragmentManager fragmentManager;
    public final int mode;

    public PoiDetailClickHandler(View detailButtonContainer, FragmentManager fragmentManager) {
        this.mode = 0;
        // Phone, mail, web
        this.firstButton = detailButtonContainer.findViewById(R.id.callBtn);
        this.firstButton.setVisibility(View.GONE);
        this.firstButton.setOnClickListener(this);
        this.secondButton = detailButtonContainer.findViewById(R.id.sendMailBtn);
        this.secondButton.setVisibility(View.GONE);
        this.secondButton.setOnClickListener(this);
        this.webOrContainerView = detailButtonContainer.findViewById(R.id.visitWebSiteBtn);
        this.webOrContainerView.setVisibility(View.GONE);
        this.webOrContainerView.setOnClickListener(this);

        this.fragmentManager = fragmentManager;
    }

    public PoiDetailClickHandler(View view,
                                 PointOfInterest2 poi,
                                 FragmentManager fragmentManager) {
        // Mode 1 casts both buttons to TextView, so the review layout must provide TextViews under
        // these ids.
        this.mode = 1;
        // Rate & Reviews
        this.webOrContainerView = view.findViewById(R.id.reviewInc);
        this.webOrContainerView.setVisibility(View.GONE);
        this.firstButton = this.webOrContainerView.findViewById(R.id.readTheReviewTV);
        this.secondButton = this.webOrContainerView.findViewById(R.id.rateItPoiDetailBtn);
        ((TextView)this.firstButton).setVisibility(View.INVISIBLE);
        final Context context = view.getContext();
        ((TextView) this.firstButton).setText(context.getString(R.string.Read_the_reviews));
        ((TextView) this.firstButton).setOnClickListener(this);
        ((TextView) this.secondButton).setOnClickListener(this);
        this.poi = poi;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Update review list buttons
     */
    public void updateReviewButtons(Boolean hasReviews) {
        // hasReviews is unboxed, so null throws a NullPointerException. True shows the
        // read-reviews view with the Rate_it label. False hides it with GONE and uses
        // Rate_the_place. Either way, the whole container becomes visible.
        int rateBtnTxt = hasReviews ?
                R.string.Rate_it: R.string.Rate_the_place;
        ((TextView)this.secondButton).setText(rateBtnTxt);
        ((TextView)this.firstButton).setVisibility(
                hasReviews ? View.VISIBLE: View.GONE);
        this.webOrContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Whether this review section was built for this poi on this view, as the second constructor builds it.
     */
    public boolean isBuiltFor(PointOfInterest2 poi, View view) {
        // Both checks compare references: the same poi object, and the same container found by id
        // in the given view.
        return this.poi == poi && this.webOrContainerView == view.findViewById(R.id.reviewInc);
    }

    /**
     * Clear view references
     */
    public void clearViews() {
        // After this call, the null poi makes every click a no-op.
        this.webOrContainerView = this.firstButton =
                this.secondButton = null;
        this.fragmentManager = null;
        this.poi = null;
    }

    @Override
    public final void onClick(View clickedView) {
        switch(this.mode) {
            case 0: {
                if(this.poi == null) return;
                try {
                    Context context;
                    String homePageUrl;
                    Uri uri;
                    Intent mailIntent;
                    int clickedId = clickedView.getId();
                    if (clickedId == R.id.callBtn) {
                        // The phone number is prefixed with the tel: scheme before it is passed to
                        // the dialer helper.
                        String phoneUrl = "tel:" + this.poi.phone;
                        AppUtils.dialPhone(clickedView.getContext(), phoneUrl);
                    } else if (clickedId == R.id.sendMailBtn) {
                        context = clickedView.getContext();
                        uri = Uri.parse("mailto:" + this.poi.email);
                        mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        // The NEW_TASK flag is needed when the button's context is not an
                        // Activity.
                        mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mailIntent);
                    } else if (clickedId == R.id.visitWebSiteBtn) {
                        homePageUrl = this.poi.homepage;
                        Pattern urlPattern = Patterns.WEB_URL;
                        if (!AppUtils.isBlank(homePageUrl) && !homePageUrl.startsWith("http")) {
                            homePageUrl = "https://" + homePageUrl;
                        }
                        AppUtils.handleWebLink(
                                homePageUrl,
                                this.poi.localPoiId,
                                true,
                                clickedView.getContext(),
                                this.fragmentManager);
                    }
                } catch (Exception ex) {
                }
                // Errors from dialing, from starting the mail activity (such as no app handling
                // mailto) or from link handling are swallowed, so the click simply does nothing.
                return;
            }
            case 1: {
                if(this.poi == null) return;
                int clickedId = clickedView.getId();
                /**
                 * Show only reviews without adding new.
                 */
                if (clickedId == R.id.readTheReviewTV) {
                    PoiReviewDialog.showPoiReview(
                            this.poi.localPoiId, this.fragmentManager);
                }

                /**
                 * Add new review.
                 */
                else if (clickedId == R.id.rateItPoiDetailBtn) {
                    // Reviewable POIs with a positive shareId open review.RateReviewDialog. All
                    // others open the imported app.review RateReviewDialog with true.
                    if (this.poi.reviewable && this.poi.shareId > 0) {
                        review.RateReviewDialog.showDialog(
                                this.poi.localPoiId,
                                this.fragmentManager);
                    }
                    else {
                        RateReviewDialog.showRateReview(
                                this.poi.localPoiId, true, this.fragmentManager);
                    }
                }
                return;
            }
            // Only modes 0 and 1 can be set by the constructors.
            default: {
            }
        }
    }
}

/*
 * Abstract base for a point-of-interest detail page that may sit inside a pager. It inflates the
 * subclass layout, binds the picture, address, comment, description, nearby and safety-score
 * views, and routes their taps to dialogs, phone dialing and background map or route tasks.
 * onViewCreated subscribes an observer to a view model's live data and then calls trackView, which
 * runs a load task on the image thread. The public show and set methods then render POI data into
 * the bound views, and methods such as setDescriptionText, showComment and showSafetyScore return
 * early once isUnavailable reports the fragment gone. Picture visibility switches the motion
 * layout between two scenes and reapplies the toolbar margin, and onDestroy cancels the pending
 * task, unsubscribes and drops the view and helper references.
 */
package app.guide.poi;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.article.SelriTec;
import app.article.ArticleViewModel;
import app.article.ArticleViewModelFactory;
import app.config.ImageUrls;
import app.database.DatabaseListener;
import app.database.TripDatabase;
import app.dialog.SingleIntListener;
import app.dialog.UpgradePopupFragment;
import app.dispatch.GlobalLayoutHandler;
import app.poi2.PriceFormatter;
import app.dispatch2.MultiTypeHandler;
import app.feedback.PoiDialogFragment;
import app.feedback.PoiErrorReportDialog;
import app.guide.task.LiveDataObserver;
import app.image.ImageViewController;
import app.map.util.CameraHelper;
import app.misc.AlbumHelper;
import app.navigation.GuideFragment;
import app.poi.PoiNearByDialog;
import app.poi2.ExtendedPointOfInterest;
import app.poi2.PoiQueries;
import app.poi2.PointOfInterest2;
import app.review.PoiReviewDialog;
import app.review.RateReviewDialog;
import app.support.PoiActionTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.fensaria.RegistrationTaskListener;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.waiting.ui.WaitingDialog;
import app.web.DescriptionDialog;
import app.widget.ImageLoader;
import app.ui.ChangeObserver;
import place.AddPoiDialog;
import fragments.BaseFragment;
import events.EventBus;
import result.ActivityResultLauncherHolder;
import app.itinerary4.ItineraryMapDialogFragment;
import v1.ColorUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.ScoreColorTextView;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;

import java.util.concurrent.Future;

public abstract class PoiDetailBaseFragment extends BaseFragment implements View.OnClickListener, DatabaseListener, SingleIntListener {

    /**
     * Passed into the load task that trackView builds, together with position and viewMode;
     * nothing in this class assigns it.
     */
    public int categoryId;
    /**
     * The page's point of interest. onClick and hasContent return early or false while it is null,
     * but showComment, showDescription and getDescriptionSpanned read it without a check, so it
     * must be set before they run; onDestroy resets and drops it.
     */
    public PointOfInterest2 poi;
    /**
     * Gates the pictures dialog on picture taps; it starts false and is not set to true in this
     * class.
     */
    public boolean canOpenDetail = false;
    /**
     * Records which motion scene is loaded: true for the scene with the picture, false for the one
     * without, so showPicture and hidePicture reload a scene only on an actual switch.
     */
    public boolean pictureVisible = true;
    /**
     * Top margin in pixels that updateToolbarMargin applies to the fake toolbar background in both
     * constraint sets.
     */
    public int toolbarMargin;
    /**
     * Set only in onViewCreated, and only when the parent fragment is a
     * MotionLayout.TransitionListener; while it is null the picture and margin methods skip their
     * layout work.
     */
    public MotionLayout motionLayout;
    public TextView descriptionView, commentText;
    public View addressContainer, descriptionContainer, visitContainer;
    public View readMoreView;
    public ImageViewController pictureHolder;
    /**
     * Album helper created in registerLaunchers; used for choice 1 in onValueSelected and for
     * positive dialog clicks, and released in onDestroy.
     */
    public AlbumHelper dialogHandler;
    /**
     * Launcher created in registerLaunchers; onValueSelected uses it for choice 0 and onDestroy
     * cancels it.
     */
    public ActivityResultLauncherHolder reviewSubscription;
    public View nearByView, safetyScoreCard;
    /**
     * Last score object shown by showSafetyScore; the score dialog gets its categoryId, or -1
     * while it is null.
     */
    public ExtendedPointOfInterest safetyScore;
    public ScoreColorTextView scoreText;
    /**
     * Background task that is cancelled and cleared in both onDetach and onDestroy.
     */
    public Future pendingTask;
    /**
     * Subscribed to the view model's live data in onViewCreated, with this fragment as lifecycle
     * owner; onDestroy removes it from dataSource before nulling it.
     */
    public ChangeObserver observer = new ChangeObserver(
            this, 5);
    /**
     * Image callback handed to pictureHolder in bindViews; both picture loaders call cancelLoad on
     * it when the image path is blank.
     */
    public MultiTypeHandler loadCallback = new MultiTypeHandler(
            this, 2);
    /**
     * Must be true for the map and route taps in onClick to do anything; this class does not set
     * it.
     */
    public boolean hasLocationPermission;
    /**
     * viewId comes from the KEY_VIEW_ID argument and tags the motion layout; viewMode goes into
     * trackView's load task.
     */
    public int viewMode, viewId;
    /**
     * Set in onViewCreated and read by trackView, so trackView must not run before onViewCreated
     * or after onDestroy clears it.
     */
    public ArticleViewModelFactory dataSource;
    /**
     * Page index from the num argument; showPage compares incoming page ids against it and
     * toString returns it.
     */
    public int position;
    /**
     * From the mode_poi_dialog argument; bindViews attaches no click listener to the nearby row
     * when it equals 141000.
     */
    public int poiMode;


    /**
     * Returns at once unless TripUtils reports a small screen, so larger screens keep the layout's
     * own constraints. Otherwise it edits a clone of the topBtnInc container's constraints, so
     * view must contain that container and both buttons must have ids within it.
     */
    public static void layoutButtons(WaitingButton top, WaitingButton bottom, View view) {
        // On small screens, stack the two buttons vertically.

        if (!TripUtils.isSmallScreen(view.getContext())) {
            return;
        }
        ConstraintLayout container = view.findViewById(R.id.topBtnInc);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        // Vertical gap in pixels between the stacked buttons; getDimension returns a float, which
        // the cast truncates.
        int divider = (int) view.getResources().getDimension(R.dimen.fake_separator_margin);

        // The side arguments are ConstraintSet TOP 3, BOTTOM 4, START 6 and END 7, and 0 is
        // PARENT_ID, so top is pinned to the parent's top and to bottom's top, and spans parent
        // start to end.
        constraintSet.connect(top.getId(), 3, 0, 3, 0);
        constraintSet.connect(top.getId(), 4, bottom.getId(), 3, 0);
        constraintSet.connect(top.getId(), 6, 0, 6, 0);
        constraintSet.connect(top.getId(), 7, 0, 7, 0);

        // bottom hangs below top with the divider gap while top's bottom points back at bottom, so
        // the two form a vertical chain.
        constraintSet.connect(bottom.getId(), 3, top.getId(), 4, divider);
        constraintSet.connect(bottom.getId(), 4, 0, 4, 0);
        constraintSet.connect(bottom.getId(), 6, 0, 6, 0);
        constraintSet.connect(bottom.getId(), 7, 0, 7, 0);

        // Writes the cloned constraints back to the container; without this call the edits to
        // constraintSet have no effect.
        constraintSet.applyTo(container);
    }

    /**
     * Chooses the action button label from the service and category. Example: service
     * "Amusement_Park" with category 1197 gives Status_and_wait_times, 1198 gives Showtimes and
     * any other category Wait_times. Any other service, null included, gives Book_now, because
     * equalsIgnoreCase returns false for null.
     */
    public static int getActionLabel(int category, String service) {
        if ("amusement_park".equalsIgnoreCase(service)) {
            if (category == 1197) {
                return R.string.Status_and_wait_times;
            }
            if (category == 1198) {
                return R.string.Showtimes;
            }
            return R.string.Wait_times;
        } else {
            return R.string.Book_now;
        }
    }

    /**
     * Looks up and initializes the detail views, so it must run before the show and set methods
     * that use these references. The description, read more, nearby and safety-card views start
     * GONE, and the show methods make them visible when there is data.
     */
    public void bindViews(final View view, int position) {
        // Layout view elements
        // the address strip
        addressContainer = view.findViewById(R.id.addressContactInc);
        // the picture, tappable to open the pictures dialog
        boolean hasCoupon = (this instanceof CouponPoiFragment);
        // Coupon pages read a different percent-height resource for the picture than the other
        // pages.
        int resourceId = hasCoupon ? R.dimen.appPicturePOIViewCouponPercentHeight : R.dimen.appPicturePOIViewPercentHeight;
        float imgPercent = AppUtils.getFloatResource(resourceId, view.getContext());
        pictureHolder = new ImageViewController(
                1.0f, imgPercent,
                (ImageViewWithCallBack) view.findViewById(R.id.pictureAttractionDescription));
        // loadCallback exists by now because it is a field initializer, so the picture controller
        // gets a live callback.
        pictureHolder.setImageCallBack(loadCallback);
        pictureHolder.setVisibility(View.VISIBLE);
        pictureHolder.imageView.setOnClickListener(this);

        // rows on Address block
        visitContainer = view.findViewById(R.id.visitInc);
        commentText = view.findViewById(R.id.commentTV);
        descriptionView = view.findViewById(R.id.descriptionTV);
        descriptionView.setVisibility(View.GONE);
        descriptionContainer = view.findViewById(R.id.descriptionInc);
        descriptionContainer.setVisibility(View.GONE);
        // Both the description container and the read more label open the full description through
        // onClick.
        descriptionContainer.setOnClickListener(this);
        readMoreView = descriptionContainer.findViewById(R.id.readMoreTV);
        readMoreView.setVisibility(View.GONE);
        readMoreView.setOnClickListener(this);

        nearByView = view.findViewById(R.id.nearByInc);
        // nearByInc and safetyScoreCV may be absent from a subclass layout; the null checks let
        // layouts omit them.
        if (nearByView != null) {
            nearByView.setVisibility(View.GONE);
            if (poiMode == 141000) {
                nearByView.setVisibility(View.GONE);
            } else {
                nearByView.setOnClickListener(this);
            }
        }
        safetyScoreCard = view.findViewById(R.id.safetyScoreCV);
        // scoreText is looked up only when the card exists; showSafetyScore checks the same card
        // before touching it.
        if (safetyScoreCard != null) {
            scoreText = view.findViewById(R.id.scoreTV);
            safetyScoreCard.setVisibility(View.GONE);
            safetyScoreCard.setOnClickListener(this);
        }
    }

    /**
     * Reloading the picture scene replaces the motion layout's constraint sets, so the toolbar
     * margin is applied again right after. When the picture is already visible, only the holder's
     * visibility is set.
     */
    public final void showPicture() {
        if (pictureHolder != null) {
            pictureHolder.setVisibility(View.VISIBLE);
        }
        if (!pictureVisible && motionLayout != null) {
            motionLayout.loadLayoutDescription(R.xml.scene_poi_items);
            updateToolbarMargin();
            pictureVisible = true;
        }
    }

    /**
     * Converts poi.comments from HTML into styled text with the main color, then shows the visit
     * row and comment only when the text is not blank. Any exception while updating the views
     * hides the row instead of propagating.
     */
    public final void showComment() {
        String comment = poi.comments;
        Spanned note = AppUtils.htmlToSpannedStyled(
                comment, true,
                new RegistrationTaskListener(
                        8,
                        getActivity()
                ),
                ColorUtils.getColor(
                        getContext(),
                        R.color.mainColor),
                commentText.getResources()
        );
        if (isUnavailable() || visitContainer == null || commentText == null) {
            return;
        }
        try {
            // Whitespace-only text counts as empty; a note of "  " hides both the row and the
            // comment text.
            boolean hasContent = (note != null && !note.toString().trim().isEmpty());
            visitContainer.setVisibility(hasContent ? View.VISIBLE : View.GONE);
            commentText.setVisibility(hasContent ? View.VISIBLE : View.GONE);
            if (hasContent) {
                commentText.setText(note);
                visitContainer.setOnClickListener(null);
            }

        } catch (Exception e) {
            if (visitContainer != null) {
                visitContainer.setVisibility(View.GONE);
            }
        }
    }

    public abstract void onViewTypeChanged(int viewMode);

    /**
     * simple=true renders poi.address, not the description, through the HTML converter and shows
     * it in full with clickable links. simple=false uses the already formatted
     * poi.formattedDescription in the shortened, tappable form.
     */
    public final void showDescription(boolean simple) {
        // two formats: full text with clickable links, or shortened text with "read more"
        if (simple) {
            String address = poi.address;
            Spanned simpleAddress = AppUtils.htmlToSpannedStyled(
                    address, true,
                    new RegistrationTaskListener(
                            8,
                            getActivity()
                    ),
                    ColorUtils.getColor(
                            getContext(),
                            R.color.mainColor
                    ), descriptionView.getResources()
            );
            // anchor=true selects the full form: clickable links, no line limit and a container
            // that does not respond to taps.
            setDescriptionText(simpleAddress, true);

        } else {
            // tapping on the description (more view)
            descriptionContainer.setOnClickListener(this);
            // converted description
            Spanned description = poi.formattedDescription;
            setDescriptionText(description, false);
        }
    }

    /**
     * Shows or hides the description block for a single spanned text. readMoreView is reset to
     * GONE on every call. The shortened form registers a layout listener to decide about read more
     * later, and any exception hides the container.
     */
    public final void setDescriptionText(Spanned description, boolean anchor) {
        boolean isUnavailable = isUnavailable();
        if (isUnavailable || descriptionContainer == null || descriptionView == null || readMoreView == null) {
            return;
        }
        // both the description and read more container
        try {
            // Null or whitespace-only text hides both the container and the text view.
            boolean hasText = (description != null && !description.toString().trim().isEmpty());
            descriptionContainer.setVisibility(hasText ? View.VISIBLE : View.GONE);
            readMoreView.setVisibility(View.GONE);
            descriptionView.setVisibility(hasText ? View.VISIBLE : View.GONE);
            if (hasText) {
                descriptionView.setText(description);
                if (anchor) {
                    MovementMethod linkOpener = LinkMovementMethod.getInstance();
                    descriptionView.setMovementMethod(linkOpener);
                    // Integer.MAX_VALUE lines with no ellipsis shows the whole text. It is also
                    // the value the read more check below uses to skip its listener.
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    descriptionView.setEllipsize(null);
                    descriptionView.setTextColor(ColorUtils.getColor(
                            descriptionView.getContext(),
                            R.color.darkGreyColor));
                    descriptionContainer.setOnClickListener(null);
                } else {
                    // The shortened text uses a color state list instead of the single color used
                    // for the full form, so its color can vary with view state.
                    descriptionView.setTextColor(ColorUtils.getColorStateList(
                            descriptionView.getContext(),
                            R.drawable._txt_icon_dark_gray_color));
                    descriptionContainer.setOnClickListener(this);
                }
                // The listener is needed only in the shortened form with a finite line limit; with
                // MAX_VALUE every line fits and read more is never needed. It runs after layout,
                // when the text's line count is known.
                if (!anchor && descriptionView.getMaxLines() != Integer.MAX_VALUE && readMoreView != null) {
                    // Add listener to check whether "Read more" should be shown
                    ViewTreeObserver observer = descriptionView.getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(new GlobalLayoutHandler(this,5));
                }
            }
        } catch (Exception e) {
            if (descriptionContainer != null) {
                descriptionContainer.setVisibility(View.GONE);
            }
        }
    }

    public final void setNearByVisible(boolean visible) {
        boolean isUnavailable = isUnavailable();
        if (!isUnavailable && nearByView != null) {
            nearByView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Works on the parameter, not the poi field. A blank poi.picture cancels the load through
     * loadCallback. Otherwise the picture is loaded with poi.category as the second argument. If
     * the category is blank and pictureId is positive, an original image URL is used instead:
     * pictureId 42 passes ImageUrls.originalImageUrl(42, picture). With pictureId 0, the blank
     * category is passed on as it is.
     */
    public final void loadPoiPicture(PointOfInterest2 poi) {
        boolean isUnavailable = isUnavailable();
        if (isUnavailable) {
            return;
        }
        String mediaUrl = poi.picture;
        boolean isBlank = AppUtils.isBlank(mediaUrl);
        if (isBlank) {
            loadCallback.cancelLoad();
        } else {
            String identifier = poi.category;
            int imageId = poi.pictureId;
            boolean blankMedia = AppUtils.isBlank(identifier);
            if (blankMedia && !AppUtils.isBlank(mediaUrl) && imageId > 0) {
                // build the URL from the picture id and path
                identifier = ImageUrls.originalImageUrl(imageId, mediaUrl);
            }
            ImageLoader.loadImageWithPrefix(
                    mediaUrl,
                    identifier,
                    pictureHolder.imageView
            );
        }
    }

    /**
     * args must hold at least three elements. Index 1 is the image path, made a string with
     * toStringOrEmpty. Index 2 is the optional second loader argument, passed as its string form
     * or null. Index 0 is not read.
     */
    public final void showPictureFromArgs(Object[] args) {
        boolean unavailable = isUnavailable();
        if (unavailable) {
            return;
        }
        String url = AppUtils.toStringOrEmpty(args[1]);
        Object mediaType = args[2];
        if (AppUtils.isBlank(url)) {
            loadCallback.cancelLoad();
        } else {
            ImageLoader.loadImageWithPrefix(
                    url,
                    (mediaType != null) ? mediaType.toString() : null,
                    pictureHolder.imageView
            );
        }
    }

    /**
     * Takes any object. An ExtendedPointOfInterest shows the card with its zoomLevel as the score
     * and is stored for the click handler. Anything else, null included, hides the card but keeps
     * the previously stored safetyScore.
     */
    public final void showSafetyScore(Object poi) {
        if (!isUnavailable() && safetyScoreCard != null) {
            if (poi instanceof ExtendedPointOfInterest) {
                // show the safety score card with score
                ExtendedPointOfInterest newScore = (ExtendedPointOfInterest) poi;
                safetyScore = newScore;
                // The text is set twice, and the formatArabicNumber call further down decides what
                // is shown. For example, zoomLevel 7 first shows "7", which is then replaced by
                // that helper's result.
                scoreText.setText(String.valueOf(newScore.zoomLevel));
                safetyScoreCard.setVisibility(View.VISIBLE);
                scoreText.setBackgroundColor(com.bumptech.glide.d_2.w(safetyScore.zoomLevel));
                scoreText.setScore(safetyScore.zoomLevel);
                scoreText.setText(AppUtils.formatArabicNumber(safetyScore.zoomLevel, getContext()));
            } else {
                // hide the card
                safetyScoreCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the waiting dialog for type 56500; onProgress removes it again.
     */
    @Override
    public final void onFinished() {
        WaitingDialog.showDialogForType(56500, this);
    }

    /**
     * Choice 0 launches the photo picker through reviewSubscription and choice 1 opens the album
     * through dialogHandler; any other value does nothing. Both come from registerLaunchers, so
     * they are null before it runs and after onDestroy.
     */
    @Override
    public final void onValueSelected(int which) {
        if (which == 0) {
            CameraHelper.launchPhotoPicker(reviewSubscription);
        } else if (which == 1) {
            AlbumHelper.openAlbum(
                    dialogHandler,
                    this
            );
        }
    }

    /**
     * Adds isDetached to the helper's check; the view update methods use the result as their
     * early-return guard.
     */
    @Override
    public final boolean isUnavailable() {
        return TripHelper.isFragmentUnavailable(this) || isDetached();
    }

    /**
     * Creates, after the base class's own launchers, the album helper and the document launcher
     * that onValueSelected uses, each wired to a DialogEventListener on this fragment; onDestroy
     * releases both.
     */
    @Override
    public final void registerLaunchers() {
        super.registerLaunchers();
        dialogHandler = new AlbumHelper(
                new DialogEventListener(this, 0),
                this
        );
        reviewSubscription = TripHelper.registerDocumentLauncher(
                new DialogEventListener(this, 1),
                this
        );
    }

    /**
     * Side 3 is ConstraintSet.TOP. The margin goes into both the start and end sets so that the
     * toolbar background keeps its offset at either end of the transition, and a set that is
     * missing is skipped.
     */
    public final void updateToolbarMargin() {
        // apply the toolbar margin to both constraint sets of the motion layout
        if (motionLayout != null) {
            ConstraintSet startLayout = motionLayout.getConstraintSet(
                    R.id.startConstraintSet);
            if (startLayout != null) {
                startLayout.setMargin(R.id.fakeToolbarBkgLL, 3, toolbarMargin);
            }
            ConstraintSet endLayout = motionLayout.getConstraintSet(
                    R.id.endConstraintSet);
            if (endLayout != null) {
                endLayout.setMargin(R.id.fakeToolbarBkgLL, 3, toolbarMargin);
            }
        }
    }

    /**
     * Dispatches taps by view id. Nothing happens while the view or poi is null, and ids that are
     * not listed fall through with no action.
     */
    @Override
    public void onClick(View view) {
        if (view == null || poi == null) {
            return;
        }
        int buttonId = view.getId();
        if (buttonId == R.id.pictureAttractionDescription) {
            // The single accommodation flag, true only for PoiDetailFragment pages, fills all four
            // boolean arguments of the pictures dialog.
            if (canOpenDetail) {
                boolean accommodation = (this instanceof PoiDetailFragment);
                PointOfInterest2 poiData = poi;
                TripHelper.showPoiPicturesDialog(
                        poiData.localPoiId,
                        poiData.tripId,
                        accommodation,
                        accommodation,
                        accommodation,
                        accommodation,
                        this);
            }
        } else if (buttonId == R.id.contactInfo) {
            String phone = poi.phone;
            // For example, phone "123" dials "tel:123".
            String tel = "tel:" + phone;
            AppUtils.dialPhone(view.getContext(), tel);
        } else if (buttonId == R.id.locateOnMapBtn ||
                buttonId == R.id.locateOnMapIconTV ||
                buttonId == R.id.locateOnMapTextTV) {
            // launch the location task if possible
            if (hasLocationPermission) {
                // Flags the enclosing dialog to reload on dismiss before the background task is
                // queued.
                markPagerPending();
                PointOfInterest2 item = poi;
                boolean isUnavailable = TripHelper.isFragmentUnavailable(this);
                if (!isUnavailable) {
                    // Putting the poi first selects a different PoiActionTask constructor than the
                    // route branch below, which passes the fragment first.
                    TaskExecutor.runOnIoThread(new PoiActionTask(item, this));
                }
            }
        } else if (buttonId == R.id.routeBtn ||
                buttonId == R.id.routeIconTV ||
                buttonId == R.id.routeTextTV) {
            if (hasLocationPermission) {
                // The route branch also dismisses the upgrade popup; the cast requires the host
                // activity to be a BaseActivity.
                UpgradePopupFragment.dismissIfShowing((BaseActivity) getActivity());
                markPagerPending();
                PointOfInterest2 item = poi;
                boolean isUnavailable = TripHelper.isFragmentUnavailable(this);
                if (!isUnavailable) {
                    TaskExecutor.runOnIoThread(new PoiActionTask(this, item));
                }
            }
        } else if (buttonId == R.id.editPoiBtn) {
            PointOfInterest2 data = poi;
            // Opens the edit dialog on the child fragment manager with the poi's local, category
            // and subject ids; the false flag and the Public_Place label are fixed.
            AddPoiDialog.showAddPoi(
                    data.localPoiId,
                    data.categoryId,
                    data.subjectId,
                    false,
                    R.string.Public_Place,
                    getChildFragmentManager());

        } else if (buttonId == R.id.readTheReviewTV) {
            PoiReviewDialog.showPoiReview(
                    poi.localPoiId,
                    getChildFragmentManager()
            );

        } else if (buttonId == R.id.rateItPoiDetailBtn) {
            RateReviewDialog.showRateReview(
                    poi.localPoiId,
                    true,

                    getChildFragmentManager()
            );

        } else if (buttonId == R.id.reportErrorBtn) {
            PoiErrorReportDialog.showDialog(
                    getChildFragmentManager()
            );

        } else if (buttonId == R.id.nearByInc) {
            PointOfInterest2 data = poi;
            int poiId = data.localPoiId;
            int subjectId = data.subjectId;
            FragmentManager fragmentManager = getChildFragmentManager();
            PoiNearByDialog nearByDialog = new PoiNearByDialog();
            nearByDialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            Bundle bundle = new Bundle();
            // These key names must match what PoiNearByDialog reads, and the starting position is
            // always 0.
            bundle.putInt("ID_POI_KEY", poiId);
            bundle.putInt("SUBJECT_ID_1", subjectId);
            bundle.putInt("CURRENT_POSITION_POI", 0);
            nearByDialog.setArguments(bundle);
            nearByDialog.show(fragmentManager, PoiNearByDialog.class.getName());

        } else if (buttonId == R.id.safetyScoreCV) {
            int subjectId = this.poi.localPoiId;
            // use the category id field in the score object, or -1 if there is no score
            int categoryId = (safetyScore != null) ? safetyScore.categoryId : -1;
            FragmentManager fragmentManager = getChildFragmentManager();
            ItineraryMapDialogFragment scoreDialog = new ItineraryMapDialogFragment();
            scoreDialog.setStyle(0, R.style.m_theme_top_none_bottom_none);
            Bundle bundle = new Bundle();
            bundle.putInt("ID_POI_KEY", subjectId);
            bundle.putInt("ID_SAFETY_SCORE", categoryId);
            scoreDialog.setArguments(bundle);
            scoreDialog.show(fragmentManager, ItineraryMapDialogFragment.class.toString());

        } else if (buttonId == R.id.readMoreTV || buttonId == R.id.descriptionInc) {
            PointOfInterest2 data = poi;
            String title = AppUtils.nonNullOr(data.translatedName, data.name);
            String description = poi.descriptionHtml;
            if (description != null) {
                // Plain newlines become <br/> so that line breaks survive HTML rendering in the
                // dialog; a null description becomes an empty string.
                description = description.replaceAll("\n", "<br/>");
            } else {
                description = "";
            }
            DescriptionDialog.showDescription(
                    title,
                    description,
                    getChildFragmentManager());
        }
    }

    /**
     * Reads the page arguments. With no arguments, position defaults to 1, poiMode to 1000 and
     * viewId to 0. With arguments present, a missing num or mode_poi_dialog key yields 0, which is
     * Bundle.getInt's default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        viewId = (args != null) ?
                args.getInt("KEY_VIEW_ID", 0) : 0;
        args = getArguments();
        position = (args != null) ? args.getInt("num") : 1;
        poiMode = (args != null) ? args.getInt("mode_poi_dialog") : 1000;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Inflates the subclass layout without attaching it to parent; the fragment manager
        // attaches the returned view.
        return inflater.inflate(getLayoutId(), parent, false);
    }

    /**
     * The pending task is cancelled and the observer removed from dataSource while those
     * references still exist, and only then are the fields cleared. After this, trackView and the
     * methods that read the nulled fields must not be called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel any ongoing data task
        TaskExecutor.cancelTask(pendingTask);
        pendingTask = null;
        // then release the source reference
        if (dataSource != null) {
            dataSource.removeObserver(observer);
            dataSource = null;
        }
        observer = null;

        if (pictureHolder != null) {
            pictureHolder.release();
            pictureHolder = null;
        }
        // reset data fields
        if (poi != null) {
            // Resets the POI object's data before this fragment drops its reference.
            poi.reset();
            poi = null;
        }

        loadCallback = null;
        motionLayout = null;
        descriptionView = null;
        commentText = null;
        descriptionContainer = null;
        visitContainer = null;
        readMoreView = null;
        nearByView = null;
        safetyScoreCard = null;
        scoreText = null;
        safetyScore = null;

        // Releases both launchers created in registerLaunchers.
        AlbumHelper.release(dialogHandler);
        dialogHandler = null;
        TripHelper.cancelCallback(reviewSubscription);
        reviewSubscription = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // cancel any ongoing task
        TaskExecutor.cancelTask(pendingTask);
        pendingTask = null;
    }

    /**
     * Lets the base class handle the dialog first, then passes the same choice to the album
     * helper.
     */
    @Override
    public void onPositiveBtnClick(int which, String confirmation, Object payload) {
        super.onPositiveBtnClick(which, confirmation, payload);
        AlbumHelper.onPositiveClick(
                which, dialogHandler, this);
    }


    /**
     * Order matters. The motion layout is wired, the views are bound, the observer subscribes,
     * dataSource is stored, and only then does trackView start the load that reads dataSource.
     */
    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Only a parent that implements MotionLayout.TransitionListener gets the motion layout
        // hooked up; otherwise motionLayout stays null.
        boolean isAccommodation = (getParentFragment() instanceof MotionLayout.TransitionListener);
        if (isAccommodation) {
            motionLayout = rootView.findViewById(R.id.poiMotionLayout);
            if (motionLayout != null) {
                // set the fragment's position in the pager and the listener parent
                int pager = R.string.view_position_key;
                motionLayout.setTag(pager, viewId);
                MotionLayout.TransitionListener listener = (MotionLayout.TransitionListener) getParentFragment();
                motionLayout.setTransitionListener(listener);
            }
        }
        // Views are bound before the subscription and the load below, so the show methods find
        // their views.
        bindViews(rootView, position);
        // apply the system bar margins, except for coupon fragments
        if (!(this instanceof CouponPoiFragment)) {
            BaseInAppActivity.setupSystemMargin(
                    rootView, new DialogEventListener(this, 2));
        }

        FragmentActivity context = getActivity();
        GuideFragment.attachViewModel(
                new LiveDataObserver(
                        this,21),
                context);

        ChangeObserver observer = this.observer;
        ArticleViewModelFactory factory = TripHelper.getViewModelForFragment(
                ArticleViewModelFactory.class,
                this
        );
        ArticleViewModel liveData = (ArticleViewModel) factory.getLiveData(true);
        liveData.observe(this, observer);
        // Must be assigned before trackView, which reads it at once.
        dataSource = factory;

        trackView();
    }

    /**
     * Reads poi.getAddress(), not a description field. It returns null when that text is blank or
     * whitespace-only and its HTML conversion otherwise.
     */
    public final Spanned getDescriptionSpanned() {
        String description = poi.getAddress();
        Spanned descriptionText = null;

        boolean hasContent = !(AppUtils.isBlank(description) || description.trim().isEmpty());
        if (hasContent) {
            // use only when the valid data exists
            descriptionText = AppUtils.htmlToSpanned(description);
        }
        return descriptionText;
    }

    public abstract int getLayoutId();

    /**
     * Reuses one PriceFormatter stored on a PoiPagerFragment parent and creates it there on first
     * use, so all pages under that parent share it. Without such a parent, each call creates a new
     * instance.
     */
    public final PriceFormatter getImageLoader() {
        PriceFormatter picasso = null;
        if (getParentFragment() instanceof PoiPagerFragment) {
            // pagers share one instance
            PoiPagerFragment pager = (PoiPagerFragment) getParentFragment();
            if (pager.bindings == null) {
                pager.bindings = new PriceFormatter(pager.getContext());
            }
            picasso = pager.bindings;
        }
        if (picasso == null) {
            // otherwise create a new one
            picasso = new PriceFormatter(getContext());
        }
        return picasso;
    }

    /**
     * Removes the waiting dialog that onFinished opened and posts event 826 with the activity; the
     * Integer argument is not read.
     */
    @Override
    public final void onProgress(Integer unused) {
        WaitingDialog.removeExistingDialog(this);
        EventBus.post(826, getActivity());
    }

    public boolean hasContent() {
        if (poi != null) {
            if (!poi.hasDetails() &&
                    AppUtils.isBlank(poi.phone) &&
                    ((poi.email == null || poi.email.length() <= 3)) &&
                    AppUtils.isBlank(poi.getAddress()) &&
                    !AppUtils.isValidHttpUrl(poi.homepage) &&
                    !poi.checked
            ) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * The page position as text; position 3 gives "3".
     */
    @Override
    public String toString() {
        return position + "";
    }

    /**
     * Unlike showPicture, it reapplies the toolbar margin on every call, even when the scene does
     * not change.
     */
    public void hidePicture() {
        if (pictureHolder != null) {
            pictureHolder.setVisibility(View.GONE);
        }
        if (pictureVisible && motionLayout != null) {
            motionLayout.loadLayoutDescription(R.xml.scene_poi_items_no_picture);
            pictureVisible = false;
        }
        updateToolbarMargin();
    }

    /**
     * True only when the poi has a share id, trip id or local id and PoiQueries returns at least
     * one row. try-with-resources closes the cursor, and any Throwable, database errors included,
     * yields false.
     */
    public final boolean hasReviewData() {
        PointOfInterest2 poi = this.poi;
        TripDatabase helper = getAppHelper();

        try {
            if (poi != null && (poi.shareId > 0 || poi.tripId > 0 || !AppUtils.isBlank(poi.localId))) {
                try (Cursor cursor = PoiQueries.queryVisitIds(poi, helper)) {
                    if (cursor != null && cursor.getCount() > 0) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * Empty hook; subclasses may override it.
     */
    public void onPoiLoaded() {
    }

    /**
     * After GuideTask 15 appended this POI to the current trip: the enclosing dialog reloads on
     * dismiss, so the lists behind it show the POI in the trip.
     */
    public final void updateLoad() {
        if (!isUnavailable() && poi != null) {
            markPagerPending();
        }
    }

    /**
     * The POI of this page changed elsewhere (LiveDataObserver 21, an active update): the
     * enclosing dialog reloads on dismiss.
     */
    public final void finish() {
        markPagerPending();
    }

    /** A pending update for this page's POI (LiveDataObserver 21): reloads the page's POI. */
    public final void refresh() {
        trackView();
    }

    /** An update naming this page (its position is the POI's page id): loads that page again. */
    public final void showPage(int pageId) {
        if (pageId == position) {
            trackView();
        }
    }

    /** After GuideTask 21 loaded the POI's documents (poi.checked): redraws the rows that depend on them. */
    public final void refreshPoi() {
        if (!isUnavailable() && addressContainer != null) {
            updateAddressVisibility();
        }
    }

    /**
     * addressContainer must be non-null here; refreshPoi checks that before calling.
     */
    public final void updateAddressVisibility() {
        if (hasContent()) {
            addressContainer.setVisibility(View.VISIBLE);
        } else {
            addressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a SelriTec from a snapshot of position, viewMode and categoryId, plus two flags taken
     * from the concrete subclass, and runs it on the image thread with the view model's live data.
     * dataSource must be set, as onViewCreated ensures before the first call.
     */
    public final void trackView() {
        int position = this.position;
        int viewMode = this.viewMode;
        int categoryId = this.categoryId;

        boolean couponView = (this instanceof CouponPoiFragment);
        // Both PoiActivityTypeFragment and PoiDetailFragment2 pages count as itinerary pages.
        boolean itineraryPoi = (this instanceof PoiActivityTypeFragment) || (this instanceof PoiDetailFragment2);

        ArticleViewModel liveData = (ArticleViewModel) dataSource.getLiveData(false);
        SelriTec selriTec = new SelriTec(liveData, position, viewMode, categoryId, couponView, itineraryPoi);
        TaskExecutor.runOnImageThread(selriTec);
    }

    /**
     * Only the grandparent is checked, since the page sits in a pager fragment that sits in the
     * dialog. The flag is only ever set here, never cleared.
     */
    public final void markPagerPending() {
        // if this fragment is inside a PoiDialogFragment, let the dialog know
        if (getParentFragment() != null &&
                getParentFragment().getParentFragment() instanceof PoiDialogFragment) {
            ((PoiDialogFragment) getParentFragment().getParentFragment()).reloadOnDismiss = true;
        }
    }


    /** True once the fragment can no longer show results (detached, finishing or without a view). */
    public final boolean isInactive() {
        return TripHelper.isFragmentUnavailable(this);
    }

    /** True once the fragment's view is gone (or it is otherwise unavailable). */
    public final boolean isViewDestroyed() {
        return getView() == null || TripHelper.isFragmentUnavailable(this);
    }
}

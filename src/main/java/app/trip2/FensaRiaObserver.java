/*
 * Reacts to observed values for two screens. In modes 0 and 1 it waits until background work
 * reported as WorkInfo has finished, then tells the flight dialog and passes the two codes
 * through. In the default mode it takes the new trip state and pushes it into the controller's
 * toolbar, pictures, action cards, floating menu, location rows, share button, itinerary row,
 * header colours, and date and title labels. The constructor only stores its four arguments, and
 * onChanged reads them on every call, so one instance serves every later change.
 */
package app.trip2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.f_2;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.fensaria.DownloadOptionRow;
import app.dispatch6.MultiRoleAdapter;
import app.guide.TaltaNixState;
import app.support.TripHelper;
import app.sync.db.Ancillary;
import app.fensaria.FensaRiaHandler;
import app.fensaria.FensaRiaInsetsListener;
import app.eltador.FensaRiaController;
import app.trip.model2.Voyage;
import androidx.work.WorkInfo;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;
import app.widget.FloatingMenu;
import callbacks.ResultCallback;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Serves three kinds of data change, chosen by mode: 0 and 1 expect a FlightDialogFragment and two
 * codes, and any other mode expects a FensaRiaController, a Context and a FensaRiaHandler. A
 * mismatched mode and argument set fails on the casts.
 */
public final class FensaRiaObserver implements Observer {
    /**
     * Selects the branch in onChanged; first and second carry arguments specific to that mode.
     */
    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;

    public FensaRiaObserver(Object target, Object first, Object second, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onChanged(Object value) {
        int mode = this.mode;
        Object second = this.second;
        Object first = this.first;
        Object target = this.target;
        switch (mode) {
            case 0: {
                FlightDialogFragment dialog = (FlightDialogFragment) target;
                String departureCode = (String) first;
                String arrivalCode = (String) second;
                List list = (List) value;
                // getClass throws NullPointerException here if the dialog reference is null,
                // before any other work is done.
                dialog.getClass();
                // Nothing is delivered when TripHelper reports the fragment as unavailable.
                if (!TripHelper.isFragmentUnavailable(dialog)) {
                    // The flag starts true, so an empty list counts as all finished and triggers
                    // the callback. The loop stops at the first unfinished entry: states
                    // [SUCCEEDED, RUNNING] leave it false. FAILED and CANCELLED also count as
                    // finished.
                    boolean allFinished = true;
                    for (WorkInfo result : (List<WorkInfo>) list) {
                        allFinished = result.getState().isFinished();
                        if (!allFinished) {
                            break;
                        }
                    }
                    if (allFinished) {
                        dialog.onWorkFinished(departureCode, arrivalCode, true);
                    }
                    return;
                }
                return;
            }
            case 1: {
                FlightDialogFragment dialog = (FlightDialogFragment) target;
                String departureCode = (String) first;
                String arrivalCode = (String) second;
                WorkInfo result = (WorkInfo) value;
                dialog.getClass();
                // A null WorkInfo is ignored. FAILED and CANCELLED count as finished just like
                // SUCCEEDED, and the call still passes true.
                if (!TripHelper.isFragmentUnavailable(dialog) && result != null && result.getState().isFinished()) {
                    dialog.onWorkFinished(departureCode, arrivalCode, true);
                }
                return;
            }
            default: {
                FensaRiaController controller = (FensaRiaController) target;
                Context context = (Context) first;
                FensaRiaHandler handler = (FensaRiaHandler) second;
                TaltaNixState menuState = (TaltaNixState) value;
                TextView titleLabel = controller.titleLabel;
                TextView yourTripLabel = controller.yourTripLabel;
                // The state is stored first because the label code below reads the trip back from
                // controller.currentTravel.
                controller.currentTravel = menuState;
                controller.toolbarHelper.bind(menuState, context);
                controller.pictureSlider.bindPictures(menuState);

                MultiRoleAdapter cardHelper = controller.cardHelper;
                ViewGroup secondaryGroup = (ViewGroup) cardHelper.secondary;
                // With a null state the action group keeps whatever visibility it had. Otherwise
                // the group is hidden for a null or empty action list, and filled through f_2.b
                // when actions exist.
                if (menuState != null) {
                    if (AppUtils.isNullOrEmpty(menuState.actions)) {
                        secondaryGroup.setVisibility(View.GONE);
                    } else {
                        secondaryGroup.setVisibility(View.VISIBLE);
                        f_2.b(menuState.actions, (ResultCallback) cardHelper.primary, secondaryGroup);
                    }
                }

                FabMenuViews fabMenu = controller.fabMenu;
                FloatingMenu floatingMenu = (FloatingMenu) fabMenu.menu;
                // The menu is shown only for a traveller whose booking is confirmed and whose trip
                // has neither ended nor been locked. A null state, a locked trip or any other case
                // hides it.
                if (floatingMenu != null) {
                    if (menuState == null) {
                        floatingMenu.setMenuVisibility(View.GONE);
                    } else if (TripRole.isLocked(menuState.lockStatus)) {
                        ((FloatingMenu) fabMenu.menu).setMenuVisibility(View.GONE);
                    } else if (menuState.isTraveller && VoyageDao.isConfirmedBooking(menuState.bookingStatus) && !menuState.hasEnded()) {
                        ((FloatingMenu) fabMenu.menu).setMenuVisibility(View.VISIBLE);
                        int travelShareId = menuState.creatorId;
                        // Ownership compares the trip's creatorId with the share id that
                        // UserSessionManager returns for this context.
                        boolean isOwner = travelShareId == UserSessionManager.getShareId(context);
                        FloatingMenu menu = (FloatingMenu) fabMenu.menu;
                        // isTraveller is already true in this branch, so singleSubAction comes
                        // down to not being the owner.
                        menu.singleSubAction = !isOwner || !menuState.isTraveller;
                        if (isOwner) {
                            menu.originalLabel = context.getString(R.string.edit_icon);
                        } else {
                            menu.originalLabel = ":";
                        }
                        ((FloatingMenu) fabMenu.menu).subViews.clear();
                        if (isOwner) {
                            ((FloatingMenu) fabMenu.menu).addSubViews(fabMenu.editTitleView, fabMenu.editLayout);
                        }
                        // This is always true here. The add row's label uses the booking
                        // ancillary's name and falls back to the Add_to_the_trip string when that
                        // name is null. The label is left unchanged when there is no booking
                        // ancillary.
                        if (menuState.isTraveller) {
                            Ancillary bookingDate = menuState.bookingDate;
                            if (bookingDate != null) {
                                fabMenu.addTitleLabel.setText(AppUtils.nonNullOr(bookingDate.name, context.getString(R.string.Add_to_the_trip)));
                            }
                            ((FloatingMenu) fabMenu.menu).addSubViews(fabMenu.addTitleLabel, fabMenu.addLayout);
                        }
                    } else {
                        ((FloatingMenu) fabMenu.menu).setMenuVisibility(View.GONE);
                    }
                }

                controller.locationRows.bindShipLocation(menuState);
                // Share is offered only for private trips; a null state hides it.
                controller.shareButton.setVisibility((menuState != null && menuState.isPrivate) ? View.VISIBLE : View.GONE);

                DownloadOptionRow itineraryBinding = controller.shipHelper;
                View itineraryView = (View) itineraryBinding.container;
                // The itinerary row needs a start date, a trip that has not ended and no lock. Its
                // switch is checked when isEnabled is false, the inverse of the flag.
                if (menuState != null && menuState.startDate != null && !menuState.hasEnded() && !TripRole.isLocked(menuState.lockStatus)) {
                    itineraryView.setVisibility(View.VISIBLE);
                    ((TextView) itineraryBinding.title).setText(menuState.startDate.name);
                    ((SwitchButtonSmall) itineraryBinding.toggle).setChecked(!menuState.isEnabled);
                } else {
                    itineraryView.setVisibility(View.GONE);
                }

                FensaRiaActivity fensaRiaActivity = ((FensaRiaInsetsListener) controller.guideHelper.listener).activity;

                if (menuState == null) {
                    int zeroCode = FensaRiaActivity.ZERO_CODE;
                } else {
                    // Header colours are recomputed from the motion layout's current progress so
                    // they match it.
                    fensaRiaActivity.updateColorsForOffset(((SwipeRefreshMotionLayout) fensaRiaActivity.binding.motionLayout).getProgress());
                }

                Voyage voyage = controller.currentTravel;
                if (voyage != null) {
                    // dates is read as a start and end pair, so a non-null array needs at least
                    // two entries.
                    LocalDateTime[] dates = voyage.dates;
                    if (dates == null) {
                        yourTripLabel.setVisibility(View.GONE);
                    } else {
                        yourTripLabel.setVisibility(View.VISIBLE);
                        DateTimeFormatter formatter = AppUtils.getLongDateFormatter(context);
                        String startText = dates[0].format(formatter);
                        String endText = dates[1].format(formatter);
                        // If start and end format to the same text, only one date is shown.
                        // Otherwise the label reads the start, a spaced dash, then the end.
                        if (!startText.equalsIgnoreCase(endText)) {
                            yourTripLabel.setText(startText + " - " + endText);
                        } else {
                            yourTripLabel.setText(startText);
                        }
                    }
                    if (titleLabel != null) {
                        // A blank name hides the title instead of showing an empty label.
                        if (AppUtils.isBlank(controller.currentTravel.name)) {
                            titleLabel.setVisibility(View.GONE);
                        } else {
                            titleLabel.setVisibility(View.VISIBLE);
                            titleLabel.setText(controller.currentTravel.name);
                        }
                    }
                }

                // pendingFlag lets the system-margin setup run only once per handler. The first
                // change sets the flag and installs a FensaRiaInsetsListener on the refresh
                // layout, and later changes skip this step.
                if (!handler.pendingFlag) {
                    handler.pendingFlag = true;
                    FensaRiaActivity activity = handler.activity;
                    BaseInAppActivity.setupSystemMargin((SwipeRefreshLayout) activity.binding.refreshLayout, new FensaRiaInsetsListener(activity));
                }
                return;
            }
        }
    }
}

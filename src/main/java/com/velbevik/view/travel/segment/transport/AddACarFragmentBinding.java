package com.velbevik.view.travel.segment.transport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.segment.item.AddItemTopBarBinding;

/** View binding of layout add_a_car_fragment.xml: the add/edit transport screen (car, train, transfer) */
public final class AddACarFragmentBinding implements ViewBinding {
    public final LinearLayout root;
    public final AutoCompleteGooglePlaceEditText departureAddress;
    public final AutoCompleteGooglePlaceEditText arrivalAddress;
    public final EditTextFrameLayout classNumber;
    public final EditTextFrameLayout confirmationNumber;
    public final CoordinatorLayout feedbackMessage;
    public final EditTextFrameLayout companyName;
    public final EditTextFrameLayout note;
    public final SwitchButton sameAsPickedUp;
    public final EditTextFrameLayout seatNumber;
    public final AddItemTopBarBinding topBar;
    public final LinearLayout trainLayout;
    public final EditTextFrameLayout transportNumber;
    public final EditTextFrameLayout carType;
    public final WaitingButton waitingDeleteButton;

    public AddACarFragmentBinding(LinearLayout root, AutoCompleteGooglePlaceEditText departureAddress, AutoCompleteGooglePlaceEditText arrivalAddress, EditTextFrameLayout classNumber, EditTextFrameLayout confirmationNumber, CoordinatorLayout feedbackMessage, EditTextFrameLayout companyName, EditTextFrameLayout note, SwitchButton sameAsPickedUp, EditTextFrameLayout seatNumber, AddItemTopBarBinding topBar, LinearLayout trainLayout, EditTextFrameLayout transportNumber, EditTextFrameLayout carType, WaitingButton waitingDeleteButton) {
        this.root = root;
        this.departureAddress = departureAddress;
        this.arrivalAddress = arrivalAddress;
        this.classNumber = classNumber;
        this.confirmationNumber = confirmationNumber;
        this.feedbackMessage = feedbackMessage;
        this.companyName = companyName;
        this.note = note;
        this.sameAsPickedUp = sameAsPickedUp;
        this.seatNumber = seatNumber;
        this.topBar = topBar;
        this.trainLayout = trainLayout;
        this.transportNumber = transportNumber;
        this.carType = carType;
        this.waitingDeleteButton = waitingDeleteButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static AddACarFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddACarFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.add_a_car_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static AddACarFragmentBinding bind(View view) {
        AutoCompleteGooglePlaceEditText departureAddress = view.findViewById(R.id.addressDepETM);
        if (departureAddress == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.addressDepETM));
        }
        AutoCompleteGooglePlaceEditText arrivalAddress = view.findViewById(R.id.carRentalArrTV);
        if (arrivalAddress == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.carRentalArrTV));
        }
        EditTextFrameLayout classNumber = view.findViewById(R.id.class_number_ETM);
        if (classNumber == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.class_number_ETM));
        }
        EditTextFrameLayout confirmationNumber = view.findViewById(R.id.confirmationNumberETM);
        if (confirmationNumber == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.confirmationNumberETM));
        }
        CoordinatorLayout feedbackMessage = view.findViewById(R.id.feedbackMessageCL);
        if (feedbackMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.feedbackMessageCL));
        }
        EditTextFrameLayout companyName = view.findViewById(R.id.nameETM);
        if (companyName == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.nameETM));
        }
        EditTextFrameLayout note = view.findViewById(R.id.noteET);
        if (note == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.noteET));
        }
        SwitchButton sameAsPickedUp = view.findViewById(R.id.sameAsPickedUpSB);
        if (sameAsPickedUp == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.sameAsPickedUpSB));
        }
        EditTextFrameLayout seatNumber = view.findViewById(R.id.seat_number_ETM);
        if (seatNumber == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.seat_number_ETM));
        }
        View topBarView = view.findViewById(R.id.topInc);
        if (topBarView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.topInc));
        }
        AddItemTopBarBinding topBar = AddItemTopBarBinding.bind(topBarView);
        LinearLayout trainLayout = view.findViewById(R.id.train_layout);
        if (trainLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.train_layout));
        }
        EditTextFrameLayout transportNumber = view.findViewById(R.id.transportNumberETM);
        if (transportNumber == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.transportNumberETM));
        }
        EditTextFrameLayout carType = view.findViewById(R.id.type_of_car_etm);
        if (carType == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.type_of_car_etm));
        }
        WaitingButton waitingDeleteButton = view.findViewById(R.id.waitingDeleteBtn);
        if (waitingDeleteButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.waitingDeleteBtn));
        }
        return new AddACarFragmentBinding((LinearLayout) view, departureAddress, arrivalAddress, classNumber, confirmationNumber, feedbackMessage, companyName, note, sameAsPickedUp, seatNumber, topBar, trainLayout, transportNumber, carType, waitingDeleteButton);
    }
}

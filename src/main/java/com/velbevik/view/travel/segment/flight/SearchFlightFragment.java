/*
 * Builds the flight search screen: it inflates the layout into an ArEventBinding, wires click
 * listeners, text watchers, an airline list and a loading animator into it, and keeps the save
 * button and two view groups in step with the entered values. onCreateView must succeed before
 * onViewCreated, which reads binding on almost every line. onDestroyView drops the binding, list
 * helper and input watcher, while onDestroy releases the loading animator. Each listener, watcher
 * and task built here receives this fragment and an int. Events reaching onDataReceived either
 * open a result dialog or close the parent dialog.
 */
package com.velbevik.view.travel.segment.flight;

import android.view.inputmethod.InputMethodManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;


import airline.AirlineLoader;

import app.ar.ArEventBinding;
import app.ar.ArListAdapter;

import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import app.dispatch6.MultiDispatchCallback;
import common.RecyclerViewIncludeBinding;

import app.dialog.FragmentEventHandler;
import app.dialog.GuideTask;

import app.event.EventMessage;

import app.flightsearch.SearchFlightClickListener;
import app.flightsearch.SearchFlightResultDialog;
import app.flightsearch.SearchFlightTextWatcher;

import fragments.ManagedFragment;

import app.image.ImageViewController;

import java.time.OffsetDateTime;

import app.list.ListHelper;

import app.parcel.ImageCallback;
import app.flightsearch.FlightSearchTask;

import app.support.TripHelper;

import app.task.TaskExecutor;

import com.velbevik.view.travel.segment.item.AddItemTopBarBinding;

import app.util.DateSelectionSink;

import app.util3.AppUtils;

public final class SearchFlightFragment extends ManagedFragment implements DateSelectionSink {
  public ArEventBinding binding;
  public OffsetDateTime date;
  public OffsetDateTime startTime;
  public OffsetDateTime endTime;
  public ImageViewController loadingAnimator;
  public ListHelper listHelper;
  /**
   * True when the fragment was opened with a non-blank "localId" argument; it switches the save
   * button label from Search to Save.
   */
  public boolean isEditMode;
  /**
   * Attached to binding.code in onViewCreated; kind 0 keeps it apart from the kind-1 watcher that
   * is built fresh for binding.sourceCode on every view creation.
   */
  public SearchFlightTextWatcher inputWatcher =
      new SearchFlightTextWatcher(
          this,
          0
      );

  @Override
  public final void setDate(OffsetDateTime date) {
    // If the fragment is no longer usable the new date is not stored either, so date keeps its
    // previous value.
    if (TripHelper.isFragmentUnavailable(this)) {
      return;
    }

    // The date is stored first and then shown in binding.uptimeMillis, formatted with the
    // formatter localized for the current context.
    this.date = date;
    ((TextViewStyleBase) binding.uptimeMillis)
        .setText(date.format(AppUtils.getLocalizedDateFormatter(getContext())));
  }

  @Override
  public final void onDataReceived(EventMessage msg) {
    // Code 812 opens the result dialog with the payload's text; 811 or 88 closes the parent
    // dialog; every other code is ignored.
    if (msg.hasCode(812)) {
      SearchFlightResultDialog.showResultDialog(
          AppUtils.toStringOrEmpty(msg.payload), false, getChildFragmentManager());
    } else if (msg.hasCode(811, 88)) {
      dismissParentDialog();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Edit mode depends only on the "localId" argument; a missing key yields the empty default, so
    // edit mode is off.
    isEditMode = !AppUtils.isBlank(TripHelper.getStringOrDefault("localId", "", getArguments()));
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container; the root is returned only after every required
    // child has been found.
    View view = inflater.inflate(R.layout.search_flight_fragment, container, false);
    // id holds the first required view that could not be found
    int id = R.id.airlineBarrier;
    // Each lookup sets id before its check, so a missing view falls through to the throw with that
    // view's name; for example, a layout without dateGroup fails with "Missing required view with
    // ID: " followed by dateGroup's resource name. The barriers and the date and flight number
    // icon views are only checked for presence and are not passed to the binding.
    if ((Barrier) ViewBindings.findChildViewById(view, R.id.airlineBarrier) != null) {
      id = R.id.airlineET;
      EditTextFrameLayout airlineField =
          (EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.airlineET);
      if (airlineField != null) {
        id = R.id.airlineIconITV;
        IconTextView airlineIcon = (IconTextView) ViewBindings.findChildViewById(view, R.id.airlineIconITV);
        if (airlineIcon != null) {
          id = R.id.airlineIconIV;
          ImageViewWithCallBack airlineImage =
              (ImageViewWithCallBack) ViewBindings.findChildViewById(view, R.id.airlineIconIV);
          if (airlineImage != null) {
            id = R.id.dateET;
            TextViewStyleBase dateField = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.dateET);
            if (dateField != null) {
              id = R.id.dateGroup;
              Group dateGroup = (Group) ViewBindings.findChildViewById(view, R.id.dateGroup);
              if (dateGroup != null) {
                id = R.id.dateIconTV;
                if ((IconTextView) ViewBindings.findChildViewById(view, R.id.dateIconTV) != null) {
                  id = R.id.flightNumberBarrier;
                  if ((Barrier) ViewBindings.findChildViewById(view, R.id.flightNumberBarrier) != null) {
                    id = R.id.flightNumberET;
                    EditTextFrameLayout flightNumberField =
                        (EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.flightNumberET);
                    if (flightNumberField != null) {
                      id = R.id.flightNumberGroup;
                      Group flightNumberGroup = (Group) ViewBindings.findChildViewById(view, R.id.flightNumberGroup);
                      if (flightNumberGroup != null) {
                        id = R.id.flightNumberIconTV;
                        if ((IconTextView) ViewBindings.findChildViewById(view, R.id.flightNumberIconTV) != null) {
                          id = R.id.iconBarrier;
                          if ((Barrier) ViewBindings.findChildViewById(view, R.id.iconBarrier) != null) {
                            id = R.id.recyclerViewInclude;
                            View recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerViewInclude);
                            if (recyclerView != null) {
                              // The included layouts get their own bindings before being handed to
                              // ArEventBinding.
                              RecyclerViewIncludeBinding recyclerBinding =
                                  RecyclerViewIncludeBinding.bind(recyclerView);
                              id = R.id.top_bar_layout;
                              View topBarView = ViewBindings.findChildViewById(view, R.id.top_bar_layout);
                              if (topBarView != null) {
                                AddItemTopBarBinding topBarBinding = AddItemTopBarBinding.bind(topBarView);
                                ConstraintLayout root;
                                binding = new ArEventBinding(root = (ConstraintLayout) view,
                                    airlineField, airlineIcon, airlineImage, dateField, dateGroup,
                                    flightNumberField, flightNumberGroup, recyclerBinding, topBarBinding, 5);
                                // The returned root is the same view that was inflated, cast to
                                // ConstraintLayout.
                                return root;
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
          }
        }
      }
    }
    // Reached only when some lookup returned null; id still names that view.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The animator outlives onDestroyView and is released here, once the fragment itself goes
    // away.
    date = null;
    if (loadingAnimator != null) {
      loadingAnimator.release();
    }
    loadingAnimator = null;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // The input watcher is created at construction and rebuilt in onViewCreated when the view is
    // recreated.
    inputWatcher = null;
    // The list helper is tied to the view's recycler view, so it is released here and rebuilt in
    // the next onViewCreated.
    if (listHelper != null) {
      listHelper.release();
      listHelper = null;
    }
    // The waiting button is reset while binding still holds it; binding is cleared only
    // afterwards.
    if (binding != null) {
      ((AddItemTopBarBinding) binding.secondaryPayload).waitingValidationBtn.reset();
    }
    binding = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    // binding was set by onCreateView, and everything below depends on it being non-null.
    super.onViewCreated(view, savedInstanceState);

    ((AddItemTopBarBinding) binding.secondaryPayload).backBtn.setOnClickListener(new SearchFlightClickListener(
        this,
        0
    ));
    ((AddItemTopBarBinding) binding.secondaryPayload).saveBtn
        .setText(isEditMode ? R.string.Save : R.string.Search);
    ((AddItemTopBarBinding) binding.secondaryPayload).saveBtn.setEnabled(false);
    // The save button starts disabled until updateSearchEnabled at the end re-evaluates it. The
    // list helper gets an ArListAdapter, the sticky-header grid from the included recycler layout
    // and the AirlineLoader class.
    ListHelper helper = new ListHelper(
        new ArListAdapter(new FragmentEventHandler(this, 1), 1),
        (StickyListHeadersRecyclerGridView) ((RecyclerViewIncludeBinding) binding.payloadBytes).listView,
        AirlineLoader.class,
        getActivity());
    // The helper is enabled and observed by an AirlineListObserver before it is stored in
    // listHelper.
    helper.enabled = true;
    ((RecyclerView.Adapter) helper.adapter).registerAdapterDataObserver(new AirlineListObserver(helper));
    listHelper = helper;

    // onDestroyView keeps the animator, so one left from an earlier view is released before a new
    // one is made for the new image view.
    if (loadingAnimator != null) {
      loadingAnimator.release();
    }
    loadingAnimator = new ImageViewController(.15f, .15f, (ImageViewWithCallBack) binding.eventMillis);
    ((IconTextView) binding.encodedPayload).setVisibility(View.VISIBLE);
    // The animator starts hidden while binding.encodedPayload is made visible.
    loadingAnimator.setVisibility(View.GONE);

    loadingAnimator.setImageCallBack(new MultiDispatchCallback(
        this,
        19
    ));

    ((EditTextFrameLayout) binding.code).setOnClickListener(new SearchFlightClickListener(
        this,
        1
    ));

    // inputWatcher is null after onDestroyView, so a recreated view gets a new watcher; on first
    // creation the one built with the fragment is reused.
    if (inputWatcher == null) {
      inputWatcher = new SearchFlightTextWatcher(this, 0);
    }
    ((EditTextFrameLayout) binding.code).addTextWatcher(inputWatcher);

    ((EditTextFrameLayout) binding.code).setCleanBtnOnClickListener(new SearchFlightClickListener(
        this,
        2
    ));

    ((EditTextFrameLayout) binding.sourceCode).setCleanBtnOnClickListener(new SearchFlightClickListener(
        this,
        3
    ));

    ((EditTextFrameLayout) binding.sourceCode).addTextWatcher(new SearchFlightTextWatcher(
        this,
        1
    ));

    // The recycler view is configured, loses its item animator and stays hidden until something
    // shows it.
    app.util.AppUtils.setupRecyclerView((RecyclerView) listHelper.recyclerView, false, 1, getContext());
    ((RecyclerView) listHelper.recyclerView).setItemAnimator(null);
    ((RecyclerView) listHelper.recyclerView).setVisibility(View.GONE);

    ((TextViewStyleBase) binding.uptimeMillis).setOnClickListener(new SearchFlightClickListener(
        this,
        4
    ));
    ((AddItemTopBarBinding) binding.secondaryPayload).waitingValidationBtn.setWaitingTask(
        new FlightSearchTask(
            this,
            20
        )
    );
    // Runs after all fields and listeners are set, so the initial button and group state reflects
    // whatever the fields hold now.
    updateSearchEnabled();
    // GuideTask kind 9 is started on the disk thread last, once the view is fully wired.
    TaskExecutor.runOnDiskThread(
        new GuideTask(
            this,
            9
        )
    );
  }

  public final void updateSearchEnabled() {
    // Three outcomes: no tag under R.id.IATA_KEY hides binding.productId and disables save; a tag
    // with blank binding.sourceCode text shows the group but keeps save disabled; both present
    // show the group and enable save.
    if (AppUtils.isNullOrBlankObject(((EditTextFrameLayout) binding.code).getTag(R.id.IATA_KEY))) {
      ((Group) binding.productId).setVisibility(View.GONE);
      ((AddItemTopBarBinding) binding.secondaryPayload).saveBtn.setEnabled(false);
    } else if (AppUtils.isBlankSequence(((EditTextFrameLayout) binding.sourceCode).getText())) {
      ((Group) binding.productId).setVisibility(View.VISIBLE);
      ((AddItemTopBarBinding) binding.secondaryPayload).saveBtn.setEnabled(false);
    } else {
      ((Group) binding.productId).setVisibility(View.VISIBLE);
      ((AddItemTopBarBinding) binding.secondaryPayload).saveBtn.setEnabled(true);
    }

    // binding.autoMetadata needs both a non-blank getIataCode string and non-blank sourceCode
    // text; for example, with a tag set and text "" save stays disabled and this group is hidden.
    if (AppUtils.isBlank(getIataCode())
        || AppUtils.isBlank(((EditTextFrameLayout) binding.sourceCode).getText().toString())) {
      ((Group) binding.autoMetadata).setVisibility(View.GONE);
    } else {
      ((Group) binding.autoMetadata).setVisibility(View.VISIBLE);
    }
  }

  public final String getIataCode() {
    // Returns the tag's toString, or null when no tag is set, which updateSearchEnabled passes to
    // AppUtils.isBlank.
    Object o = ((EditTextFrameLayout) binding.code).getTag(R.id.IATA_KEY);
    return (o == null) ? null : o.toString();
  }

    /** Leaves the flight search: the keyboard is hidden, then the hosting dialog or activity goes back. */
    public final void closeSearch() {
        View view = getView();
        // Once the view is gone there is no window token, so only the dismissal runs.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        dismissOrGoBack();
    }
}

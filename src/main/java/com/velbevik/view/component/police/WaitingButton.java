/*
 * Wraps a target child view with a progress bar that hides or disables it while work runs.
 * initViews inflates the waiting_button layout into this frame and reads three attributes; once
 * the XML children are added, onFinishInflate finds the target by the configured id and routes its
 * clicks to a ClickDispatcher for this button. showLoading and hideLoading mirror each other:
 * disable mode toggles the target's enabled state, otherwise hideOnSearch toggles its visibility,
 * and the progress bar is raised and shown or lowered and hidden. startWaitingTask hands the
 * ItemSource to a GuideTask on the IO thread and sets taskStarted, so later calls do nothing while
 * it stays true.
 */
package com.velbevik.view.component.police;

import app.guide.task.GuideTask;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.guide.poi.ClickDispatcher;

import app.common.source.ItemSource;

import app.config2.ThemeAttributes;

import app.task.TaskExecutor;

public class WaitingButton extends FrameLayout {
  /**
   * Handed to GuideTask by startWaitingTask; while null no task can start.
   */
  public ItemSource waitingTask;
  public View progressBar;
  /**
   * When set, click listeners, enabled state and text go to this view instead of the frame.
   */
  public View targetView;
  public boolean taskStarted = false;
  public int targetViewId;
  public boolean hideOnSearch = true;
  public boolean disableModeOnSearch = false;
  public boolean autoEndLoading = true;

  public WaitingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(attrs);
  }

  public WaitingButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(attrs);
  }

  /**
   * Disable mode takes precedence: the target is re-enabled and its visibility is left alone; only
   * otherwise does hideOnSearch make it visible again.
   */
  public final void hideLoading() {
    if ( disableModeOnSearch && targetView != null ) {
      targetView.setEnabled(true);
    } else if ( hideOnSearch ) {
      if ( targetView != null )
        targetView.setVisibility(View.VISIBLE);
    }
    if ( progressBar != null ) {
      progressBar.setElevation(0);
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  public final void initViews(AttributeSet attrs) {
    // attachToRoot true adds the layout's views straight into this frame; the progress bar must
    // exist in that layout, or the next line throws a NullPointerException.
    LayoutInflater.from(getContext()).inflate(R.layout.waiting_button, this, true);
    progressBar = this.findViewById(R.id.waitingProgressBar);
    progressBar.setVisibility(View.INVISIBLE);

    if ( attrs == null )
      return;
    // Indices 0, 1 and 2 feed disableModeOnSearch, hideOnSearch and targetViewId; a missing value
    // keeps the field's initial value, or 0 for the id.
    TypedArray array = getContext().obtainStyledAttributes(attrs, ThemeAttributes.extraAttrs, 0, 0);

    this.targetViewId = array.getResourceId(2, 0);
    this.hideOnSearch = array.getBoolean(1, hideOnSearch);
    this.disableModeOnSearch = array.getBoolean(0, disableModeOnSearch);
    array.recycle();
  }

  /**
   * After this, showLoading and hideLoading touch nothing and setOnClickListener falls back to the
   * frame; taskStarted is left as it is.
   */
  public final void reset() {
    waitingTask = null;
    progressBar = null;
    targetView = null;
  }

  public final void startWaitingTask(boolean force) {
    ItemSource waitingTask = this.waitingTask;
    // Starts only with a source set and no task started yet, and then only when force is true or
    // the source's isEmpty2 returns true.
    if ( waitingTask != null && !taskStarted && (force || waitingTask.isEmpty2()) ) {
      // The flag is set before scheduling, so a second call while GuideTask runs is ignored.
      taskStarted = true;
      TaskExecutor.runOnIoThread(new GuideTask(this, waitingTask, 24));
    }
  }

  public void setCanceled(boolean b) {
  }

  public final void showLoading() {
    if ( disableModeOnSearch && targetView != null ) {
      targetView.setEnabled(false);
    } else if ( hideOnSearch ) {
      if ( targetView != null )
        targetView.setVisibility(View.INVISIBLE);
    }
    if ( progressBar != null ) {
      // Elevation 1 draws the bar above siblings left at elevation 0, such as the target, while it
      // is shown.
      progressBar.setElevation(1);
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onFinishInflate() {
    super.onFinishInflate();
    // Children declared inside this button in XML are added after the inflated waiting_button
    // views, so the target can be one of them.
    if ( targetView == null ) {
      targetView = this.findViewById(this.targetViewId);
      if ( targetView != null )
        targetView.setOnClickListener(new ClickDispatcher(this, 8));
    }
  }

  public void setAutoEndLoading(boolean autoEndLoading) {
    this.autoEndLoading = autoEndLoading;
  }

  public void setDisableModeOnSearch(boolean disableModeOnSearch) {
    this.disableModeOnSearch = disableModeOnSearch;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if ( targetView != null )
      targetView.setEnabled(enabled);
  }

  public void setHideOnSearch(boolean value) {
    hideOnSearch = value;
  }

  /**
   * Before onFinishInflate the listener lands on the frame; afterwards it replaces the
   * ClickDispatcher on the target.
   */
  @Override
  public void setOnClickListener(View.OnClickListener l) {
    if ( targetView != null )
      targetView.setOnClickListener(l);
    else
      super.setOnClickListener(l);
  }

  /**
   * Ignored unless the target is a TextView; buttons qualify because Button extends TextView.
   */
  public void setText(int textId) {
    if ( targetView != null && targetView instanceof TextView )
      ((TextView) targetView).setText(textId);
  }

  public void setWaitingTask(ItemSource waitingTask) {
    this.waitingTask = waitingTask;
  }
}

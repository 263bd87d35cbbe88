/*
 * Applies system window insets to the activity's layout and serves as its pull-to-refresh and
 * run-status callback. The top inset moves the refresh spinner, the content layout and the top
 * margins in both MotionLayout constraint sets below the status bar. The bottom inset becomes
 * bottom padding, either on the location rows' containers or on a frame inside the vtt binding.
 * onRefresh hands a swipe on to activity.reload(), and isRunning reports true until the activity
 * starts finishing.
 */
package app.fensaria;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.SubjectBinding;
import app.guide.view.ItemCallback;
import app.misc.SeparatorBinding;
import app.misc.SingleLayoutBinding;
import app.misc.VttTrackHelper;
import app.state4.RunStatus;
import app.eltador.LocationToggleViews;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.LinearLayoutWithAutoChildEnableMode;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * One instance is tied to a single activity; every callback reads that activity's binding and
 * presenter at call time rather than caching views.
 */
public final class FensaRiaInsetsListener implements RunStatus, ItemCallback, SwipeRefreshLayout.OnRefreshListener {
 public final FensaRiaActivity activity;

 public FensaRiaInsetsListener(final FensaRiaActivity activity) {
  this.activity = activity;
 }

 @Override
 public boolean isRunning() {
  return !activity.isFinishing();
 }

 @Override
 public void onSelected(final WindowInsetsCompat ignored, final Insets snapshot) {
  // The first argument is never read; only the top and bottom pixel values of the snapshot are
  // used.
  final int statusBarHeight = snapshot.top;
  final int bottomHeight = snapshot.bottom;
  final SubjectBinding binding = activity.binding;
  final LinearLayoutWithAutoChildEnableMode layout = (LinearLayoutWithAutoChildEnableMode) binding.contentLayout;
  final SwipeRefreshLayout indicator = (SwipeRefreshLayout) binding.refreshLayout;
  final Resources resources = activity.getResources();
  final DisplayMetrics metrics = resources.getDisplayMetrics();
  final int decorationSize = 24;
  // The spinner's end offset is 24 dp, converted with the display metrics, plus the status bar
  // height. For example, if the conversion gives 72 px and the status bar is 63 px, the spinner
  // comes to rest at 135 px.
  final int decorationDp = (int) AppUtils.dpToPx(decorationSize, metrics);
  final int decorationPx = decorationDp + statusBarHeight;

  // move the refresh spinner below the status bar and keep its refreshing state:
  // setProgressViewOffset resets the refreshing state, so a running refresh is shown again.
  final boolean isSpinnerShown = indicator.isRefreshing();
  indicator.setProgressViewOffset(false, 0, decorationPx);
  if (isSpinnerShown) {
   indicator.setRefreshing(true);
  }

  final ViewGroup.LayoutParams params = layout.getLayoutParams();
  // The cast requires the content layout to sit directly in a ConstraintLayout, otherwise a
  // ClassCastException is thrown. Passing the same params object back to setLayoutParams is what
  // makes the new margin take effect on the next layout pass.
  final ViewGroup.MarginLayoutParams marginParams = (ConstraintLayout.LayoutParams) params;
  marginParams.topMargin = statusBarHeight;
  layout.setLayoutParams(params);

  final SwipeRefreshMotionLayout view = (SwipeRefreshMotionLayout) binding.motionLayout;
  final LinearLayoutWithAutoChildEnableMode maincontent = (LinearLayoutWithAutoChildEnableMode) binding.contentLayout;
  final int contentId = maincontent.getId();

  // MotionLayout re-applies its constraint sets when a transition runs. The same top margin is
  // therefore written into both the start and the end set, so the four views keep their offset at
  // either end of the motion. A set that the layout does not define comes back null and is
  // skipped.
  androidx.constraintlayout.widget.ConstraintSet start = view.getConstraintSet(R.id.startConstraintSet);
  if (null != start) {
   start.setMargin(contentId, androidx.constraintlayout.widget.ConstraintSet.TOP, statusBarHeight);
   final IconTextView icon = (IconTextView) binding.iconView;
   final int iconId = icon.getId();
   start.setMargin(iconId, androidx.constraintlayout.widget.ConstraintSet.TOP, statusBarHeight);
   final FragmentContainerView frag = (FragmentContainerView) binding.fragmentContainer;
   final int fragmentId = frag.getId();
   start.setMargin(fragmentId, androidx.constraintlayout.widget.ConstraintSet.TOP, statusBarHeight);
   final IconTextView maps = (IconTextView) binding.actionIcon;
   final int actionId = maps.getId();
   start.setMargin(actionId, androidx.constraintlayout.widget.ConstraintSet.TOP, statusBarHeight);
  }

  final SwipeRefreshMotionLayout view1 = (SwipeRefreshMotionLayout) binding.motionLayout;
  final androidx.constraintlayout.widget.ConstraintSet end = view1.getConstraintSet(R.id.endConstraintSet);
  if (null != end) {
   final LinearLayoutWithAutoChildEnableMode view2 = (LinearLayoutWithAutoChildEnableMode) binding.contentLayout;
   final int endContentId = view2.getId();
   end.setMargin(endContentId, androidx.constraintlayout.widget.ConstraintSet.TOP, statusBarHeight);
   final IconTextView icon = (IconTextView) binding.iconView;
   final int iconId = icon.getId();
   end.setMargin(iconId, androidx.constraintlayout.widget.ConstraintSet.TOP, statusBarHeight);
   final FragmentContainerView frag = (FragmentContainerView) binding.fragmentContainer;
   final int fragmentId = frag.getId();
   end.setMargin(fragmentId, androidx.constraintlayout.widget.ConstraintSet.TOP, statusBarHeight);
   final IconTextView maps = (IconTextView) binding.actionIcon;
   final int actionId = maps.getId();
   end.setMargin(actionId, androidx.constraintlayout.widget.ConstraintSet.TOP, statusBarHeight);
  }

  // If the presenter has location rows and they are visible, both the rows' container and the
  // separator get the bottom inset as padding. Otherwise, including when locationRows is null,
  // only the vtt frame gets it.
  final LocationToggleViews visible = activity.presenter.locationRows;

  if ((null != visible) && visible.visible) {
   final SingleLayoutBinding container = (SingleLayoutBinding) binding.singleLayout;
   final View poi_container = container.rootLayout;
   poi_container.setPadding(0, 0, 0, bottomHeight);

   final SeparatorBinding seperator = (SeparatorBinding) binding.separator;
   final View separator = seperator.rootLayout;
   separator.setPadding(0, 0, 0, bottomHeight);
  } else {
   final VttTrackHelper wrapper = (VttTrackHelper) binding.vtt;
   final FrameLayout info = (FrameLayout) wrapper.second;
   info.setPadding(0, 0, 0, bottomHeight);
  }
 }

 @Override
 public void onRefresh() {
  // Triggered by the SwipeRefreshLayout gesture; this listener starts no refresh of its own.
  activity.reload();
 }
}
